/*
 * Drives two hostile behaviours and checks them tick by tick. A creaking in front of the player
 * freezes them with a movement-speed modifier while its head faces them within range and sight.
 * The freeze ends when the creaking tires after about fifty ticks, is hit, looks away, or when the
 * player is non-touchable. In the End, an ender dragon throws a bed item display at the player
 * after a delay; the bed lands, then explodes with a custom damage type and puts dragons on
 * cooldown, unless it is broken, lost, finds no landing spot, or the player leaves, dies or
 * spectates.
 */
package com.ralnetia.reversemod;

import com.ralnetia.reversemod.effects.ModEffects;
import com.ralnetia.reversemod.util.RevMobsUtil;

import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.creaking.Creaking;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class CreakingAndDragonTest extends ModTestBase {
    /**
     * The modifier id the freeze adds to the player's movement speed; its presence is what frozen
     * checks.
     */
    private static final Identifier FREEZE = Identifier.fromNamespaceAndPath("revmobs", "creaking_gaze_freeze");

    /**
     * Spawns a creaking dz blocks along z and sets its head yaw to 180, which faces negative z and
     * so back toward the player at the origin, then waits briefly for it to activate.
     */
    private Creaking creaking(double dz) {
        Creaking c = spawn(EntityTypes.CREAKING, 0, 0, dz);
        c.yHeadRot = 180;
        tickUntil(3, c::isActive);
        return c;
    }

    private boolean frozen() {
        return player.getAttribute(Attributes.MOVEMENT_SPEED).hasModifier(FREEZE);
    }

    @Test
    void creakingActivatesNearAndNeverFreezes() {
        // At 13 blocks the creaking stays inactive, while the one at 5 blocks below activates, so
        // the activation range lies between the two.
        Creaking far = spawn(EntityTypes.CREAKING, 0, 0, 13);
        tick(3);
        assertFalse(far.isActive());
        Creaking c = creaking(5);
        tick(3);
        // Being watched does not stop this creaking moving; the freeze works on the player
        // instead.
        assertTrue(c.canMove(), "looked at, it still moves");
        // A spectator no longer counts as a player to react to, so the creaking deactivates.
        player.setSpectator(true);
        tickUntil(3, () -> !c.isActive());
    }

    @Test
    void gazeFreezesUntilItLooksAway() {
        Creaking c = creaking(5);
        // Motion set before the freeze must be cleared: horizontal speed drops to zero and
        // vertical speed can no longer point upward.
        player.setDeltaMovement(0.5, 0.3, 0);
        tickUntil(4, this::frozen);
        assertEquals(0.0, player.getDeltaMovement().x);
        assertTrue(player.getDeltaMovement().y <= 0);
        assertEquals(0.0, player.getAttributeValue(Attributes.MOVEMENT_SPEED));
        assertEquals(0.0, player.getAttributeValue(Attributes.JUMP_STRENGTH));
        // The freeze also raises the vanilla frozen-ticks counter used by powder snow.
        assertTrue(player.getTicksFrozen() > 0);
        // Yaw 0 faces away from the player, which lifts the freeze and restores movement speed.
        c.yHeadRot = 0;
        tickUntil(4, () -> !frozen());
        assertTrue(player.getAttributeValue(Attributes.MOVEMENT_SPEED) > 0);
    }

    @Test
    void gazeNeedsRangeConeSightAndTouchability() {
        Creaking c = creaking(5);
        // Turning 40 degrees off the player puts it outside the gaze cone.
        c.yHeadRot = 140;
        tick(4);
        assertFalse(frozen(), "outside the cone");
        c.yHeadRot = 180;
        // Dirt from y -60 to -57 at z 2 blocks the line between the creaking at z 5 and the
        // player; clearing -59 and -58 below opens a gap that restores sight.
        for (int y = -60; y <= -57; y++) level.setBlock(new BlockPos(0, y, 2), Blocks.DIRT.defaultBlockState(), 3);
        tick(4);
        assertFalse(frozen(), "no line of sight");
        level.setBlock(new BlockPos(0, -59, 2), Blocks.AIR.defaultBlockState(), 3);
        level.setBlock(new BlockPos(0, -58, 2), Blocks.AIR.defaultBlockState(), 3);
        tickUntil(4, this::frozen);
        // Non-touchable lifts an active freeze within two ticks.
        player.addEffect(new MobEffectInstance(ModEffects.NON_TOUCHABLE, 100, 0));
        tickUntil(2, () -> !frozen());
    }

    @Test
    void creakingTiresAfterFiftyTicks() {
        Creaking c = creaking(5);
        tickUntil(4, this::frozen);
        // Within 60 ticks the creaking gives up, and its pitch is left at 75, looking down.
        tickUntil(60, () -> !frozen());
        assertEquals(75.0F, c.getXRot());
        long released = level.getGameTime();
        // Resetting pitch each tick keeps the downward look from breaking the gaze, so only the
        // rest period holds the next freeze back; it must last close to 40 ticks.
        tickUntil(50, () -> { c.setXRot(0); return frozen(); });
        assertTrue(level.getGameTime() - released >= 38, "rests 40 ticks");
    }

    @Test
    void hittingCreakingMakesItLookAway() {
        Creaking c = creaking(5);
        c.getAttribute(Attributes.MAX_HEALTH).setBaseValue(20);
        c.setHealth(20);
        tickUntil(4, this::frozen);
        player.attack(c);
        tickUntil(4, () -> !frozen());
        // A hit produces the same downward pitch of 75 as tiring.
        assertEquals(75.0F, c.getXRot());
    }

    @Test
    void frozenPlayerIsNotHurtByCreaking() {
        Creaking c = creaking(5);
        tickUntil(4, this::frozen);
        // While the player is frozen, the creaking's 4-point melee damage is rejected and health
        // stays at 20; once released, the same attack lands.
        assertFalse(player.hurtServer(level, level.damageSources().mobAttack(c), 4));
        assertEquals(20.0F, player.getHealth());
        c.yHeadRot = 0;
        tickUntil(4, () -> !frozen());
        assertTrue(player.hurtServer(level, level.damageSources().mobAttack(c), 4));
    }

    /**
     * Moves the shared player and level fields to the End, so later helpers scan the End, and
     * spawns a dragon 20 blocks east of and 12 blocks above the spawn origin.
     */
    private EnderDragon toEndWithDragon() {
        level.removeEntity(player);
        level = server.getLevel(Level.END);
        level.addFreshEntity(player);
        return spawn(EntityTypes.ENDER_DRAGON, 20, 12, 0);
    }

    private Display.ItemDisplay display() {
        // Returns the first item display found, or null; the tests expect at most one bed display
        // at a time.
        for (var e : level.getAllEntities()) if (e instanceof Display.ItemDisplay d) return d;
        return null;
    }

    /**
     * Searches a box two blocks out sideways and one up and down around the player for any bed
     * block. It returns an immutable copy because betweenClosed reuses one mutable position.
     */
    private BlockPos bedHead() {
        for (BlockPos p : BlockPos.betweenClosed(player.getBoundingBox().inflate(2, 1, 2)))
            if (level.getBlockState(p).getBlock() instanceof BedBlock) return p.immutable();
        return null;
    }

    /**
     * Waits up to 500 ticks for the thrown bed to land near the player and returns its position.
     */
    private BlockPos landBed() {
        toEndWithDragon();
        tickUntil(500, () -> bedHead() != null);
        return bedHead();
    }

    private long items() {
        return level.getAllEntities().stream().filter(e -> e instanceof ItemEntity).count();
    }

    @Test
    void dragonThrowsBedFromItsHead() {
        EnderDragon dragon = toEndWithDragon();
        long start = level.getGameTime();
        tickUntil(420, () -> display() != null);
        // The display appears about 400 ticks, or 20 seconds, after the player arrives in the End.
        assertTrue(level.getGameTime() - start >= 399, "20 s after arriving");
        Display.ItemDisplay d = display();
        assertTrue(d.getItemStack().getHoverName().getString().endsWith("Bed"));
        // A 2-tick position interpolation smooths the display's flight on clients.
        assertEquals(2, d.getPosRotInterpolationDuration());
        // The display starts exactly one block above the dragon's head part.
        assertEquals(dragon.head.getY() + 1, d.getY(), 1e-6);
        Vec3 from = d.position();
        tick(3);
        assertTrue(d.position().distanceTo(player.position()) < from.distanceTo(player.position()), "flies to the player");
    }

    @Test
    void landedBedExplodesAndHurtsNearbyPlayers() {
        AtomicReference<DamageSource> hit = new AtomicReference<>();
        // Records the source of each damage event the player finishes taking, so its type can be
        // checked.
        NeoForge.EVENT_BUS.addListener(LivingDamageEvent.Post.class, e -> { if (e.getEntity() == player) hit.set(e.getSource()); });
        BlockPos head = landBed();
        tickUntil(15, () -> bedHead() == null);
        // The blast takes 6 of the player's 20 health.
        assertEquals(14.0F, player.getHealth());
        assertTrue(hit.get().is(ResourceKey.create(Registries.DAMAGE_TYPE, Identifier.fromNamespaceAndPath("revmobs", "dragon_bed"))));
        assertTrue(level.getBlockState(head.below()).isAir(), "the blast breaks the ground");
        // No item entities means neither the bed nor the broken ground dropped anything.
        assertEquals(0, items());
        assertTrue(player.getDeltaMovement().horizontalDistance() > 0, "pushed away");
        assertTrue(RevMobsUtil.isMobTypeOnCooldown("ender_dragon", level));
    }

    /**
     * Sets a 9 by 9 area centred on the player's column. Offsets y + 60 for y from -60 to -59 give
     * 0 and 1, the layers at the player's feet and head.
     */
    private void fill(net.minecraft.world.level.block.Block b) {
        for (int x = -4; x <= 4; x++) for (int z = -4; z <= 4; z++) for (int y = -60; y <= -59; y++)
            level.setBlock(player.blockPosition().offset(x, y + 60, z), b.defaultBlockState(), 3);
    }

    /**
     * After a dud, the next throw comes no sooner than about 200 ticks, half the first delay.
     */
    private void assertRetryAfterDud() {
        long dud = level.getGameTime();
        tickUntil(220, () -> display() != null);
        assertTrue(level.getGameTime() - dud >= 199, "retry after 200 ticks");
    }

    @Test
    void noSpotOrLostDisplayIsADudRetriedSooner() {
        toEndWithDragon();
        tickUntil(420, () -> display() != null);
        // Filling the landing area with dirt while a bed is in flight leaves nowhere to land, and
        // the display vanishes within 50 ticks.
        fill(Blocks.DIRT);
        tickUntil(50, () -> display() == null);
        fill(Blocks.AIR);
        assertRetryAfterDud();
        // Discarding the display mid-flight is the second kind of dud.
        display().discard();
        tick(1);
        assertRetryAfterDud();
        // Neither dud hurts the player or leaves a bed behind.
        assertEquals(20.0F, player.getHealth());
        assertNull(bedHead());
    }

    @Test
    void breakingLandedBedDefusesIt() {
        BlockPos head = landBed();
        // Breaking the bed before it explodes leaves health, the ground below and drops untouched.
        level.playerBreakBlock(player, head);
        tick(20);
        assertNull(bedHead());
        assertEquals(20.0F, player.getHealth());
        assertFalse(level.getBlockState(head.below()).isAir());
        assertEquals(0, items());
    }

    @Test
    void leavingTheEndDyingOrSpectatingCancelsTheBed() {
        toEndWithDragon();
        tickUntil(420, () -> display() != null);
        Display.ItemDisplay d = display();
        // Switching to spectator removes the flying display on the next tick.
        player.setSpectator(true);
        tick(1);
        assertTrue(d.isRemoved());
        player.setSpectator(false);
        tickUntil(500, () -> bedHead() != null);
        BlockPos head = bedHead();
        // Keeps the End level, since level still points there while the player moves to the
        // overworld.
        ServerLevel end = level;
        end.removeEntity(player);
        server.overworld().addFreshEntity(player);
        tick(1);
        assertFalse(end.getBlockState(head).getBlock() instanceof BedBlock);
        // Points level back at the overworld so that landBed's own move to the End starts from
        // there.
        level = server.overworld();
        head = landBed();
        // Death also removes the landed bed on the next tick.
        player.kill(level);
        tick(1);
        assertFalse(end.getBlockState(head).getBlock() instanceof BedBlock);
    }
}
