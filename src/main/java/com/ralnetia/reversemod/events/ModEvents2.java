/*
 * Reworks several mobs on the server through event handlers and custom AI goals. When an entity
 * joins a level, sniffers, cave spiders, zombie villagers, hoglins and blazes get a priority-0
 * goal wrapped in ExclusiveGoal under a type key, wither skeletons get a summoning goal, and happy
 * ghasts are made hostile. Damage, tick and block handlers back those goals: a near-dead wither
 * skeleton enters a protected state that WitherSkeletonSummonGoal reads to build a wither, and the
 * wither's tick handler then hunts that skeleton. Blocks placed by mobs are tracked in
 * ModEvents.mobPlacedBlocks, which the break, piston and place handlers keep in step with the
 * world. Per-type cooldowns go through RevMobsUtil, and persistent-data flags carry state between
 * handlers and goals.
 */
package com.ralnetia.reversemod.events;

import com.ralnetia.reversemod.effects.ModEffects;
import com.ralnetia.reversemod.util.ExclusiveGoal;
import com.ralnetia.reversemod.util.RevMobsUtil;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.animal.happyghast.HappyGhast;
import net.minecraft.world.entity.animal.sniffer.Sniffer;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.minecraft.world.entity.monster.skeleton.Skeleton;
import net.minecraft.world.entity.monster.skeleton.WitherSkeleton;
import net.minecraft.world.entity.monster.spider.CaveSpider;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.monster.zombie.ZombieVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.boat.Boat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.piston.PistonStructureResolver;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.PistonEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "revmobs")
public class ModEvents2 {
    private static final Map<UUID, Long> witherRitualPlayerCooldowns = new HashMap<>();

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        // Goals and AI changes are added only on the server, where mob AI runs; client copies of
        // entities get none of them.
        if (event.getLevel().isClientSide()) return;

        // The else-if chain matches each entity against one type at most. Priority 0 ranks the
        // added goal ahead of any goal with a higher number in the same selector.
        if (event.getEntity() instanceof Sniffer sniffer) {
            sniffer.goalSelector.addGoal(0, new ExclusiveGoal("sniffer", sniffer,new SnifferButtSnifferGoal(sniffer)));
        } else if (event.getEntity() instanceof CaveSpider spider) {
            spider.goalSelector.addGoal(0, new ExclusiveGoal("cave_spider", spider,new CaveSpiderToxicPlayerGoal(spider)));
        } else if (event.getEntity() instanceof ZombieVillager zv) {
            zv.goalSelector.addGoal(0, new ExclusiveGoal("zombie_villager", zv,new ZombieVillagerConvertGoal(zv)));
        } else if (event.getEntity() instanceof WitherSkeleton skeleton) {
            // Unlike the other mobs, this goal is not wrapped in ExclusiveGoal. Whether it runs
            // depends only on the skeleton's own "wither_protocol_active" flag, which onLivingHurt
            // sets.
            skeleton.goalSelector.addGoal(0, new WitherSkeletonSummonGoal(skeleton));
        } else if (event.getEntity() instanceof Hoglin hoglin) {
            hoglin.goalSelector.addGoal(0, new ExclusiveGoal("hoglin", hoglin,new HoglinTNTGoal(hoglin)));
            // Removing every AvoidEntityGoal means the hoglin no longer turns away from whatever
            // those goals made it flee, so HoglinTNTGoal can keep closing in on the player.
            hoglin.goalSelector.getAvailableGoals().removeIf(g -> g.getGoal() instanceof AvoidEntityGoal);
        } else if (event.getEntity() instanceof Blaze blaze) {
            blaze.goalSelector.addGoal(0, new ExclusiveGoal("blaze", blaze,new BlazeHumanFarmGoal(blaze)));
        } else if (event.getEntity() instanceof HappyGhast hg) {
            // The same setup runs again from onHappyGhastTick for adults that lack the
            // "revmobs_hostile_applied" flag. That covers a ghast that joined as a baby and grew
            // up later.
            applyHappyGhastHostileAI(hg);
        }
    }

    /**
     * Takes the happy ghast's tempting out of both AI systems: TemptGoal entries are removed from
     * the goal selector, and the brain memories that drive luring, looking and walking are erased.
     * Babies then flee players, while adults target players and shoot fireballs through
     * HappyGhastFireballGoal. Each call adds its goals again, so callers decide how often it runs.
     */
    public static void applyHappyGhastHostileAI(net.minecraft.world.entity.animal.happyghast.HappyGhast hg) {
        hg.goalSelector.getAvailableGoals().removeIf(g -> g.getGoal() instanceof net.minecraft.world.entity.ai.goal.TemptGoal);
        
        hg.getBrain().eraseMemory(MemoryModuleType.TEMPTING_PLAYER);
        hg.getBrain().eraseMemory(MemoryModuleType.IS_TEMPTED);
        hg.getBrain().eraseMemory(MemoryModuleType.TEMPTATION_COOLDOWN_TICKS);
        hg.getBrain().eraseMemory(MemoryModuleType.NEAREST_VISIBLE_ADULT);
        hg.getBrain().eraseMemory(MemoryModuleType.NEAREST_VISIBLE_PLAYER);
        hg.getBrain().eraseMemory(MemoryModuleType.LOOK_TARGET);
        hg.getBrain().eraseMemory(MemoryModuleType.WALK_TARGET);
        if (hg.level() instanceof ServerLevel serverLevel) {
            // Brain.stopAll needs a ServerLevel. On any other level the brain behaviors already
            // running are left as they are, and only the erased memories take effect.
            hg.getBrain().stopAll(serverLevel, hg);
        }

        if (hg.isBaby()) {
            // The arguments are: flee players within 16 blocks, walk at speed modifier 1.5, sprint
            // at 2.0 when close.
            hg.goalSelector.addGoal(0, new AvoidEntityGoal<>(hg, Player.class, 16.0F, 1.5, 2.0));
        } else {
            // The arguments are: a random check interval of 10, a target the ghast must be able to
            // see (true), and no requirement that it can reach it (false). No extra predicate is
            // given, so any player the goal finds is accepted.
            hg.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(hg, Player.class, 10, true, false, null));
            hg.goalSelector.addGoal(1, new HappyGhastFireballGoal(hg));
            
            // The target goal searches within the follow range, so raising it to 48 lets the ghast
            // pick up players farther away. The fireball goal still fires only within 64 blocks,
            // and the attribute may be missing, hence the null check.
            AttributeInstance followRange = hg.getAttribute(Attributes.FOLLOW_RANGE);
            if (followRange != null) {
                followRange.setBaseValue(48.0D);
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;
        // Scans only when the player's tickCount is a multiple of 20. For example, tick 40 scans
        // and ticks 41 to 59 return at once.
        if (player.tickCount % 20 != 0) return; 

        BlockPos playerPos = player.blockPosition();
        boolean foundFungus = false;

        // x and z run from -4 to 4 and y from -2 to 2, giving 9 × 5 × 9 = 405 positions around the
        // player's block. Each loop also checks foundFungus, so the scan stops at the first fungus
        // it finds.
        for (int x = -4; x <= 4 && !foundFungus; x++) {
            for (int y = -2; y <= 2 && !foundFungus; y++) {
                for (int z = -4; z <= 4 && !foundFungus; z++) {
                    BlockPos checkPos = playerPos.offset(x, y, z);
                    if (player.level().getBlockState(checkPos).is(Blocks.WARPED_FUNGUS)) {
                        foundFungus = true;
                    }
                }
            }
        }

        if (foundFungus) {
            // Each effect is added only when absent. Both last 100 ticks while the check repeats
            // every 20, so a player who stays near fungus gets a fresh 100 ticks on the first
            // check after the old effect ends, not a longer stack.
            if (!player.hasEffect(MobEffects.BLINDNESS)) {
                player.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 100, 0)); // 5 sn
            }
            if (!player.hasEffect(MobEffects.NAUSEA)) {
                player.addEffect(new MobEffectInstance(MobEffects.NAUSEA, 100, 0));
            }
        }
    }

    /**
     * Keeps a sniffer trailing two blocks behind a targetable player within 20 blocks, sniffing
     * and nudging the player when it is close and unseen. If the player watches it from within 10
     * blocks for 20 straight tick calls, it flees for 60 ticks and then waits 800 ticks doing
     * nothing. The counters below all count down once per tick call and are not reset by stop, so
     * a flight or wait carries over to the goal's next run.
     */
    static class SnifferButtSnifferGoal extends Goal {
        private final Sniffer sniffer;
        /**
         * cooldown is the pause after a flight; runTimer is the flight ticks left; detectionDelay
         * counts consecutive ticks of being watched; sniffCooldown spaces out sniffs;
         * sniffAnimTimer counts down until the sniffer returns to IDLING.
         */
        private int cooldown = 0;
        private boolean isRunningAway = false;
        private int runTimer = 0;
        private int detectionDelay = 0;
        private int sniffCooldown = 0;
        private int sniffAnimTimer = 0;

        public SnifferButtSnifferGoal(Sniffer sniffer) {
            this.sniffer = sniffer;
            this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean requiresUpdateEveryTick() {
            return true; // her ticki calistir
        }

        @Override
        public boolean canUse() {
            // Only player presence is checked, with no cooldown. The goal therefore stays active
            // during its own flight and pause, and it ends only when no targetable player is
            // within 20 blocks.
            return RevMobsUtil.getTargetablePlayer(sniffer, 20.0D) != null;
        }

        @Override
        public void stop() {
            // Ending the sniff here keeps the sniffer from being left in SNIFFING or SCENTING
            // after the goal stops. The flight and pause state are kept on purpose.
            endSniff();
            sniffer.getNavigation().stop();
        }

        /**
         * The state changes only while an animation timer is running, so calling this when the
         * sniffer is idle does not force a transition.
         */
        private void endSniff() {
            if (sniffAnimTimer > 0) {
                sniffAnimTimer = 0;
                sniffer.transitionTo(Sniffer.State.IDLING);
            }
        }

        @Override
        public void tick() {
            Player player = RevMobsUtil.getTargetablePlayer(sniffer, 20.0D);
            if (player == null) return;

            // brain hedeflerini sil, goal kontrol etsin
            this.sniffer.getBrain().eraseMemory(net.minecraft.world.entity.ai.memory.MemoryModuleType.WALK_TARGET);
            this.sniffer.getBrain().eraseMemory(net.minecraft.world.entity.ai.memory.MemoryModuleType.LOOK_TARGET);

            // sniff animasyon timerini say
            if (sniffAnimTimer > 0) {
                // The timer is decremented before the test, so a 30-tick scent returns to IDLING
                // on the 30th tick call after it starts.
                if (--sniffAnimTimer == 0) sniffer.transitionTo(Sniffer.State.IDLING);
            }

            if (sniffCooldown > 0) sniffCooldown--;

            // --- KACMA DURUMU ---
            if (isRunningAway) {
                // The escape direction runs from the player to the sniffer, and the destination,
                // 20 blocks along it, is recomputed every tick at speed 2.0 so the sniffer keeps
                // fleeing if the player follows. Once runTimer reaches 0, one more tick switches
                // over to the 800-tick pause.
                if (runTimer > 0) {
                    runTimer--;
                    Vec3 away = sniffer.position().subtract(player.position()).normalize();
                    Vec3 dest = sniffer.position().add(away.scale(20.0D));
                    sniffer.getNavigation().moveTo(dest.x, dest.y, dest.z, 2.0D);
                } else {
                    isRunningAway = false;
                    cooldown = 800; // 40 sn kacis sonrasi bekle
                }
                return;
            }

            // The pause starts only after a flight ends. While it runs, tick does nothing else, so
            // the sniffer neither follows nor looks at the player.
            if (cooldown > 0) {
                cooldown--;
                return;
            }

            // distSqr is compared against squared radii: 100 means 10 blocks and 9 means 3 blocks.
            double distSqr = sniffer.distanceToSqr(player);
            Vec3 viewVec = player.getViewVector(1.0F).normalize();
            Vec3 toSniffer = sniffer.position().subtract(player.position()).normalize();
            // The dot product of the player's unit view vector with the unit vector toward the
            // sniffer is 1 when the player looks straight at it and -1 when the sniffer is
            // directly behind. Above 0.5 means the sniffer is within about 60 degrees of the
            // player's gaze.
            double dot = viewVec.dot(toSniffer);

            // yakinda ve goruyor ise
            if (dot > 0.5D && distSqr < 100.0D) {
                // Being watched must last 20 tick calls: detectionDelay goes from 0 to 20 over
                // ticks 1 to 20, each of which returns early, and the flight starts on tick 21.
                // Any tick without being watched resets the count below.
                if (detectionDelay < 20) { // 1 saniye tehlike bildir
                    detectionDelay++;
                    return;
                }
                endSniff();
                isRunningAway = true;
                runTimer = 60; // 3 sn hizlan
                detectionDelay = 0;
                sniffer.playSound(SoundEvents.SNIFFER_HURT, 1.0F, 1.2F);
                return;
            }

            // The count must run unbroken, so a single tick outside the watched cone starts it
            // over from zero.
            detectionDelay = 0;

            // oyuncunun 2 blok arkasina git
            Vec3 behindPos = player.position().add(player.getLookAngle().multiply(1.0, 0, 1.0).normalize().scale(-2.0));
            double behindDistSqr = sniffer.distanceToSqr(behindPos.x, behindPos.y, behindPos.z);
            
            // Within 1 block of the spot (squared distance 1.0), navigation is stopped so the
            // sniffer does not jitter around the spot.
            if (behindDistSqr > 1.0) { // duz git yoksa bekle
                 sniffer.getNavigation().moveTo(behindPos.x, behindPos.y, behindPos.z, 1.6D);
            } else {
                sniffer.getNavigation().stop();
            }

            // oyuncuya bak yere degil
            sniffer.getLookControl().setLookAt(player, 30.0F, 30.0F);

            // --- SNIFF YAPICAK KISIM ---
            // eger yeterince yakinsa ve oyuncu bize dönük degilse onu kokla (surpriz at)
            if (distSqr < 9.0D && dot < -0.2D && sniffCooldown == 0 && sniffAnimTimer == 0) {
                // The sniff needs distSqr below 9 (3 blocks) and dot below -0.2, meaning the
                // sniffer is roughly behind the player, plus no active cooldown or animation. One
                // value in four of nextInt(4) picks the 30-tick SCENTING state; otherwise the
                // 40-tick SNIFFING state runs. The 50-tick cooldown outlasts both animations.
                boolean scent = sniffer.getRandom().nextInt(4) == 0; // %25 ihtimal (kokla daha seyrek)
                sniffer.transitionTo(scent ? Sniffer.State.SCENTING : Sniffer.State.SNIFFING);
                sniffAnimTimer = scent ? 30 : 40;
                sniffCooldown = 50; // 2.5 sn bekleme

                // oyuncuyu KUCUK bir itme ile dürt
                Vec3 push = player.getLookAngle().multiply(1, 0, 1).normalize().scale(0.12D);
                player.push(push.x, 0.04D, push.z);
                player.hurtMarked = true;
            }
        }
    }

    /**
     * Lets a cave spider react to a targetable player within 15 blocks in three distance bands.
     * Within 3 blocks it puts Wither II on itself, not on the player, and backs away 8 blocks.
     * Between 3 and 10 blocks it only watches the player. Once its own health is down to 1 or
     * less, it drops that wither and flees 12 blocks from a player within 10 blocks.
     */
    static class CaveSpiderToxicPlayerGoal extends Goal {
        private final CaveSpider spider;

        public CaveSpiderToxicPlayerGoal(CaveSpider spider) {
            this.spider = spider;
            this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            // Only player presence is checked, so the goal keeps running for as long as a
            // targetable player stays within 15 blocks.
            return RevMobsUtil.getTargetablePlayer(spider, 15.0D) != null;
        }

        @Override
        public void tick() {
            Player player = RevMobsUtil.getTargetablePlayer(spider, 15.0D);
            if (player == null) return;

            double distSqr = spider.distanceToSqr(player);

            // can 1 kalaninca kacio
            if (spider.getHealth() <= 1.0f) {
                // The low-health branch runs before the others and returns early. Removing the
                // self-applied wither stops that damage once health is at 1 or less.
                spider.removeEffect(MobEffects.WITHER);
                if (distSqr < 100.0D) {
                    Vec3 away = spider.position().subtract(player.position()).normalize();
                    Vec3 dest = spider.position().add(away.scale(12.0D));
                    spider.getNavigation().moveTo(dest.x, dest.y, dest.z, 1.0D);
                }
                return;
            }

            // yakinda ise wither ver ve kac
            if (distSqr < 9.0D) { // 3 blok yakinlik
                if (!spider.hasEffect(MobEffects.WITHER)) {
                    // The effect is added only when absent, so each contact starts at most one
                    // 100-tick, amplifier-1 wither on the spider. The hurt sound plays only at
                    // that moment.
                    spider.addEffect(new MobEffectInstance(MobEffects.WITHER, 100, 1)); // 5 sn wither
                    spider.playSound(SoundEvents.SPIDER_HURT, 1.0F, 1.0F);
                }
                
                // oyuncudan kac
                Vec3 away = spider.position().subtract(player.position()).normalize();
                Vec3 dest = spider.position().add(away.scale(8.0D));
                spider.getNavigation().moveTo(dest.x, dest.y, dest.z, 1.3D);
            } else if (distSqr < 100.0D) {
                spider.getLookControl().setLookAt(player, 30.0F, 30.0F);
            }
        }
    }

    /**
     * Runs a five-step scripted sequence against a targetable player within 15 blocks. Step 0
     * approaches to 3 blocks; step 1 seats the player in a new boat and locks it through
     * ModEvents.boatLockTimers; step 2 places a 3×3 plank roof three blocks above; step 3 throws a
     * weakness splash potion; step 4 gives regeneration and absorption, unlocks the boat and
     * starts the 1800-tick "zombie_villager" type cooldown. cooldown delays the next step, and
     * step 0 both starts and ends the sequence.
     */
    static class ZombieVillagerConvertGoal extends Goal {
        private final ZombieVillager zombie;
        private int cooldown = 0;
        private int step = 0;
        private BlockPos boatPos;
        private int roofIndex = 0;

        public ZombieVillagerConvertGoal(ZombieVillager zombie) {
            this.zombie = zombie;
            this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
            // The equipment is set once, when the goal is built in onEntityJoin. It is not set
            // again each time the goal starts.
            zombie.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.LEATHER_HELMET));
            zombie.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
            zombie.setItemSlot(EquipmentSlot.OFFHAND, ItemStack.EMPTY);
        }

        @Override
        public boolean canUse() {
            // Checks RevMobsUtil's "zombie_villager" cooldown for this level, which step 4 sets. A
            // sequence already in progress ignores it, as canContinueToUse shows.
            if (RevMobsUtil.isMobTypeOnCooldown("zombie_villager", zombie.level())) return false;
            return RevMobsUtil.getTargetablePlayer(zombie, 15.0D) != null;
        }

        @Override
        public boolean canContinueToUse() {
            // Once a sequence has started it runs to the end even if the cooldown is set; tick
            // drops it when no player is left in range.
            return step != 0 || canUse();
        }

        @Override
        public void stop() {
            // reset boat lock
            Player p = RevMobsUtil.getTargetablePlayer(zombie, 32.0D);
            // Nearest-player lookup with a 32-block radius: when the goal stops mid-sequence, the
            // boat lock of the player RevMobsUtil returns is cleared. After a completed sequence
            // step is already 0 and the lock was removed in step 4, so nothing is done.
            if (step != 0 && p != null) {
                ModEvents.boatLockTimers.remove(p.getUUID());
            }
            step = 0; // reset for next time
        }

        @Override
        public void tick() {
            Player player = RevMobsUtil.getTargetablePlayer(zombie, 15.0D);
            // Resetting step makes canContinueToUse fall back to canUse, which fails with no
            // player in range, so the goal ends and stop runs with step 0.
            if (player == null) {
                // With no player in range the sequence is dropped, so the goal can end.
                step = 0;
                return;
            }

            // always look at 
            zombie.getLookControl().setLookAt(player);

            // The countdown comes after setLookAt, so the zombie keeps facing the player even
            // while it waits between steps.
            if (cooldown > 0) {
                cooldown--;
                return;
            }

            double distSqr = zombie.distanceToSqr(player);

            Level level = zombie.level();

            // Worked timeline: step 1 sets cooldown 10; step 2 handles one roof position per tick
            // call for nine calls; step 3 follows after cooldown 20; step 4 follows after cooldown
            // 40; then step 0 returns with cooldown 20 and the type cooldown set.
            switch (step) {
                case 0: // 1: yaklas
                    if (distSqr < 9.0D) { // 3 blocks
                         step = 1;
                    } else {
                        zombie.getNavigation().moveTo(player, 1.2D);
                    }
                    break;

                case 1: // 2: sandalye yap (boat)
                    // A player already riding something gets no boat, and the approach restarts
                    // from step 0.
                    if (!player.isPassenger()) {
                        // The boat is spawned at the player's exact position before startRiding,
                        // because riding requires the boat to already be in the level.
                        // ModEvents.markMobBoat is given the new boat.
                        Boat boat = new Boat(EntityTypes.OAK_BOAT, level, () -> Items.OAK_BOAT);
                        boat.setPos(player.getX(), player.getY(), player.getZ());
                        level.addFreshEntity(boat);
                        ModEvents.markMobBoat(boat);
                        player.startRiding(boat);
                        // The lock value is the game time at which it expires, 300 ticks after
                        // now. step 4 and stop remove it earlier.
                        ModEvents.boatLockTimers.put(player.getUUID(), level.getGameTime() + 300); // 15 sn kamp
                        boatPos = player.blockPosition(); 
                        zombie.getNavigation().stop();
                        zombie.playSound(SoundEvents.WOOD_PLACE, 1.0F, 1.0F);
                        step = 2;
                        roofIndex = 0;
                        cooldown = 10;
                    } else {
                        // A rider gets no boat: the approach starts over, so the goal can end.
                        step = 0;
                    }
                    break;

                case 2: // 3: cati yap
                    // mimar zombie
                    if (boatPos != null) {
                        // Nine positions three blocks above boatPos form a 3×3 square around the
                        // column above the boat. For boatPos (10, 64, 10), the roof covers x 9 to
                        // 11 and z 9 to 11 at y 67.
                        BlockPos[] roofBlocks = {
                            boatPos.above(3).north().west(), boatPos.above(3).north(), boatPos.above(3).north().east(),
                            boatPos.above(3).west(),         boatPos.above(3),           boatPos.above(3).east(),
                            boatPos.above(3).south().west(), boatPos.above(3).south(), boatPos.above(3).south().east()
                        };

                        // roofIndex goes up by one per tick call whether or not a block was
                        // placed, so the roof step always ends after nine calls and then moves to
                        // step 3.
                        if (roofIndex < roofBlocks.length) {
                            BlockPos pos = roofBlocks[roofIndex];
                            // Only air is replaced, so existing blocks are kept and not added to
                            // mobPlacedBlocks. Placed planks are recorded so that onBlockBreak
                            // removes them without drops.
                            if (level.getBlockState(pos).isAir()) {
                                level.setBlock(pos, Blocks.OAK_PLANKS.defaultBlockState(), 3);
                                ModEvents.mobPlacedBlocks.add(pos); // mark as mob block
                                zombie.playSound(SoundEvents.WOOD_PLACE, 0.8F, 1.2F);
                                zombie.swing(InteractionHand.MAIN_HAND);
                            }
                            roofIndex++;
                            cooldown = 0; // hizli ol
                            return;
                        }
                        // This is reached only when boatPos is set, which step 1 always does
                        // before switching to step 2.
                        step = 3;
                        cooldown = 20;
                    }
                    break;

                case 3: // 4: sup (hizli)
                    // The potion starts half a block below the zombie's eye height and carries a
                    // stack built below.
                    net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownSplashPotion potion = new net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownSplashPotion(EntityTypes.SPLASH_POTION, level);
                    potion.setPos(zombie.getX(), zombie.getEyeY() - 0.5, zombie.getZ());
                    
                    ItemStack potionStack = new ItemStack(Items.SPLASH_POTION);
                    java.util.List<net.minecraft.world.effect.MobEffectInstance> customEffects = new java.util.ArrayList<>();
                    // A single custom effect, Weakness for 300 ticks at amplifier 0, is the only
                    // content of the potion.
                    customEffects.add(new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.WEAKNESS, 300, 0));
                    
                    // The PotionContents arguments are: no base potion, no custom color, the
                    // custom effect list, and no custom name.
                    potionStack.set(net.minecraft.core.component.DataComponents.POTION_CONTENTS, 
                        new net.minecraft.world.item.alchemy.PotionContents(
                            java.util.Optional.empty(), 
                            java.util.Optional.empty(), 
                            customEffects,
                            java.util.Optional.empty()
                        ));
                    
                    potion.setItem(potionStack);
                    
                    // The aim is aimed from the zombie horizontally and from the potion's height
                    // vertically, toward a point 1.1 below the player's eyes.
                    double xDiff = player.getX() - zombie.getX();
                    double yDiff = player.getEyeY() - 1.1f - potion.getY();
                    double zDiff = player.getZ() - zombie.getZ();
                    double horizontalDist = Math.sqrt(xDiff * xDiff + zDiff * zDiff);
                    
                    // The vertical aim is raised by 0.2 times the horizontal distance to make an
                    // arc. For a player 5 blocks away at the same aim height, 1.0 is added. shoot
                    // then applies speed 0.75 and spread 8.0.
                    potion.shoot(xDiff, yDiff + horizontalDist * 0.2D, zDiff, 0.75F, 8.0F);
                    level.addFreshEntity(potion);
                    
                    zombie.playSound(SoundEvents.WITCH_THROW, 1.0F, 1.0F);
                    step = 4;
                    cooldown = 40; // cooldown uzat
                    break;

                case 4: // 5: tokat patlat
                    zombie.swing(InteractionHand.MAIN_HAND); // tokat
                    zombie.playSound(SoundEvents.ZOMBIE_VILLAGER_CURE, 1.0F, 1.0F);
                    zombie.playSound(SoundEvents.PLAYER_BURP, 1.0F, 1.0F);
                    
                    player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 100, 1)); // 5s regen II
                    player.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 2400, 0)); // 2m absorption I
                    
                    ModEvents.boatLockTimers.remove(player.getUUID()); // Unlock
                    
                    step = 0; // Loop
                    cooldown = 20;
                    // The type cooldown makes canUse fail, and canContinueToUse fails too now that
                    // step is 0, so the goal stops after this tick.
                    RevMobsUtil.setMobTypeCooldown("zombie_villager", level, 1800);
                    break;
            }
        }
    }

    /**
     * Adjusts the final damage before it is applied. Ravager fall damage and warden explosion
     * damage become 0. A wither skeleton in the ritual takes no damage, and a wither skeleton hit
     * by a player while near death can start the ritual.
     */
    @SubscribeEvent
    public static void onLivingHurt(LivingDamageEvent.Pre event) {
        if (event.getEntity() instanceof Ravager ravager) {
            // Besides zeroing the fall damage, invulnerableTime 20 gives the ravager the usual
            // short window after a hit in which further hits are ignored.
            if (event.getSource().is(DamageTypeTags.IS_FALL)) {
                event.setNewDamage(0);
                ravager.invulnerableTime = 20;
                return;
            }
        }

        if (event.getEntity() instanceof Warden && event.getSource().is(DamageTypeTags.IS_EXPLOSION)) {
            event.setNewDamage(0); // no explosion damage
            return;
        }
        if (event.getEntity() instanceof WitherSkeleton skeleton) {
            // The flag is read with getBoolean(...).orElse(false), so a skeleton that never had
            // the flag counts as not in the ritual.
            if (skeleton.getPersistentData().getBoolean("wither_protocol_active").orElse(false)) {
                event.setNewDamage(0);
                return;
            }

            // olumcul darbe ya da can %30 altinda ise trigger
            if (skeleton.getHealth() - event.getNewDamage() <= 0 || skeleton.getHealth() < skeleton.getMaxHealth() * 0.3) {
                
                // oyuncuyu bul
                Player attacker = null;
                // getSource().getEntity() is the entity responsible for the hit, such as the
                // shooter of an arrow, so ranged hits by a player also count. Hits with no player
                // responsible never start the ritual.
                if (event.getSource().getEntity() instanceof Player p) attacker = p;
                
                if (attacker != null) {
                    // A player with NON_TOUCHABLE cannot start the ritual, and the damage goes
                    // through unchanged.
                    if (attacker.hasEffect(ModEffects.NON_TOUCHABLE)) return;

                    // The trigger fires when the hit would take health to 0 or below, or when
                    // health is already under 30% of max before this hit. With max 20, that means
                    // health below 6. One ritual per level is possible every 6000 ticks, through
                    // the shared "wither_skeleton" cooldown.
                    boolean canUseRitual = !RevMobsUtil.isMobTypeOnCooldown("wither_skeleton", skeleton.level());
                    
                    if (canUseRitual) {
                        // The ritual zeroes the hit and fully heals the skeleton. It sets the flag
                        // that both WitherSkeletonSummonGoal.canUse and this handler read, and it
                        // makes the skeleton invulnerable until the summon step clears that.
                        event.setNewDamage(0);
                        skeleton.setHealth(skeleton.getMaxHealth());
                        skeleton.getPersistentData().putBoolean("wither_protocol_active", true);
                        // Amplifier 255 sets Resistance to its highest level for 800 ticks as a
                        // second layer of protection. removeAllEffects in the summon step clears
                        // it.
                        skeleton.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 800, 255));
                        skeleton.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 800, 0)); //alev dmg ignore
                        skeleton.setInvulnerable(true);
                        // hedefi birak
                        skeleton.setTarget(null);
                        
                        RevMobsUtil.setMobTypeCooldown("wither_skeleton", skeleton.level(), 6000);
                    }
                }
            }
        }
    }

    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent.Post event) {
        if (event.getEntity() instanceof WitherSkeleton skeleton) {
            if (skeleton.getPersistentData().getBoolean("wither_protocol_active").orElse(false)) {
            }
        }
    }

    /**
     * Holds positions of ritual blocks that cannot be broken while the ritual runs. placeBlock and
     * placeSkull add to it, and the summon step removes the same positions. The set is static and
     * stores bare positions, so it is shared by all skeletons and all levels.
     */
    private static final java.util.Set<BlockPos> protectedRitualBlocks = new java.util.HashSet<>();

    /**
     * HIGHEST priority lets this handler cancel before lower-priority listeners act. A ritual
     * block cannot be broken at all. A mob-placed block, or a piston head whose base is
     * mob-placed, is removed by hand and the event is cancelled, so it disappears with break
     * particles but without the normal break and its drops.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onBlockBreak(BreakBlockEvent event) {
        BlockPos pos = event.getPos();
        
        // kirilmasi yasak 
        if (protectedRitualBlocks.contains(pos)) {
            // Cancelling returns before any tracking change, so a ritual block stays tracked and
            // in place.
            event.setCanceled(true);
            return;
        }

        BlockState state = event.getState();
        
        BlockPos protectedPos = null;

        // Mob-placed status comes from ModEvents.mobPlacedBlocks, which the goals in this class
        // fill and which onPistonMove and onEntityPlaceBlock keep current.
        if (ModEvents.mobPlacedBlocks.contains(pos)) {
            protectedPos = pos;
        }
        
        if (protectedPos == null && state.is(Blocks.PISTON_HEAD)) {
            // A piston head's FACING points away from its base, so stepping opposite finds the
            // base. A head at (0, 65, 0) facing up has its base at (0, 64, 0).
            BlockPos base = pos.relative(state.getValue(net.minecraft.world.level.block.piston.PistonHeadBlock.FACING).getOpposite());
            if (ModEvents.mobPlacedBlocks.contains(base)) {
                protectedPos = base;
            }
        }

        if (protectedPos == null) return;

        // render block break effect (fake it)
        net.minecraft.world.level.LevelAccessor level = event.getLevel();
        
        // The destroy-particles level event is sent with the broken state's id before the block is
        // set to air, so the particles match the block that was there.
        level.levelEvent(net.minecraft.world.level.block.LevelEvent.PARTICLES_DESTROY_BLOCK, pos, Block.getId(state));
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), 35); // 1 + 2 + 32
        
        // break tam pistonun kendisi degilse, break pistonu kendini remove etmedi, manually break it according to vanilla 
        if (!protectedPos.equals(pos)) {
            // The base state is read before its own removal so that its particles show the piston,
            // not air.
            BlockState baseState = level.getBlockState(protectedPos);
            level.levelEvent(net.minecraft.world.level.block.LevelEvent.PARTICLES_DESTROY_BLOCK, protectedPos, Block.getId(baseState));
            level.setBlock(protectedPos, Blocks.AIR.defaultBlockState(), 35);
        }
        
        // unmark (just in case)
        ModEvents.mobPlacedBlocks.remove(protectedPos);
        // Both positions are untracked. When the broken block is itself the mob block they are the
        // same position, and the second remove does nothing.
        ModEvents.mobPlacedBlocks.remove(pos);
        
        event.setCanceled(true);
    }

    /**
     * Moves mob-placed tracking along with pushed blocks before the piston acts. The move
     * direction is the event direction when extending and its opposite when retracting, so a
     * sticky piston facing east that retracts moves its blocks west.
     */
    @SubscribeEvent
    public static void onPistonMove(PistonEvent.Pre event) {
        if (ModEvents.mobPlacedBlocks.isEmpty()) return;
        if (!(event.getLevel() instanceof Level level)) return;
        if (level.isClientSide()) return;

        PistonStructureResolver resolver = event.getStructureHelper();
        // resolve() computes which blocks move and returns false when the push cannot happen. In
        // that case tracking stays as it is, since nothing will move.
        if (resolver == null || !resolver.resolve()) return;

        boolean extend = event.getPistonMoveType().isExtend;
        Direction moveDir = extend ? event.getDirection() : event.getDirection().getOpposite();

        List<BlockPos> newPositions = new java.util.ArrayList<>();
        List<BlockPos> oldPositions = new java.util.ArrayList<>();
        // Only blocks listed for pushing are checked. A tracked block that moves to a new position
        // keeps its protection there.
        for (BlockPos moved : resolver.getToPush()) {
            if (ModEvents.mobPlacedBlocks.contains(moved)) {
                // The destination is recorded so a pushed mob block is still protected at its new
                // place, and the spot it leaves is untracked.
                BlockPos newPos = moved.relative(moveDir).immutable();
                newPositions.add(newPos);
                oldPositions.add(moved);
            }
        }
        // Changed after the loop so a later block in the list does not find its position tracked.
        ModEvents.mobPlacedBlocks.removeAll(oldPositions);
        ModEvents.mobPlacedBlocks.addAll(newPositions);
    }

    @SubscribeEvent
    public static void onEntityPlaceBlock(net.neoforged.neoforge.event.level.BlockEvent.EntityPlaceEvent event) {
        // if an entity places a block, we need to check if it's a player
        // if a player places a block, we remove it from our tracking set
        if (event.getEntity() instanceof Player) {
            // A player's block at a position that is still tracked is untracked, so it then breaks
            // normally. Blocks placed by other entities leave the set unchanged.
            ModEvents.mobPlacedBlocks.remove(event.getPos());
        }
    }

    /**
     * Cancels incoming damage while the ritual flag is set. This acts before onLivingHurt, which
     * also zeroes damage for the same flag.
     */
    @SubscribeEvent
    public static void onSkeletonAttacked(net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent event) {
        if (event.getEntity() instanceof WitherSkeleton skeleton) {
             if (skeleton.getPersistentData().getBoolean("wither_protocol_active").orElse(false)) {
                  // block incoming damage during the ritual
                 event.setCanceled(true);
             }
        }
    }

    @SubscribeEvent
    public static void onWitherUpdate(net.neoforged.neoforge.event.tick.EntityTickEvent.Pre event) {
        // keep skeleton still 
        if (event.getEntity() instanceof WitherSkeleton ws) {
             // After the ritual, the skeleton is held in place every tick: navigation is stopped,
             // its target dropped, and it keeps looking at a targetable player within 50 blocks.
             if (ws.getPersistentData().getBoolean("wither_ritual_done").orElse(false)) {
                 ws.getNavigation().stop();
                 ws.setTarget(null);
                 // oyuncuya bakmaya devam
                 Player nearPlayer = RevMobsUtil.getTargetablePlayer(ws, 50.0D);
                 if (nearPlayer != null) {
                     ws.getLookControl().setLookAt(nearPlayer, 30f, 30f);
                 }
             }
        }

        if (event.getEntity() instanceof WitherBoss wither) {
            // is a hunter
            if (wither.getPersistentData().getBoolean("hunt_skeleton").orElse(false)) {
                // The hunt waits until the wither is no longer invulnerable and its
                // invulnerable-tick countdown from makeInvulnerable has reached 0, so the spawn
                // charge-up finishes first.
                if (!wither.isInvulnerable() && wither.getInvulnerableTicks() == 0) {
                    // Candidates are skeletons flagged "wither_sacrifice" within 50 blocks of the
                    // wither's bounding box on every side. The first one in the returned list
                    // becomes the target.
                    List<WitherSkeleton> skeletons = wither.level().getEntitiesOfClass(WitherSkeleton.class, 
                        wither.getBoundingBox().inflate(50.0D),
                        s -> s.getPersistentData().getBoolean("wither_sacrifice").orElse(false));
                    
                    if (!skeletons.isEmpty()) {
                        WitherSkeleton target = skeletons.get(0);
                        
                        // make it edible
                        target.setInvulnerable(false);
                        // The victim's protection is stripped every tick: invulnerability, effects
                        // and absorption are removed, health is capped at 3 and it is kept from
                        // moving or targeting anything.
                        target.removeAllEffects();
                        target.setAbsorptionAmount(0);
                        if (target.getHealth() > 3.0f) target.setHealth(3.0f);
                        target.getNavigation().stop();
                        target.setTarget(null);
                        
                        // kill once the wither has existed for over 100 ticks
                        if (wither.tickCount > 100 && target.isAlive()) {
                            // Once the wither is more than 100 ticks old, the victim is killed
                            // directly rather than waiting for the wither's attacks. The cast
                            // assumes this runs on the server level.
                            target.kill((net.minecraft.server.level.ServerLevel) target.level());
                        }

                        if (wither.getTarget() != target) {
                             wither.setTarget(target);
                        }
                        // Each of the three head target slots is set to 0, and no-action time is
                        // cleared, so the wither stays aggressive toward the chosen skeleton.
                        wither.setAlternativeTarget(0, 0);
                        wither.setAlternativeTarget(1, 0);
                        wither.setAlternativeTarget(2, 0);
                        wither.setAggressive(true);
                        if (wither.getNoActionTime() > 0) wither.setNoActionTime(0);
                        
                        // hedef oldu, avi birak
                        if (!target.isAlive()) {
                            // Clearing the flag ends the hunt. The next tick finds no flag and
                            // leaves the wither to its normal behavior.
                            wither.getPersistentData().remove("hunt_skeleton");
                            wither.setAggressive(false);
                        }
                    } else {
                        // With no flagged skeleton in range, the hunt also ends.
                        wither.getPersistentData().remove("hunt_skeleton");
                        wither.setAggressive(false);
                    }
                }
            }
        }
    }

    /**
     * Builds a wither from soul sand and skulls while its skeleton carries the
     * "wither_protocol_active" flag, one piece per step with timer delays between steps. The last
     * step summons the wither, removes the structure, and turns the skeleton into the wither's
     * sacrifice. Arm positions use the skeleton's facing as read at each step, including at
     * removal time. Nothing advances while no targetable player is within 50 blocks.
     */
    static class WitherSkeletonSummonGoal extends Goal {
        private final WitherSkeleton skeleton;
        private int step = 0;
        private int timer = 0;
        private BlockPos buildPos;

        public WitherSkeletonSummonGoal(WitherSkeleton skeleton) {
            this.skeleton = skeleton;
            this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            // The goal runs only while onLivingHurt's flag is set. Step 7 clears the flag, so the
            // goal ends right after the summon.
            return skeleton.getPersistentData().getBoolean("wither_protocol_active").orElse(false);
        }

        @Override
        public void tick() {
            // With no player in range the timer and step are frozen, so the build resumes where it
            // stopped once a player returns.
            Player player = RevMobsUtil.getTargetablePlayer(skeleton, 50.0D);
            if (player == null) return;

            skeleton.getLookControl().setLookAt(player, 30f, 30f);
            // Navigation is stopped every tick, which keeps the skeleton still while it builds.
            skeleton.getNavigation().stop();

            // Worked timeline: the delays after steps 0 to 6 are 10, 15, 15, 15, 15, 10 and 10, so
            // the summon comes after 90 waiting tick calls plus 8 acting ones.
            if (timer > 0) {
                timer--;
                return;
            }

            Level level = skeleton.level();
            
            switch (step) {
                case 0: // start, pick build spot
                    // The base goes one block ahead of the skeleton in its horizontal facing. The
                    // body sits on top of it, with arms left and right and the skulls one level
                    // higher.
                    buildPos = skeleton.blockPosition().relative(skeleton.getDirection());
                    skeleton.getLookControl().setLookAt(buildPos.getX(), buildPos.getY(), buildPos.getZ());
                    timer = 10;
                    step++;
                    break;
                case 1: // base block
                    placeBlock(level, buildPos, Blocks.SOUL_SAND.defaultBlockState());
                    timer = 15;
                    step++;
                    break;
                case 2: // head block
                    placeBlock(level, buildPos.above(), Blocks.SOUL_SAND.defaultBlockState());
                    timer = 15;
                    step++;
                    break;
                case 3: // left arm
                    // getCounterClockWise and getClockWise give the sides relative to the
                    // skeleton's facing. Facing north, the left arm is to the west and the right
                    // arm to the east.
                    placeBlock(level, buildPos.above().relative(skeleton.getDirection().getCounterClockWise()), Blocks.SOUL_SAND.defaultBlockState());
                    timer = 15;
                    step++;
                    break;
                case 4: // right arm
                    placeBlock(level, buildPos.above().relative(skeleton.getDirection().getClockWise()), Blocks.SOUL_SAND.defaultBlockState());
                    timer = 15;
                    step++;
                    break;
                case 5: // head skull
                    placeSkull(level, buildPos.above(2));
                    timer = 10;
                    step++;
                    break;
                case 6: // left arm skull
                    placeSkull(level, buildPos.above(2).relative(skeleton.getDirection().getCounterClockWise()));
                    timer = 10;
                    step++;
                    break;
                case 7: // right arm skull -> summon
                    BlockPos lastSkullPos = buildPos.above(2).relative(skeleton.getDirection().getClockWise());
                    placeSkull(level, lastSkullPos);
                    
                    // The cast to ServerLevel relies on goals running only on the server. create
                    // can return null, in which case no wither appears and no blocks are removed,
                    // but the flags and set entries below are still reset.
                    WitherBoss wither = EntityTypes.WITHER.create((net.minecraft.server.level.ServerLevel) level, net.minecraft.world.entity.EntitySpawnReason.MOB_SUMMONED);
                    if (wither != null) {
                        BlockPos centerPos = buildPos.above(); 
                        // The wither is centered on the body block, one above the base.
                        wither.setPos(centerPos.getX() + 0.5, centerPos.getY(), centerPos.getZ() + 0.5);
                        // makeInvulnerable starts the wither's spawn charge-up, which
                        // onWitherUpdate waits out before hunting.
                        wither.makeInvulnerable();
                        level.addFreshEntity(wither);

                        // hunt the sacrifice
                        wither.getPersistentData().putBoolean("hunt_skeleton", true);
                        // The hunt flag and the initial target point the wither at this skeleton.
                        // onWitherUpdate then finds it through the "wither_sacrifice" flag set
                        // below.
                        wither.setTarget(skeleton); 

                        // remove structure
                        removeRitualBlock(level, buildPos); // base
                        // Removal goes through removeRitualBlock, so positions where placement was
                        // skipped keep whatever block was there.
                        removeRitualBlock(level, buildPos.above()); // head
                        removeRitualBlock(level, buildPos.above().relative(skeleton.getDirection().getCounterClockWise())); // left arm
                        removeRitualBlock(level, buildPos.above().relative(skeleton.getDirection().getClockWise())); // right arm
                        removeRitualBlock(level, buildPos.above(2)); // head skull
                        removeRitualBlock(level, buildPos.above(2).relative(skeleton.getDirection().getCounterClockWise())); // left arm skull
                        removeRitualBlock(level, lastSkullPos); // right arm skull
                    }
                    
                    // unmark godmode
                    skeleton.getPersistentData().putBoolean("wither_protocol_active", false);
                    // "wither_ritual_done" makes onWitherUpdate hold the skeleton in place from
                    // now on.
                    skeleton.getPersistentData().putBoolean("wither_ritual_done", true);
                    
                    // unregister blocks
                    protectedRitualBlocks.remove(buildPos);
                    // The same seven positions are taken out of protectedRitualBlocks, so these
                    // spots can be broken again.
                    protectedRitualBlocks.remove(buildPos.above());
                    protectedRitualBlocks.remove(buildPos.above().relative(skeleton.getDirection().getCounterClockWise()));
                    protectedRitualBlocks.remove(buildPos.above().relative(skeleton.getDirection().getClockWise()));
                    protectedRitualBlocks.remove(buildPos.above(2));
                    protectedRitualBlocks.remove(buildPos.above(2).relative(skeleton.getDirection().getCounterClockWise()));
                    protectedRitualBlocks.remove(lastSkullPos);

                    // reset npc
                    skeleton.setTarget(null);
                    // Protection ends here: invulnerability, effects including the Resistance from
                    // the ritual, and absorption are removed before the skeleton is flagged as the
                    // sacrifice.
                    skeleton.getNavigation().stop();
                    skeleton.setInvulnerable(false);
                    skeleton.removeAllEffects(); // resist eff
                    skeleton.setAbsorptionAmount(0);
                    
                    // This flag is what onWitherUpdate uses to pick the wither's victim.
                    skeleton.getPersistentData().putBoolean("wither_sacrifice", true);
                    
                    // Resetting makes a later ritual start again from step 0 if the protocol flag
                    // is set once more.
                    step = 0;
                    timer = 0;
                    break;
            }
        }

        /**
         * Places a block only into air or a non-solid block such as plants. A solid block stays
         * and is neither recorded nor later removed. Placed blocks are recorded both as ritual
         * blocks and as mob-placed blocks.
         */
        private void placeBlock(Level level, BlockPos pos, BlockState state) {
            // Example: tall grass is not solid and is replaced, while stone is kept.
            if (level.getBlockState(pos).isAir() || !level.getBlockState(pos).isSolid()) {
                level.setBlock(pos, state, 3);
                protectedRitualBlocks.add(pos); 
                ModEvents.mobPlacedBlocks.add(pos);
                skeleton.playSound(SoundEvents.SOUL_SAND_PLACE, 1.0F, 1.0F);
                skeleton.swing(InteractionHand.MAIN_HAND);
            }
        }

        private void removeRitualBlock(Level level, BlockPos pos) {
            // Only a block the ritual placed is removed; a spot it skipped keeps its block.
            if (protectedRitualBlocks.contains(pos)) level.removeBlock(pos, false);
        }

        /**
         * Skulls go only into air, unlike placeBlock, and are recorded in both sets like the soul
         * sand.
         */
        private void placeSkull(Level level, BlockPos pos) {
             if (level.getBlockState(pos).isAir()) {
                level.setBlock(pos, Blocks.WITHER_SKELETON_SKULL.defaultBlockState(), 3);
                protectedRitualBlocks.add(pos); 
                ModEvents.mobPlacedBlocks.add(pos);
                skeleton.playSound(SoundEvents.WITHER_SKELETON_AMBIENT, 1.0F, 1.0F);
                skeleton.swing(InteractionHand.MAIN_HAND);
            }
        }
    }

    /**
     * Lets a hoglin approach a targetable player within 15 blocks and plant a warped fungus on the
     * block behind them. It then starts the 3000-tick "hoglin" type cooldown and returns to step
     * 0. The fungus works through onPlayerTick, which blinds and nauseates players near any warped
     * fungus. timer and cooldown each hold the goal before the step logic runs.
     */
    static class HoglinTNTGoal extends Goal {
        private final Hoglin hoglin;
        private int cooldown = 0;
        private int step = 0;
        private int timer = 0;
        private BlockPos fungusPos = null;
        private boolean isDone = false;

        public HoglinTNTGoal(Hoglin hoglin) {
            this.hoglin = hoglin;
            this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            // The type cooldown is shared per level through RevMobsUtil, so one planting stops
            // every hoglin in that level from starting again until it runs out.
            if (RevMobsUtil.isMobTypeOnCooldown("hoglin", hoglin.level())) return false;
            return RevMobsUtil.getTargetablePlayer(hoglin, 15.0D) != null;
        }

        @Override
        public void tick() {
            Player player = RevMobsUtil.getTargetablePlayer(hoglin, 15.0D);
            if (player == null) return;

            // The hoglin looks at the player before the waits, so it keeps facing them while
            // paused.
            hoglin.getLookControl().setLookAt(player);

            if (timer > 0) {
                timer--;
                return;
            }

            if (cooldown > 0) {
                cooldown--;
                return; // dont move if waiting
            }

            double distSqr = hoglin.distanceToSqr(player);

            switch (step) {
                case 0: // move place
                    // Squared distance 9 means 3 blocks. Navigation stops there so the hoglin
                    // plants from where it stands.
                    if (distSqr < 9.0D) { // in 3 bloc range then
                        step = 1;
                        
                        hoglin.getNavigation().stop(); // stop and place
                    } else {
                        hoglin.getNavigation().moveTo(player, 1.2D);
                    }
                    break;

                case 1: // place tnt (visually Warped Fungus)
                    // place fungus behind player
                    BlockPos placePos = player.blockPosition().relative(player.getDirection().getOpposite());
                    // The fungus is planted only into air. It is recorded as mob-placed so
                    // breaking it gives no drop.
                    if (hoglin.level().getBlockState(placePos).isAir()) {
                        hoglin.level().setBlock(placePos, Blocks.WARPED_FUNGUS.defaultBlockState(), 3);
                        ModEvents.mobPlacedBlocks.add(placePos);
                        fungusPos = placePos;
                        hoglin.playSound(SoundEvents.GRASS_PLACE, 1.0F, 0.8F);
                        hoglin.swing(InteractionHand.MAIN_HAND);
                    }
                    // The cooldown is set even when nothing was planted, and it stops canUse from
                    // succeeding, so the goal ends after this step.
                    RevMobsUtil.setMobTypeCooldown("hoglin", hoglin.level(), 3000);
                    step = 0;
                    break;

                case 2: // 3: kill

                    // distance to fungus
                    if (fungusPos != null) {
                        double fungDist = player.distanceToSqr(fungusPos.getX() + 0.5, fungusPos.getY(), fungusPos.getZ() + 0.5);
                        if (fungDist < 16.0D) { // 4 block radius
                            // apply visual effects to player if near fungus
                            if (!player.hasEffect(MobEffects.BLINDNESS)) {
                                player.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 100, 0));
                            }
                            if (!player.hasEffect(MobEffects.NAUSEA)) {
                                player.addEffect(new MobEffectInstance(MobEffects.NAUSEA, 100, 0));
                            }
                        }
                    }

                    if (distSqr < 9.0D) { 
                        hoglin.swing(InteractionHand.MAIN_HAND);
                        player.hurt(player.damageSources().mobAttack(hoglin), 2.0f);
                        Vec3 kb = player.position().subtract(hoglin.position()).normalize().scale(0.4D);
                        player.push(kb.x, 0.2D, kb.z);
                        
                        cooldown = 60;
                    } else {
                        hoglin.getNavigation().moveTo(player, 1.1D);
                    }
                    break;
            }
        }
    }

    /**
     * Traps a nearby player in a glass cage above a campfire, built all at once in start. A solid
     * spot near the blaze is chosen, Nether growth and lava are cleared, the farm is built and the
     * player is teleported in. The 9600-tick "blaze" type cooldown and a longer NON_TOUCHABLE
     * effect on the player keep it from repeating right away. There is no tick override, so the
     * goal does nothing after start.
     */
    static class BlazeHumanFarmGoal extends Goal {
        private final Blaze blaze;
        private static final Map<UUID, Long> playerCooldowns = new HashMap<>();

        public BlazeHumanFarmGoal(Blaze blaze) {
            this.blaze = blaze;
            this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            // Only a targetable player within 8 blocks counts. NON_TOUCHABLE blocks the goal, and
            // the same effect also stops the wither skeleton ritual in onLivingHurt.
            Player player = RevMobsUtil.getTargetablePlayer(blaze, 8.0D);
            if (player == null) return false;
            
            // only if not nontouchable
            if (player.hasEffect(ModEffects.NON_TOUCHABLE)) return false;

            if (RevMobsUtil.isMobTypeOnCooldown("blaze", blaze.level())) return false;

            return true;
        }

        /**
         * start looks the player up again, because canUse and start are separate calls. If the
         * player has gone, nothing is built.
         */
        @Override
        public void start() {
            Player player = RevMobsUtil.getTargetablePlayer(blaze, 8.0D);
            if (player == null) return;

            Level level = blaze.level();
            // Lava and growth are cleared first and the space second, so the farm is always built
            // in a cleared volume.
            BlockPos farmCenter = findSuitableLocation();
            
            clearLava(level, farmCenter);
            clearArea(level, farmCenter);

            // build instant
            buildFarmInstantly(level, farmCenter);

            // The player is sent to 5 blocks above the center, inside the glass walls that span
            // y+1 to y+5 around the center column.
            player.teleportTo(farmCenter.getX() + 0.5, farmCenter.getY() + 5, farmCenter.getZ() + 0.5);
            player.playSound(SoundEvents.ENDERMAN_TELEPORT, 1.0F, 1.0F);
            blaze.playSound(SoundEvents.BLAZE_SHOOT, 1.0F, 0.5F);
            
            // The type cooldown is per level, so one trap stops every blaze in that level for 9600
            // ticks.
            RevMobsUtil.setMobTypeCooldown("blaze", blaze.level(), 9600);

            // add nontouchable
            int remaining = 0;
            // The new duration is the remaining time plus 400. A player with 150 ticks left gets
            // 550, and a player without the effect gets 400.
            if (player.hasEffect(ModEffects.NON_TOUCHABLE)) {
                remaining = player.getEffect(ModEffects.NON_TOUCHABLE).getDuration();
            }
            // The effect is applied at amplifier 0, not ambient, with particles visible.
            player.addEffect(new MobEffectInstance(ModEffects.NON_TOUCHABLE, remaining + 400, 0, false, true));
        }

        /**
         * Scans a 7×7 square at the blaze's own height, x outer from -3 to 3 and z inner, and
         * returns the first position whose block below is solid. The first one checked is (-3, 0,
         * -3). If none is found, the blaze's own position is used, solid floor or not.
         */
        private BlockPos findSuitableLocation() {
            BlockPos blazePos = blaze.blockPosition();
            // simple check for ground
            for (int x = -3; x <= 3; x++) {
                for (int z = -3; z <= 3; z++) {
                    BlockPos checkPos = blazePos.offset(x, 0, z);
                    if (blaze.level().getBlockState(checkPos.below()).isSolid()) {
                        return checkPos;
                    }
                }
            }
            return blazePos;
        }

        private void clearLava(Level level, BlockPos center) {
            // x: +-7, y: -5 to +10, z: +-7
            for (int x = -7; x <= 7; x++) {
                // The box spans x and z from -7 to 7 and y from -5 to 10, which is 15 × 16 × 15 =
                // 3600 positions. Only the listed lava and Nether growth blocks are cleared.
                for (int y = -5; y <= 10; y++) {
                    for (int z = -7; z <= 7; z++) {
                        BlockPos pos = center.offset(x, y, z);
                        BlockState state = level.getBlockState(pos);
                        // clear lava, fungus stems, nether warts, etc
                        if (state.is(Blocks.LAVA) || state.is(Blocks.CRIMSON_STEM) || state.is(Blocks.WARPED_STEM) ||
                            state.is(Blocks.CRIMSON_HYPHAE) || state.is(Blocks.WARPED_HYPHAE) || 
                            state.is(Blocks.NETHER_WART_BLOCK) || state.is(Blocks.WARPED_WART_BLOCK) ||
                            state.is(Blocks.SHROOMLIGHT) || state.is(Blocks.CRIMSON_FUNGUS) ||
                            state.is(Blocks.WARPED_FUNGUS) || state.is(Blocks.WEEPING_VINES) ||
                            state.is(Blocks.WEEPING_VINES_PLANT) || state.is(Blocks.TWISTING_VINES) ||
                            state.is(Blocks.TWISTING_VINES_PLANT)) {
                            // Flag 3 is used here, so neighbors get block updates as the blocks
                            // go.
                            level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3); // update clients
                        }
                    }
                }
            }
        }

        /**
         * Clears a space around the farm while leaving certain positions alone up to y+6. Kept are
         * positions where x or z is ±1, and positions within the 5×5 core, except for the center
         * column. For example, (1, 3, 5) and (2, 3, 2) are kept, while (3, 3, 3) and (0, 3, 0) are
         * cleared. At y 7 and 8, everything in the 11×11 square is cleared. Air and bedrock are
         * always skipped.
         */
        private void clearArea(Level level, BlockPos center) {
            for (int x = -5; x <= 5; x++) {
                for (int y = 0; y <= 8; y++) {
                    for (int z = -5; z <= 5; z++) {
                        // The x != 0 || z != 0 part excludes the center column from the kept set.
                        boolean isOuterStructure = (Math.abs(x) == 1 || Math.abs(z) == 1) && (x != 0 || z != 0);
                        if (isOuterStructure && y <= 6) continue; // preserve 3x3x5 walls + roof

                        // keep the 5x5 core up to y = 6, except the center column
                        if (Math.abs(x) <= 2 && Math.abs(z) <= 2 && y <= 6 && (x != 0 || z != 0)) continue;
                        BlockPos pos = center.offset(x, y, z);
                        // Bedrock is skipped so that it is never removed, and air is skipped to
                        // avoid a pointless write.
                        if (level.getBlockState(pos).isAir() || level.getBlockState(pos).is(Blocks.BEDROCK)) continue;
                        level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
                    }
                }
            }

            // The center column from y+1 to y+5 above the campfire spot is cleared again on its
            // own. That is the space the player is teleported into.
            for (int y = 1; y <= 5; y++) {
                BlockPos insidePos = center.above(y);
                if (!level.getBlockState(insidePos).isAir() && !level.getBlockState(insidePos).is(Blocks.BEDROCK)) {
                    level.setBlock(insidePos, Blocks.AIR.defaultBlockState(), 3);
                }
            }
        }

        /**
         * The farm is placed over whatever is there. On the center row, chests sit at x ±2 and
         * hoppers at x ±1 around the campfire. Glass walls fill the ring of 8 cells around the
         * center column on each of layers 1 to 5 (40 blocks), and a 3×3 glass roof sits at y+6.
         * Every block, 54 in all, is recorded in mobPlacedBlocks, so breaking any of them removes
         * it without drops.
         */
        private void buildFarmInstantly(Level level, BlockPos center) {
            // chests
            level.setBlock(center.west().west(), Blocks.CHEST.defaultBlockState(), 3);
            // Each position is recorded right after its setBlock, so the tracked set matches
            // exactly what was placed.
            ModEvents.mobPlacedBlocks.add(center.west().west());
            level.setBlock(center.east().east(), Blocks.CHEST.defaultBlockState(), 3);
            ModEvents.mobPlacedBlocks.add(center.east().east());
            
            // hoppers
            level.setBlock(center.west(), Blocks.HOPPER.defaultBlockState(), 3);
            ModEvents.mobPlacedBlocks.add(center.west());
            level.setBlock(center.east(), Blocks.HOPPER.defaultBlockState(), 3);
            ModEvents.mobPlacedBlocks.add(center.east());
            
            // The campfire is the cage floor: the wall loop skips x 0, z 0, so nothing is placed
            // above the campfire until the roof.
            level.setBlock(center, Blocks.CAMPFIRE.defaultBlockState(), 3);
            ModEvents.mobPlacedBlocks.add(center);
            
            // cage
            // walls x,z in [-1,1], y in [1,5]
            for (int y = 1; y <= 5; y++) {
                // Each of the 5 layers gets 9 − 1 = 8 glass blocks, leaving the center open.
                for (int x = -1; x <= 1; x++) {
                    for (int z = -1; z <= 1; z++) {
                        if (x == 0 && z == 0) continue; // dont cage the campfire
                        BlockPos pos = center.offset(x, y, z);
                        level.setBlock(pos, Blocks.GLASS.defaultBlockState(), 3);
                        ModEvents.mobPlacedBlocks.add(pos);
                    }
                }
            }
            // roof: x,z in [-1,1], y = 6
            for (int x = -1; x <= 1; x++) {
                // The roof covers all 9 cells, including the center column above the player.
                for (int z = -1; z <= 1; z++) {
                    BlockPos pos = center.offset(x, 6, z);
                    level.setBlock(pos, Blocks.GLASS.defaultBlockState(), 3);
                    ModEvents.mobPlacedBlocks.add(pos);
                }
            }
            
            blaze.playSound(SoundEvents.GLASS_PLACE, 1.0F, 1.0F);
        }
    }

    /**
     * Right-clicking a ghast on the server mounts the player if the ghast carries no passenger.
     * The ghast's gravity is switched off and the event is cancelled, so no other interaction
     * handling runs.
     */
    @SubscribeEvent
    public static void onGhastRightClick(PlayerInteractEvent.EntityInteract event) {
        if (event.getLevel().isClientSide()) return;
        
        if (event.getTarget() instanceof Ghast ghast) {
             net.minecraft.world.entity.player.Player player = event.getEntity();
             if (!ghast.isVehicle()) { // start only if not mounted
                 player.startRiding(ghast);
                 // Gravity stays off after this; nothing in this class turns it back on when the
                 // rider dismounts.
                 ghast.setNoGravity(true);
                 player.playSound(SoundEvents.HORSE_SADDLE.value(), 1.0F, 1.0F);
                 event.setCanceled(true);
             }
        }
    }

    /**
     * While a plain skeleton is using an item, its navigation is stopped on every 5th tick of its
     * age, so it mostly stands still while drawing.
     */
    @SubscribeEvent
    public static void onSkeletonTick(net.neoforged.neoforge.event.tick.EntityTickEvent.Post skeletonTickEvent) {
        if (skeletonTickEvent.getEntity() instanceof Skeleton skeleton) {
            // for every 5 ticks if they are using an item
            if (skeleton.isUsingItem() && skeleton.tickCount % 5 == 0) {
                skeleton.getNavigation().stop(); // stays put
            }
        }
    }

    /**
     * Each server tick, tempt memories are wiped from every happy ghast, and a baby's look target
     * as well. Adults get the hostile AI once, guarded by a persistent flag that is saved with the
     * entity.
     */
    @SubscribeEvent
    public static void onHappyGhastTick(EntityTickEvent.Post hgTickEvent) {
        if (hgTickEvent.getEntity() instanceof HappyGhast hg) {
            if (hg.level().isClientSide()) return;
            
            // These two memories are erased every tick because the brain can set them again on any
            // tick.
            hg.getBrain().eraseMemory(MemoryModuleType.TEMPTING_PLAYER);
            hg.getBrain().eraseMemory(MemoryModuleType.IS_TEMPTED);

            if (hg.isBaby()) {
                hg.getBrain().eraseMemory(MemoryModuleType.LOOK_TARGET); // baby should not look at player anyway
            }
            
            // ragesiz ise apply it
            if (!hg.isBaby() && !hg.getPersistentData().getBoolean("revmobs_hostile_applied").orElse(false)) {
                // AvoidEntityGoal is removed first. A ghast that joined as a baby got one from
                // applyHappyGhastHostileAI, and on growing up it swaps that fleeing goal for the
                // adult attack goals.
                hg.goalSelector.getAvailableGoals().removeIf(g -> g.getGoal() instanceof AvoidEntityGoal || g.getGoal() instanceof net.minecraft.world.entity.ai.goal.TemptGoal);
                applyHappyGhastHostileAI(hg);
                // The flag stops this branch from repeating. onEntityJoin does not check it, so a
                // flagged adult that rejoins a level still goes through applyHappyGhastHostileAI
                // there.
                hg.getPersistentData().putBoolean("revmobs_hostile_applied", true);
            }
        }
    }

    /**
     * Shoots large fireballs at the happy ghast's current target. Charge builds by 1 per tick
     * while the target is within 64 blocks and in line of sight, and after 20 ticks of charge a
     * fireball is fired, followed by a 60-tick cooldown. Out of range or out of sight, the charge
     * drains by 1 per tick.
     */
    static class HappyGhastFireballGoal extends Goal {
        private final net.minecraft.world.entity.animal.happyghast.HappyGhast happyGhast;
        private int chargeTime;
        private int cooldown;

        public HappyGhastFireballGoal(net.minecraft.world.entity.animal.happyghast.HappyGhast happyGhast) {
            this.happyGhast = happyGhast;
            // Only LOOK is claimed, so this goal can run alongside goals that move the ghast.
            this.setFlags(EnumSet.of(Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            // The target comes from the NearestAttackableTargetGoal added in
            // applyHappyGhastHostileAI, and babies are excluded.
            return this.happyGhast.getTarget() != null && !this.happyGhast.isBaby();
        }

        @Override
        public void start() {
            // Both counters are reset on each start, so a new target starts from zero charge and
            // no cooldown.
            this.chargeTime = 0;
            this.cooldown = 0;
        }

        @Override
        public boolean requiresUpdateEveryTick() {
            return true;
        }

        @Override
        public void tick() {
            net.minecraft.world.entity.LivingEntity target = this.happyGhast.getTarget();
            if (target == null) return;
            
            // The cooldown is checked first, so no charge builds while it runs.
            if (this.cooldown > 0) {
                this.cooldown--;
                return;
            }

            double distSqr = target.distanceToSqr(this.happyGhast);
            // 4096 is 64 squared, so the target must be within 64 blocks and visible.
            if (distSqr < 4096.0D && this.happyGhast.hasLineOfSight(target)) {
                net.minecraft.world.level.Level level = this.happyGhast.level();
                // A level event is sent at charge 10 and another one at charge 20, both skipped
                // for silent ghasts. The fireball is fired at charge 20.
                ++this.chargeTime;
                this.happyGhast.getLookControl().setLookAt(target, 30.0F, 30.0F);
                
                if (this.chargeTime == 10 && !this.happyGhast.isSilent()) {
                    level.levelEvent(null, 1015, this.happyGhast.blockPosition(), 0);
                }

                // Example: 15 ticks of charge, then 5 ticks without sight drop it to 10, and 10
                // more ticks in sight reach 20 and fire.
                if (this.chargeTime == 20) {
                    Vec3 viewVector = this.happyGhast.getViewVector(1.0F);
                    // The direction is measured from the spawn point, 4 blocks ahead along the
                    // view in x and z, to the target's mid-height. That way the shot aims from
                    // where the fireball actually appears.
                    double xDir = target.getX() - (this.happyGhast.getX() + viewVector.x * 4.0D);
                    double yDir = target.getY(0.5D) - (0.5D + this.happyGhast.getY(0.5D));
                    double zDir = target.getZ() - (this.happyGhast.getZ() + viewVector.z * 4.0D);
                    Vec3 direction = new Vec3(xDir, yDir, zDir);

                    if (!this.happyGhast.isSilent()) {
                        level.levelEvent(null, 1016, this.happyGhast.blockPosition(), 0);
                    }

                    // The fireball is owned by the ghast and uses explosion power 1.
                    net.minecraft.world.entity.projectile.hurtingprojectile.LargeFireball fireball = new net.minecraft.world.entity.projectile.hurtingprojectile.LargeFireball(
                            level, this.happyGhast, direction.normalize(), 1);
                    // It is spawned 4 blocks out along the view vector and half a block above the
                    // ghast's mid-height, the same point the direction was measured from.
                    fireball.setPos(this.happyGhast.getX() + viewVector.x * 4.0D, this.happyGhast.getY(0.5D) + 0.5D, this.happyGhast.getZ() + viewVector.z * 4.0D);
                    level.addFreshEntity(fireball);
                    // Firing resets the charge and starts the 60-tick wait.
                    this.chargeTime = 0;
                    this.cooldown = 60; // 3 sec cooldown
                }
            } else if (this.chargeTime > 0) {
                // Lost sight drains the charge gradually rather than resetting it.
                --this.chargeTime;
            }
        }
    }


    /**
     * On every server tick for every mob, a player target that RevMobsUtil.isTargetable rejects is
     * dropped and navigation is stopped. This covers targets picked by vanilla goals as well as
     * the goals in this class.
     */
    @SubscribeEvent
    public static void onMobTargetRidingPlayer(EntityTickEvent.Pre ridingCheckEvent) {
        if (ridingCheckEvent.getEntity() instanceof net.minecraft.world.entity.Mob mob) {
            if (mob.level().isClientSide()) return;
            // if mob is targeting a player
            if (mob.getTarget() instanceof net.minecraft.world.entity.player.Player targetPlayer) {
                // if player is now NonTargetable
                if (!RevMobsUtil.isTargetable(targetPlayer)) {
                    // The target is cleared at once, but the mob's target goals can pick the
                    // player again later if isTargetable changes.
                    mob.setTarget(null);
                    mob.getNavigation().stop(); // stop pathfinding
                }
            }
        }
    }
}
