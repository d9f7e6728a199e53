/*
 * Adds four separate server-side mob behaviours through NeoForge event callbacks, each keeping its
 * own static state keyed by entity or player UUID. For Creakings, the Creaking's tick grants short
 * freeze leases in a shared map, and a separate player tick turns those leases into attribute
 * modifiers; the damage and attack hooks read and reset the same state. For the dragon, a
 * per-player state machine in the player tick moves through idle, flying and landed stages and
 * ends in an explosion, while a block-break hook uses a shared position set to mark beds as duds.
 * Turtles keep a hit tally in entity persistent data, and Copper Golems get a top-priority goal
 * that approaches a player and swaps inventory slots in fixed 12-tick cycles.
 */
package com.ralnetia.reversemod.events;

import com.ralnetia.reversemod.effects.ModEffects;
import com.ralnetia.reversemod.mixin.DisplayInvoker;
import com.ralnetia.reversemod.mixin.ItemDisplayInvoker;
import com.ralnetia.reversemod.util.ExclusiveGoal;
import com.ralnetia.reversemod.util.RevMobsUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.animal.golem.CopperGolem;
import net.minecraft.world.entity.animal.golem.CopperGolemState;
import net.minecraft.world.entity.animal.turtle.Turtle;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.phases.DragonDeathPhase;
import net.minecraft.world.entity.monster.creaking.Creaking;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.ServerExplosion;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

// Creaking gaze, Ender Dragon bed throw, turtle hit counter and copper golem inventory shuffling.
@EventBusSubscriber(modid = "revmobs")
public class ModEvents3 {

    // Creaking Gaze: an active Creaking that looks at a player within 16 blocks, with line
    // of sight, freezes them in place, and its attacks don't hurt a frozen player. After
    // 50 ticks of staring, or when hit, it looks at the floor for 40 ticks and freezes no one.

    private static final double CREAKING_GAZE_RANGE = 16.0;
    /**
     * The cone has a 30-degree half-angle around the head's view direction: the unit vector toward
     * the player must have a dot product of at least about 0.866 with the view vector, so the
     * whole cone spans 60 degrees.
     */
    private static final double CREAKING_GAZE_CONE = Math.cos(Math.toRadians(30)); // dot threshold
    /**
     * Counted up on each tick the Creaking holds anyone and down by one on ticks it holds no one,
     * so short breaks in the stare delay the rest instead of resetting it.
     */
    private static final int CREAKING_STARE_TICKS = 50;                             // staring ticks before it looks away
    /**
     * Also used when a hit interrupts the stare, so both paths give the same pause.
     */
    private static final int CREAKING_REST_TICKS = 40;                              // ~2s looking at the floor
    // Movement and jump strength are multiplied to zero while frozen.
    private static final Identifier CREAKING_FREEZE_ID = Identifier.fromNamespaceAndPath("revmobs", "creaking_gaze_freeze");
    /**
     * ADD_MULTIPLIED_TOTAL with -1.0 scales the final attribute value by (1 + -1) = 0, so the
     * result is zero whatever other modifiers apply.
     */
    private static final AttributeModifier CREAKING_FREEZE_SPEED = new AttributeModifier(CREAKING_FREEZE_ID, -1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
    /**
     * Shares its identifier with the speed modifier, which works because each sits on a different
     * attribute; removing that one identifier from both attributes clears the freeze.
     */
    private static final AttributeModifier CREAKING_FREEZE_JUMP = new AttributeModifier(CREAKING_FREEZE_ID, -1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);

    /**
     * Per-Creaking gaze progress: restUntil is a game time before which the Creaking only looks
     * down, and lastSeen drives the periodic purge of entries for Creakings that no longer tick.
     */
    private static class CreakingGaze {
        int stareTicks;
        long restUntil;
        long lastSeen;
    }

    /**
     * Filled lazily on a Creaking's first tick; a hit on a Creaking that has never ticked finds no
     * entry and is ignored.
     */
    private static final Map<UUID, CreakingGaze> creakingGazes = new HashMap<>();
    /**
     * Written by Creaking ticks and read by the player tick and the damage hook; an entry is
     * dropped when the player tick lifts the freeze.
     */
    private static final Map<UUID, Long> playerFrozenUntil = new HashMap<>(); // player -> last active freeze tick

    @SubscribeEvent
    public static void onCreakingTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof Creaking creaking)) return;
        if (!(creaking.level() instanceof ServerLevel level)) return;
        if (!creaking.isAlive() || creaking.isTearingDown()) return;

        long now = level.getGameTime();
        CreakingGaze gaze = creakingGazes.computeIfAbsent(creaking.getUUID(), u -> new CreakingGaze());
        gaze.lastSeen = now;
        // Every 600 game ticks, entries not refreshed for more than 200 ticks are purged.
        if (now % 600 == 0) creakingGazes.entrySet().removeIf(e -> now - e.getValue().lastSeen > 200);

        // An inactive Creaking watches no one.
        if (!creaking.isActive()) {
            // Resetting here means stare progress doesn't carry over when the Creaking becomes
            // active again.
            gaze.stareTicks = 0;
            return;
        }
        // Recovering from its own stare: eyes glued to the floor, no freezing.
        if (now < gaze.restUntil) {
            // Re-applied on every rest tick, and no leases are granted during the rest, so
            // existing leases lapse within two ticks.
            creaking.setXRot(75.0F);
            return;
        }

        // One Creaking can hold several players at once, but the stare counter advances by one per
        // tick however many are held.
        boolean staring = false;
        for (Player player : level.players()) {
            if (!canBeFrozenByCreaking(player)) continue;
            if (player.distanceToSqr(creaking) > CREAKING_GAZE_RANGE * CREAKING_GAZE_RANGE) continue;
            if (!isCreakingLookingAt(creaking, player)) continue;
            // Because the lease lasts until two ticks past now, the player tick still sees it
            // whether it runs before or after this Creaking's tick in the same game tick.
            playerFrozenUntil.put(player.getUUID(), now + 2); // 2-tick lease, refreshed every tick while it stares
            staring = true;
        }

        if (staring) {
            gaze.stareTicks++;
            // Example: 50 straight staring ticks trigger the rest on the 50th; with a gap, staring
            // 30, idling 10 (down to 20), then staring again reaches 50 on the 30th tick of the
            // second run.
            if (gaze.stareTicks >= CREAKING_STARE_TICKS) {
                // Stared too long: it looks down for a while and the leases run out.
                gaze.stareTicks = 0;
                gaze.restUntil = now + CREAKING_REST_TICKS;
                // Pitch 0.8 here versus 1.2 for a hit makes the two triggers sound different.
                creaking.playSound(SoundEvents.CREAKING_TWITCH, 1.0F, 0.8F);
            }
        } else if (gaze.stareTicks > 0) {
            gaze.stareTicks--;
        }
    }

    /**
     * Checks only whether the lease is still current at the player's level time; whether the
     * player may be frozen at all is checked separately by the freeze tick.
     */
    private static boolean isFrozenByCreaking(Player player) {
        Long until = playerFrozenUntil.get(player.getUUID());
        return until != null && player.level().getGameTime() <= until;
    }

    // A frozen player takes no damage from Creakings.
    @SubscribeEvent
    public static void onCreakingHitFrozenPlayer(LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (!(event.getSource().getEntity() instanceof Creaking)) return;
        if (!isFrozenByCreaking(player)) return;
        event.setCanceled(true);
    }

    // Hitting a Creaking makes it look away.
    @SubscribeEvent
    public static void onPlayerHitsCreaking(AttackEntityEvent event) {
        if (!(event.getTarget() instanceof Creaking creaking)) return;
        // The gaze map is only maintained on the server, so client-side attack events are ignored.
        if (creaking.level().isClientSide()) return;
        CreakingGaze gaze = creakingGazes.get(creaking.getUUID());
        if (gaze == null) return;
        long now = creaking.level().getGameTime();
        // Hitting during a rest doesn't extend it.
        if (now < gaze.restUntil) return; // already looking away
        gaze.stareTicks = 0;
        gaze.restUntil = now + CREAKING_REST_TICKS;
        creaking.playSound(SoundEvents.CREAKING_TWITCH, 1.0F, 1.2F);
    }

    /**
     * Shared gate for granting a lease and for keeping the freeze applied, so a player who turns
     * untargetable or gains the effect is released on their next player tick.
     */
    private static boolean canBeFrozenByCreaking(Player player) {
        if (player.isSpectator() || !player.isAlive()) return false;
        if (!RevMobsUtil.isTargetable(player)) return false;
        return !player.hasEffect(ModEffects.NON_TOUCHABLE);
    }

    private static boolean isCreakingLookingAt(Creaking creaking, Player player) {
        Vec3 eye = new Vec3(creaking.getX(), creaking.getEyeY(), creaking.getZ());
        Vec3 toPlayer = player.getEyePosition().subtract(eye);
        double len = toPlayer.length();
        // Eyes almost at the same point count as looking, which also avoids dividing by a
        // near-zero length.
        if (len < 0.01) return true;
        // Direction comes from the head yaw, not the body yaw, combined with the current pitch.
        Vec3 view = Vec3.directionFromRotation(creaking.getXRot(), creaking.yHeadRot);
        // Normalising toPlayer makes the dot product the cosine of the angle between the view and
        // the target.
        if (view.dot(toPlayer.scale(1.0 / len)) < CREAKING_GAZE_CONE) return false;
        // The cone test runs first, so the line-of-sight check only runs for players inside the
        // cone.
        return creaking.hasLineOfSight(player);
    }

    // Applies the freeze modifiers while the lease holds and removes them once it has
    // lapsed; frozen ticks build up while frozen.
    @SubscribeEvent
    public static void onCreakingFrozenPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;
        AttributeInstance speed = player.getAttribute(Attributes.MOVEMENT_SPEED);
        AttributeInstance jump = player.getAttribute(Attributes.JUMP_STRENGTH);
        // A player missing either attribute is skipped entirely, for freezing and releasing alike.
        if (speed == null || jump == null) return;
        long now = player.level().getGameTime();
        Long until = playerFrozenUntil.get(player.getUUID());
        boolean frozen = until != null && now <= until && canBeFrozenByCreaking(player);
        // The 138 cap on frozen ticks stays just under the 140 at which vanilla counts an entity
        // as fully frozen, so the frost builds up without freeze damage.
        if (frozen) {
            // The speed modifier doubles as the marker that the freeze is applied, so the velocity
            // reset and freeze sound happen only on the first frozen tick.
            if (!speed.hasModifier(CREAKING_FREEZE_ID)) {
                speed.addTransientModifier(CREAKING_FREEZE_SPEED);
                jump.addTransientModifier(CREAKING_FREEZE_JUMP);
                // Gravity keeps working, the frozen don't float in the air: zero only the horizontal and upward motion.
                Vec3 motion = player.getDeltaMovement();
                // Example: motion (0.3, 0.4, -0.2) becomes (0, 0, 0), while a falling (0.3, -0.5,
                // 0) becomes (0, -0.5, 0).
                player.setDeltaMovement(0.0, Math.min(motion.y, 0.0), 0.0);
                player.hurtMarked = true; // push the new velocity to the client
                player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                        SoundEvents.CREAKING_FREEZE, SoundSource.HOSTILE, 1.0F, 1.0F);
            }
            // 6 per tick, capped at 138.
            player.setTicksFrozen(Math.min(player.getTicksFrozen() + 6, 138));
        } else if (speed.hasModifier(CREAKING_FREEZE_ID)) {
            speed.removeModifier(CREAKING_FREEZE_ID);
            jump.removeModifier(CREAKING_FREEZE_ID);
            // Releasing also drops the lease entry.
            playerFrozenUntil.remove(player.getUUID());
            player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.CREAKING_UNFREEZE, SoundSource.HOSTILE, 1.0F, 1.0F);
        }
    }

    // Ender Dragon: throws a bed from its head in an arc to a spot next to a player standing
    // on the ground. The bed lands, clicks, then explodes: blocks broken by the blast drop
    // nothing, and exposed players within 6 blocks take 6 damage. A bed broken before the
    // explosion is a dud.
    // ── BED THROW ─────────────────────────────────────────────────────────
    private static final int DRAGON_BED_COOLDOWN = 600; // 30 seconds
    /**
     * Applied once, when a player's state is first created in the End, and counted from that tick.
     */
    private static final int DRAGON_BED_FIRST_DELAY = 400; // 20 seconds before the first throw after entering the End
    /**
     * Both delays are measured from landedAt: the click plays at 8 ticks after landing and the
     * blast follows at 14.
     */
    private static final int DRAGON_BED_CLICK_DELAY = 8;
    private static final int DRAGON_BED_BOOM_DELAY = 14;
    private static final float DRAGON_BED_TRUE_DAMAGE = 6.0F; // 3 hearts per player within 6 blocks
    private static final double DRAGON_BED_DAMAGE_RADIUS = 6.0;
    private static final float DRAGON_BED_KNOCKBACK = 0.7F; // knockback multiplier from the boom

    /**
     * One colour is picked at random per throw and used for both the flying item and the placed
     * bed blocks.
     */
    private static final DyeColor[] DRAGON_BED_COLORS = {
            DyeColor.RED, DyeColor.PURPLE, DyeColor.BLACK,
            DyeColor.MAGENTA, DyeColor.WHITE, DyeColor.CYAN
    };

    /**
     * Custom damage type looked up in the damage-type registry; dragonBedDamageSource falls back
     * to magic damage when the lookup fails.
     */
    private static final ResourceKey<DamageType> DRAGON_BED_DAMAGE_TYPE =
            ResourceKey.create(Registries.DAMAGE_TYPE, Identifier.fromNamespaceAndPath("revmobs", "dragon_bed"));

    /**
     * Passed to the explosion so it breaks blocks and pushes entities with a scaled knockback,
     * while all entity damage comes from the loop that runs after the blast.
     */
    private static final ExplosionDamageCalculator DRAGON_BED_EXPLOSION = new ExplosionDamageCalculator() {
        @Override
        public boolean shouldDamageEntity(Explosion explosion, Entity entity) {
            return false; // players are damaged separately with the bed's own damage
        }

        @Override
        public float getKnockbackMultiplier(Entity entity) {
            return DRAGON_BED_KNOCKBACK;
        }
    };

    /**
     * A candidate placement: the foot, the head and the FACING value that joins the two halves
     * into one bed.
     */
    private record BedSpot(BlockPos foot, BlockPos head, Direction facing) {}

    /**
     * Per-player throw state: a non-null flying means mid-flight, landedAt >= 0 means a bed is on
     * the ground, and neither means idle.
     */
    private static class DragonBedState {
        /**
         * Stored so disarmDragonBed can remove blocks even when it is called without a level.
         */
        ServerLevel level;
        long nextAllowedAt;
        /**
         * Cached result of the dragon search, refreshed every 10 player ticks rather than scanning
         * 160 blocks each tick.
         */
        boolean dragonNear;
        DyeColor color;
        Display.ItemDisplay flying;
        Vec3 flightStart;
        Vec3 flightEnd;
        int flightTicks;
        /**
         * Counts ticks flown, from 0 up to flightTicks.
         */
        int flightT;
        float flightYaw;
        double arcHeight;
        long landedAt = -1;
        boolean clicked;
        /**
         * Set by the break hook and checked at the blast tick together with the block states.
         */
        boolean bedBroken;
        BlockPos foot;
        BlockPos head;
        Direction facing;
    }

    /**
     * Keyed by player UUID; an entry is removed and disarmed when its player leaves the End, dies
     * or becomes a spectator.
     */
    private static final Map<UUID, DragonBedState> dragonBedStates = new HashMap<>();
    /**
     * Positions of placed bed halves; onDragonBedBreak only intercepts breaks at these positions.
     */
    private static final Set<BlockPos> dragonBedBlocks = ConcurrentHashMap.newKeySet();

    @SubscribeEvent
    public static void onDragonBedTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (!(player.level() instanceof ServerLevel level)) return;

        // The whole state is cleared, so returning to the End starts the 400-tick first delay
        // again.
        if (level.dimension() != Level.END || !player.isAlive() || player.isSpectator()) {
            DragonBedState old = dragonBedStates.remove(player.getUUID());
            if (old != null) disarmDragonBed(old);
            return;
        }

        long now = level.getGameTime();
        DragonBedState st = dragonBedStates.computeIfAbsent(player.getUUID(), k -> {
            DragonBedState s = new DragonBedState();
            s.nextAllowedAt = now + DRAGON_BED_FIRST_DELAY;
            return s;
        });
        st.level = level;
        if (player.tickCount % 10 == 0) st.dragonNear = findDragon(level, player) != null;

        // Exactly one stage runs per tick: the flight, else the landed countdown, else the idle
        // check for a new throw.
        if (st.flying != null) {
            tickFlyingBed(level, player, st, now);
        } else if (st.landedAt >= 0) {
            tickLandedBed(level, player, st, now);
        } else if (st.dragonNear && now >= st.nextAllowedAt) {
            // The ender_dragon cooldown, which each blast sets, is checked here; while it holds,
            // no throw starts.
            if (RevMobsUtil.isMobTypeOnCooldown("ender_dragon", level)) return;
            if (player.onGround() && RevMobsUtil.isTargetable(player)
                    && !player.hasEffect(ModEffects.NON_TOUCHABLE)) {
                // The result is ignored: if no dragon, spot or display is found, nothing changes
                // and the throw is tried again on the next tick.
                throwDragonBed(level, player, st, now);
            }
        }
    }

    /**
     * Returns the nearest living dragon within 160 blocks of the player's box that is not in its
     * death phase, or null, so a dying dragon neither counts as near nor throws.
     */
    private static EnderDragon findDragon(ServerLevel level, Player player) {
        List<EnderDragon> dragons = level.getEntitiesOfClass(EnderDragon.class, player.getBoundingBox().inflate(160),
                d -> d.isAlive() && !(d.getPhaseManager().getCurrentPhase() instanceof DragonDeathPhase));
        EnderDragon best = null;
        double bestDist = Double.MAX_VALUE;
        for (EnderDragon d : dragons) {
            double dist = d.distanceToSqr(player);
            if (dist < bestDist) {
                bestDist = dist;
                best = d;
            }
        }
        return best;
    }

    /**
     * Tries the four horizontal directions in random order and, for each, the player's level, one
     * lower, then one higher. Example: NORTH gives the head at base.north(1), the foot at
     * base.north(2) and facing SOUTH, so the head lies next to the player.
     */
    private static BedSpot findBedSpot(ServerLevel level, BlockPos base) {
        List<Direction> dirs = new ArrayList<>(List.of(Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST));
        Collections.shuffle(dirs);
        for (Direction d : dirs) {
            for (int dy : new int[]{0, -1, 1}) {
                BlockPos head = base.relative(d, 1).above(dy);
                BlockPos foot = base.relative(d, 2).above(dy);
                if (canHoldBedPart(level, head) && canHoldBedPart(level, foot)) {
                    // the bed's FACING points to the head (vanilla convention)
                    return new BedSpot(foot, head, d.getOpposite());
                }
            }
        }
        // With no spot, the throw is skipped.
        return null;
    }

    /**
     * A part needs an air block above a block whose top face is sturdy; both halves are checked
     * separately.
     */
    private static boolean canHoldBedPart(ServerLevel level, BlockPos pos) {
        if (!level.getBlockState(pos).isAir()) return false;
        BlockPos below = pos.below();
        return level.getBlockState(below).isFaceSturdy(level, below, Direction.UP);
    }

    private static boolean throwDragonBed(ServerLevel level, Player player, DragonBedState st, long now) {
        EnderDragon dragon = findDragon(level, player);
        if (dragon == null) return false;
        BedSpot spot = findBedSpot(level, player.blockPosition());
        if (spot == null) return false;

        // The flight starts one block above the dragon's head part and ends at the centre of the
        // bed's head block.
        Vec3 start = new Vec3(dragon.head.getX(), dragon.head.getY() + 1.0, dragon.head.getZ());
        Vec3 end = Vec3.atCenterOf(spot.head());
        double dist = start.distanceTo(end);

        Display.ItemDisplay display = EntityTypes.ITEM_DISPLAY.create(level, EntitySpawnReason.TRIGGERED);
        if (display == null) return false;

        st.color = DRAGON_BED_COLORS[level.getRandom().nextInt(DRAGON_BED_COLORS.length)];
        st.foot = spot.foot();
        st.head = spot.head();
        st.facing = spot.facing();
        st.flightStart = start;
        st.flightEnd = end;
        st.flightT = 0;
        // About 2.2 blocks per tick, clamped to 14–45 ticks: a 66-block throw takes 30 ticks, and
        // a 20-block one would take 9 and is raised to 14.
        st.flightTicks = Mth.clamp((int) Math.round(dist / 2.2), 14, 45);
        // The arc peak is 12% of the distance, kept within 2–10 blocks: 66 blocks gives 7.92, and
        // 10 blocks gives 1.2, which is raised to 2.
        st.arcHeight = Mth.clamp(dist * 0.12, 2.0, 10.0);
        // atan2 gives the angle from +X toward +Z in degrees; subtracting 90 converts it to
        // Minecraft yaw, where 0 faces +Z and -90 faces +X.
        st.flightYaw = (float) (Math.atan2(end.z - start.z, end.x - start.x) * (180.0 / Math.PI)) - 90.0F;

        ((ItemDisplayInvoker) display).revmobs$setItemStack(new ItemStack(Blocks.BED.pick(st.color).asItem()));
        ((ItemDisplayInvoker) display).revmobs$setItemTransform(ItemDisplayContext.NONE);
        ((DisplayInvoker) display).revmobs$setPosRotInterpolationDuration(2);
        // The two-tick position and rotation interpolation set just before this lets clients
        // smooth the position jumps made on each flight tick.
        display.setPos(start.x, start.y, start.z);
        display.setYRot(st.flightYaw);
        display.setXRot(0.0F);
        level.addFreshEntity(display);
        st.flying = display;

        level.playSound(null, dragon.getX(), dragon.getY(), dragon.getZ(), SoundEvents.ENDER_DRAGON_GROWL, SoundSource.HOSTILE, 5.0F, 1.0F);
        level.playSound(null, dragon.getX(), dragon.getY(), dragon.getZ(), SoundEvents.ENDER_DRAGON_FLAP, SoundSource.HOSTILE, 5.0F, 0.9F);
        return true;
    }

    private static void tickFlyingBed(ServerLevel level, Player player, DragonBedState st, long now) {
        Display.ItemDisplay display = st.flying;
        // Something else removed the display during the flight, so the throw counts as failed.
        if (display.isRemoved()) {
            st.flying = null;
            dudDragonBed(level, st, now);
            return;
        }
        st.flightT++;
        // Progress s runs from 0 to 1; the lift 4·h·s·(1−s) is 0 at both ends and peaks at
        // arcHeight when s = 0.5. With h = 8, the bed is 8 blocks up at mid-flight and 6 at s =
        // 0.25.
        double s = Math.min(1.0, (double) st.flightT / st.flightTicks);
        Vec3 p = st.flightStart.lerp(st.flightEnd, s).add(0.0, 4.0 * st.arcHeight * s * (1.0 - s), 0.0);
        display.setPos(p.x, p.y, p.z);
        // Turns 18 degrees of yaw and 11 of pitch per tick, so a 30-tick flight spins it 540
        // degrees around.
        display.setYRot(st.flightYaw + st.flightT * 18.0F);
        display.setXRot(st.flightT * 11.0F);
        // On the final tick the display is replaced by real bed blocks.
        if (st.flightT >= st.flightTicks) {
            display.discard();
            st.flying = null;
            landDragonBed(level, st, now);
        }
    }

    private static void landDragonBed(ServerLevel level, DragonBedState st, long now) {
        // Blocks may change during the flight, so the target is re-checked and, if it is blocked,
        // a new spot is searched around the old head position.
        if (!canHoldBedPart(level, st.head) || !canHoldBedPart(level, st.foot)) {
            BedSpot alt = findBedSpot(level, st.head);
            if (alt == null) {
                dudDragonBed(level, st, now);
                return;
            }
            st.foot = alt.foot();
            st.head = alt.head();
            st.facing = alt.facing();
        }

        // Both halves share FACING and differ only in PART, which is how the two halves of a bed
        // pair up.
        BlockState footState = Blocks.BED.pick(st.color).defaultBlockState()
                .setValue(BedBlock.FACING, st.facing).setValue(BedBlock.PART, BedPart.FOOT);
        BlockState headState = footState.setValue(BedBlock.PART, BedPart.HEAD);
        // Flag 3 notifies neighbours and sends the change to clients.
        level.setBlock(st.foot, footState, 3);
        level.setBlock(st.head, headState, 3);

        // Registered so the break hook recognises these halves.
        dragonBedBlocks.add(st.foot);
        dragonBedBlocks.add(st.head);
        ModEvents.mobPlacedBlocks.add(st.foot);
        ModEvents.mobPlacedBlocks.add(st.head);
        level.playSound(null, st.head, SoundEvents.WOOD_FALL, SoundSource.BLOCKS, 1.5F, 0.7F);

        // From here on the player tick runs tickLandedBed; clicked and bedBroken are reset because
        // one state object is reused across throws.
        st.landedAt = now;
        st.clicked = false;
        st.bedBroken = false;
    }

    /**
     * Only pushes the next throw 200 ticks ahead; unlike a finished blast, no cooldown is set.
     */
    private static void dudDragonBed(ServerLevel level, DragonBedState st, long now) {
        if (st.head != null) {
            level.playSound(null, st.head, SoundEvents.WOOD_BREAK, SoundSource.BLOCKS, 1.0F, 0.8F);
        }
        st.nextAllowedAt = now + 200; // failed throw — quick retry
    }

    private static void tickLandedBed(ServerLevel level, Player player, DragonBedState st, long now) {
        // t counts ticks since landing, and the click and the blast each fire once, at the first
        // tick that reaches their delay.
        long t = now - st.landedAt;

        if (t >= DRAGON_BED_CLICK_DELAY && !st.clicked) {
            st.clicked = true;
            level.playSound(null, st.head, SoundEvents.WOODEN_BUTTON_CLICK_ON, SoundSource.BLOCKS, 1.0F, 0.6F);
        }
        if (t < DRAGON_BED_BOOM_DELAY) return;

        // The bed counts as intact only if no break was recorded and both halves are still bed
        // blocks, so a bed removed or replaced by other means also fizzles.
        boolean intact = !st.bedBroken
                && level.getBlockState(st.head).getBlock() instanceof BedBlock
                && level.getBlockState(st.foot).getBlock() instanceof BedBlock;
        BlockPos head = st.head;
        // Disarming removes both bed blocks and returns the state to idle before the blast, so the
        // explosion goes off where the bed stood, without the bed.
        disarmDragonBed(st);
        // The 600-tick cooldown is set even when the bed turns out to be a dud.
        RevMobsUtil.setMobTypeCooldown("ender_dragon", level, DRAGON_BED_COOLDOWN);
        if (!intact) return; // broken before the boom — a dud, nothing else

        Vec3 boom = Vec3.atCenterOf(head);

        // blocks broken by this explosion drop nothing
        MobBlockProtection.noDropExplosion = true;
        // The finally block clears the no-drop flag even if the explosion throws, so later
        // explosions drop blocks again.
        try {
            // Power 5, no fire, block interaction and no source entity; the custom calculator
            // decides entity damage and knockback.
            level.explode(null, null, DRAGON_BED_EXPLOSION, boom, 5.0F, false, Level.ExplosionInteraction.BLOCK);
        } finally {
            MobBlockProtection.noDropExplosion = false;
        }

        // the bed's own damage to exposed players nearby
        DamageSource source = dragonBedDamageSource(level, boom);
        for (ServerPlayer p : level.players()) {
            if (p.isSpectator() || !p.isAlive()) continue;
            if (p.distanceToSqr(boom) > DRAGON_BED_DAMAGE_RADIUS * DRAGON_BED_DAMAGE_RADIUS) continue;
            // getSeenPercent is the share of rays from the blast point that reach the player, so
            // any partial exposure takes the full 6 damage.
            if (ServerExplosion.getSeenPercent(boom, p) <= 0.0F) continue; // fully covered from the blast
            if (!RevMobsUtil.isTargetable(p) || p.hasEffect(ModEffects.NON_TOUCHABLE)) continue;
            p.hurtServer(level, source, DRAGON_BED_TRUE_DAMAGE);
        }
    }

    private static DamageSource dragonBedDamageSource(ServerLevel level, Vec3 pos) {
        try {
            return new DamageSource(level.registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE)
                    .getOrThrow(DRAGON_BED_DAMAGE_TYPE), pos);
        } catch (Exception e) {
            return level.damageSources().magic(); // damage type missing -> magic damage
        }
    }

    /**
     * Returns any state to idle: it discards a flying display, removes landed halves that are
     * still beds and unregisters both positions, while foot, head and colour stay as they are.
     */
    private static void disarmDragonBed(DragonBedState st) {
        if (st.flying != null) {
            st.flying.discard();
            st.flying = null;
        }
        // remove a landed bed that is still there
        if (st.landedAt >= 0 && st.level != null && st.head != null && st.foot != null) {
            // Checking the block first leaves alone whatever replaced a bed that was already
            // broken.
            if (st.level.getBlockState(st.head).getBlock() instanceof BedBlock) {
                st.level.removeBlock(st.head, false);
            }
            if (st.level.getBlockState(st.foot).getBlock() instanceof BedBlock) {
                st.level.removeBlock(st.foot, false);
            }
        }
        if (st.foot != null) {
            dragonBedBlocks.remove(st.foot);
            ModEvents.mobPlacedBlocks.remove(st.foot);
        }
        if (st.head != null) {
            dragonBedBlocks.remove(st.head);
            ModEvents.mobPlacedBlocks.remove(st.head);
        }
        st.landedAt = -1;
    }

    // Breaking a thrown bed removes both halves without drops and turns it into a dud.
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onDragonBedBreak(BreakBlockEvent event) {
        BlockPos pos = event.getPos();
        if (!dragonBedBlocks.contains(pos)) return;
        LevelAccessor level = event.getLevel();
        BlockState state = level.getBlockState(pos);
        if (state.getBlock() instanceof BedBlock) {
            Direction facing = state.getValue(BedBlock.FACING);
            // A FOOT half has its head one step along FACING; a HEAD half has its foot one step
            // against it.
            BlockPos other = pos.relative(state.getValue(BedBlock.PART) == BedPart.FOOT ? facing : facing.getOpposite());
            // Flag 35 is 3 plus the flag that suppresses drops, so both halves vanish without
            // items.
            level.setBlock(other, Blocks.AIR.defaultBlockState(), 35);
            dragonBedBlocks.remove(other);
        }
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), 35);
        dragonBedBlocks.remove(pos);
        // Marks the owning state so the blast tick treats the bed as a dud.
        for (DragonBedState st : dragonBedStates.values()) {
            if (pos.equals(st.foot) || pos.equals(st.head)) st.bedBroken = true;
        }
        // Cancelling stops the normal break from running, so the air already placed stays and
        // nothing drops.
        event.setCanceled(true);
    }

    // Turtle: counts the hits it takes from players in its persistent data.

    @SubscribeEvent
    public static void onTurtleHit(LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof Turtle turtle)) return;
        if (!(event.getSource().getEntity() instanceof Player)) return;
        // getInt returns an Optional that is empty on the first hit. Player-shot projectiles also
        // count, since the source entity is the attacker rather than the projectile.
        int hits = turtle.getPersistentData().getInt("revmobs_turtle_hits").orElse(0) + 1;
        turtle.getPersistentData().putInt("revmobs_turtle_hits", hits);
    }

    // Copper golem: walks up in front of a nearby player, locks their inventory and swaps
    // random slots, showing each item in its hand with the usual item animations.
    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide()) return;
        // Runs for each golem that joins a server level, including golems loaded from disk, so the
        // goal is there after reloads.
        if (event.getEntity() instanceof CopperGolem golem) {
            // Highest goal priority.
            golem.goalSelector.addGoal(0, new ExclusiveGoal("copper_golem",
                    golem, new CopperGolemOrganizerGoal(golem)));
        }
    }

    // ── COPPER GOLEM ───────────────────────────────────────────────────────
    static class CopperGolemOrganizerGoal extends Goal {
        /**
         * Cooldown under the copper_golem key after a full session of 10 swaps; RETRY_DELAY is the
         * shorter wait after an interruption, a timeout or finding nothing.
         */
        private static final int COOLDOWN = 900;
        private static final int RETRY_DELAY = 200;
        private static final int SWAPS = 10;
        private static final int EMPTY_SEARCHES = 3;
        /**
         * A full session therefore spends at least 120 ticks rummaging.
         */
        private static final int STEP = 12; // ticks per swap: take, swap, back to idle
        /**
         * APPROACH_TIMEOUT restarts each time the golem has to approach again, while TOTAL_TIMEOUT
         * counts every tick since start and bounds the whole session.
         */
        private static final int APPROACH_TIMEOUT = 300;
        private static final int TOTAL_TIMEOUT = 700;
        /**
         * Restored on the main hand once the displayed item is cleared.
         */
        private static final float DEFAULT_DROP_CHANCE = 0.085F;

        private final CopperGolem golem;
        private Player target;
        private int phase; // 0 approach, 1 swap, 2 finished
        private int ticks;
        private int approachTicks;
        private int nearTicks;
        private int stepTick;
        private int swapsDone;
        private int emptySearches;
        private int slotA = -1;
        private int slotB = -1;
        /**
         * True while the main hand shows a copy, so clearHand only clears an item this goal put
         * there.
         */
        private boolean holding;

        CopperGolemOrganizerGoal(CopperGolem golem) {
            this.golem = golem;
            // MOVE and LOOK keep other goals that need those controls from running alongside it.
            this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean requiresUpdateEveryTick() {
            return true;
        }

        @Override
        public boolean canUse() {
            // An occupied main hand blocks the goal, which needs the hand free to show items.
            if (golem.isLeashed() || golem.isNoAi() || !golem.getMainHandItem().isEmpty()) return false;
            if (RevMobsUtil.isMobTypeOnCooldown("copper_golem", golem.level())) return false;
            var p = RevMobsUtil.getTargetablePlayer(golem, 12.0);
            if (p == null || p.isSpectator() || !p.isAlive()) return false;
            if (p.hasEffect(ModEffects.NON_TOUCHABLE)) return false;
            // A player who hit this golem within the last 600 ticks is left alone.
            if (recentlyHurtBy(p)) return false;
            target = p;
            return true;
        }

        @Override
        public boolean canContinueToUse() {
            // distanceToSqr < 400 keeps the session within 20 blocks.
            return phase < 2 && target != null && target.isAlive() && !target.isSpectator()
                    && ticks < TOTAL_TIMEOUT && golem.distanceToSqr(target) < 400
                    && !recentlyHurtBy(target)
                    && RevMobsUtil.isTargetable(target);
        }

        private boolean recentlyHurtBy(Player p) {
            // The hurt timestamp is in the golem's tickCount units, so the difference is ticks
            // since that hit.
            return golem.getLastHurtByMob() == p && (golem.tickCount - golem.getLastHurtByMobTimestamp()) < 600;
        }

        @Override
        public void start() {
            // Counters reset for each session; slotA and slotB are not reset, but the first
            // rummage tick always picks a new slotA.
            phase = 0;
            ticks = 0;
            approachTicks = 0;
            nearTicks = 0;
            stepTick = 0;
            swapsDone = 0;
            emptySearches = 0;
            holding = false;
            golem.playSound(SoundEvents.COPPER_GOLEM_SPIN, 1.0F, 1.0F);
        }

        @Override
        public void stop() {
            // Also runs after finish and fail, which set phase 2 so that canContinueToUse fails;
            // only an interrupted session still has a phase below 2 and gets the short retry.
            clearHand();
            golem.setState(CopperGolemState.IDLE);
            golem.getNavigation().stop();
            if (target != null) target.removeEffect(ModEffects.INVENTORY_LOCK);
            if (phase < 2 && target != null) setCooldown(RETRY_DELAY); // interrupted — short retry
            target = null;
            phase = 2;
        }

        @Override
        public void tick() {
            ticks++;
            // keep the brain from taking over walking and looking
            Brain<CopperGolem> brain = golem.getBrain();
            // Repeated every tick so the brain's walk and look targets don't override this goal's
            // navigation and looking, and the transport cooldown keeps the golem's item-carrying
            // behaviour from starting.
            brain.eraseMemory(MemoryModuleType.WALK_TARGET);
            brain.eraseMemory(MemoryModuleType.LOOK_TARGET);
            brain.setMemory(MemoryModuleType.TRANSPORT_ITEMS_COOLDOWN_TICKS, 200);
            golem.getLookControl().setLookAt(target.getX(), target.getEyeY(), target.getZ(), 90.0F, 90.0F);

            if (phase == 0) tickApproach();
            else if (phase == 1) tickRummage();
        }

        private void tickApproach() {
            approachTicks++;
            // aim for the spot one block in front of the player
            Vec3 look = target.getLookAngle();
            Vec3 flat = new Vec3(look.x, 0, look.z);
            // If the player looks straight up or down, the horizontal look is near zero, so +Z is
            // used as the front.
            flat = flat.lengthSqr() < 1.0E-4 ? new Vec3(0, 0, 1) : flat.normalize();
            Vec3 front = target.position().add(flat.scale(1.0));
            Vec3 toGolem = new Vec3(golem.getX() - target.getX(), 0, golem.getZ() - target.getZ());
            // A dot above 0.3 puts the golem within about 72.5 degrees of the player's horizontal
            // facing.
            boolean inFront = toGolem.lengthSqr() > 1.0E-4
                    && toGolem.normalize().dot(flat) > 0.3;
            double dist = golem.distanceTo(target);

            // Swapping starts within 1.9 blocks once the golem is in front, or after 40 close
            // ticks, so a golem that can't get in front still goes ahead.
            if (dist <= 1.9 && (inFront || nearTicks > 40)) {
                phase = 1;
                stepTick = 0;
                golem.getNavigation().stop();
                return;
            }
            if (approachTicks > APPROACH_TIMEOUT) {
                fail();
                return;
            }

            // Beyond 2.8 blocks the path is re-issued every 5 ticks or when it ends; closer, the
            // move control walks straight to the front spot while nearTicks counts up.
            if (dist > 2.8) {
                nearTicks = 0;
                if (ticks % 5 == 0 || golem.getNavigation().isDone()) {
                    golem.getNavigation().moveTo(target, 1.3);
                }
            } else {
                nearTicks++;
                golem.getNavigation().stop();
                // close by: step straight into the spot in front
                golem.getMoveControl().setWantedPosition(front.x, front.y, front.z, 1.1);
            }
        }

        private void tickRummage() {
            // Straying beyond 3 blocks lifts the lock and restarts the approach with fresh
            // approach counters, while ticks keeps running toward the total timeout.
            if (golem.distanceTo(target) > 3.0) {
                // too far away: release the inventory and approach again
                clearHand();
                target.removeEffect(ModEffects.INVENTORY_LOCK);
                golem.setState(CopperGolemState.IDLE);
                phase = 0;
                approachTicks = 0;
                nearTicks = 0;
                return;
            }
            golem.getNavigation().stop();
            // keep the inventory locked while rummaging
            target.addEffect(new MobEffectInstance(ModEffects.INVENTORY_LOCK, 40, 0, false, false, false));
            Inventory inv = target.getInventory();
            // Each 12-tick cycle: tick 0 picks a slot and shows its item, tick 6 swaps, and tick
            // 11 empties the hand and counts the swap.
            int t = stepTick % STEP;

            if (t == 0) {
                slotA = pickSourceSlot(inv);
                if (slotA < 0) {
                    // An empty pick still runs the rest of the cycle without swapping or counting;
                    // emptySearches is never reset, so three empty cycles end the session even
                    // with swaps in between.
                    golem.setState(CopperGolemState.GETTING_NO_ITEM);
                    golem.playSound(SoundEvents.COPPER_GOLEM_ITEM_NO_GET, 1.0F, 1.0F);
                    if (++emptySearches >= EMPTY_SEARCHES) {
                        finish(false);
                        return;
                    }
                } else {
                    slotB = pickTargetSlot(slotA);
                    // The hand holds a copy, never the player's own stack, and a drop chance of 0
                    // keeps that copy from dropping if the golem dies.
                    golem.setItemSlot(EquipmentSlot.MAINHAND, inv.getItem(slotA).copy());
                    golem.setDropChance(EquipmentSlot.MAINHAND, 0.0F);
                    holding = true;
                    golem.setState(CopperGolemState.GETTING_ITEM);
                    golem.playSound(SoundEvents.COPPER_GOLEM_ITEM_GET, 1.0F, 1.0F);
                }
            } else if (t == 6 && slotA >= 0) {
                // the actual swap
                ItemStack a = inv.getItem(slotA);
                // Stacks are read at swap time, so the slots are swapped as they are now; if slotB
                // is empty, the item simply moves there.
                ItemStack b = inv.getItem(slotB);
                inv.setItem(slotA, b);
                inv.setItem(slotB, a);
                golem.setState(CopperGolemState.DROPPING_ITEM);
                golem.playSound(SoundEvents.COPPER_GOLEM_ITEM_DROP, 1.0F, 1.0F);
                target.level().playSound(null, target.getX(), target.getY(), target.getZ(),
                        SoundEvents.ITEM_PICKUP, SoundSource.PLAYERS, 0.4F, 1.6F);
            } else if (t == STEP - 1) {
                // empty hand again; finish after enough swaps
                clearHand();
                golem.setState(CopperGolemState.IDLE);
                // slotA < 0 marks an empty cycle, which doesn't count toward SWAPS.
                if (slotA >= 0 && ++swapsDone >= SWAPS) {
                    finish(true);
                    return;
                }
            }
            stepTick++;
        }

        // Tries random hotbar slots twelve times, then falls back to a random non-empty
        // slot among all 36.
        private int pickSourceSlot(Inventory inv) {
            // Only indices 0–35 are used, hotbar 0–8 first; -1 means all 36 slots are empty.
            RandomSource rnd = golem.getRandom();
            for (int i = 0; i < 12; i++) {
                int s = rnd.nextInt(9);
                if (!inv.getItem(s).isEmpty()) return s;
            }
            List<Integer> nonEmpty = new ArrayList<>();
            for (int s = 0; s < 36; s++) {
                if (!inv.getItem(s).isEmpty()) nonEmpty.add(s);
            }
            return nonEmpty.isEmpty() ? -1 : nonEmpty.get(rnd.nextInt(nonEmpty.size()));
        }

        // The destination may already have an item too: in that case it is literally a swap,
        // not merely filling an empty slot.
        private int pickTargetSlot(int exclude) {
            RandomSource rnd = golem.getRandom();
            int s;
            do {
                // Half the picks come from the hotbar and half from all 36 slots, which favours
                // hotbar destinations; the loop always ends because 35 other slots are possible.
                s = rnd.nextBoolean() ? rnd.nextInt(9) : rnd.nextInt(36);
            } while (s == exclude);
            return s;
        }

        private void finish(boolean organized) {
            target.removeEffect(ModEffects.INVENTORY_LOCK);
            if (organized) {
                // 900 ticks after a full session, against 200 when nothing was found.
                setCooldown(COOLDOWN); // done
                target.level().playSound(null, target.getX(), target.getY(), target.getZ(),
                        SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 0.8F, 1.2F);
                if (golem.level() instanceof ServerLevel sl) {
                    sl.sendParticles(ParticleTypes.HAPPY_VILLAGER, golem.getX(),
                            golem.getY() + 0.8, golem.getZ(), 8, 0.3, 0.3, 0.3, 0.0);
                }
            } else {
                setCooldown(RETRY_DELAY); // found nothing — short retry
            }
            phase = 2;
        }

        /**
         * The approach timed out; phase 2 makes canContinueToUse fail, so stop runs next.
         */
        private void fail() {
            setCooldown(RETRY_DELAY);
            phase = 2;
        }

        private void setCooldown(int ticksFromNow) {
            RevMobsUtil.setMobTypeCooldown("copper_golem", golem.level(), ticksFromNow);
        }

        private void clearHand() {
            if (holding) {
                golem.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
                golem.setDropChance(EquipmentSlot.MAINHAND, DEFAULT_DROP_CHANCE);
                holding = false;
            }
        }
    }

}
