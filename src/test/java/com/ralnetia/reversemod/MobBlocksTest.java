/*
 * Covers the wither skeleton's last stand and summoning ritual, the wither that hunts its
 * sacrifice, and ModEvents.mobPlacedBlocks, the set of positions that count as mob-placed. Tracked
 * blocks must drop nothing when broken or blown up, must follow a piston push, must be untracked
 * when a player places over them, and must be reloaded after a server restart. Helpers read
 * boolean persistent flags, hit a wither skeleton at a set health, scan around it for ritual
 * blocks, list dropped items near the origin and place blocks at y -60 with optional tracking.
 */
package com.ralnetia.reversemod;

import com.ralnetia.reversemod.effects.ModEffects;
import com.ralnetia.reversemod.events.ModEvents;
import com.ralnetia.reversemod.util.RevMobsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.skeleton.WitherSkeleton;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class MobBlocksTest extends ModTestBase {
    /**
     * A missing key reads as false.
     */
    private static boolean flag(Entity e, String key) {
        return e.getPersistentData().getBoolean(key).orElse(false);
    }

    /**
     * Health is set before the single player hit, so the value passed in decides whether the
     * last-stand threshold is crossed.
     */
    private WitherSkeleton hitSkeleton(float health) {
        WitherSkeleton sk = spawn(EntityTypes.WITHER_SKELETON, 0, 0, 4);
        sk.setHealth(health);
        player.attack(sk);
        return sk;
    }

    /**
     * Scans a 7 by 4 by 7 box, from x and z -3 to 3 and from y 0 to 3 around the skeleton's block,
     * for soul sand or wither skeleton skulls.
     */
    private List<BlockPos> ritualBlocks(WitherSkeleton sk) {
        List<BlockPos> out = new ArrayList<>();
        for (int x = -3; x <= 3; x++) for (int y = 0; y <= 3; y++) for (int z = -3; z <= 3; z++) {
            BlockPos p = sk.blockPosition().offset(x, y, z);
            if (level.getBlockState(p).is(Blocks.SOUL_SAND) || level.getBlockState(p).is(Blocks.WITHER_SKELETON_SKULL)) out.add(p);
        }
        return out;
    }

    /**
     * The search box spans x and z from -30 to 30 and y from -70 to -40, which covers every
     * placement these tests make.
     */
    private List<ItemEntity> items(Block block) {
        return level.getEntitiesOfClass(ItemEntity.class, new AABB(-30, -70, -30, 30, -40, 30),
                i -> i.getItem().is(block.asItem()));
    }

    /**
     * Flag 3 updates neighbours and notifies clients. With tracked true the position is also added
     * to mobPlacedBlocks, as if a mob had placed it.
     */
    private BlockPos put(int x, int z, Block block, boolean tracked) {
        BlockPos pos = new BlockPos(x, -60, z);
        level.setBlock(pos, block.defaultBlockState(), 3);
        if (tracked) ModEvents.mobPlacedBlocks.add(pos);
        return pos;
    }

    /**
     * A hit at 1 health triggers the protocol: full health, resistance at amplifier 255, fire
     * resistance, invulnerability, no target and a cooldown. Even after invulnerability and the
     * hurt timer are cleared, 100 generic damage is refused and health stays full.
     */
    @Test
    void lastStandSavesWitherSkeleton() {
        WitherSkeleton sk = hitSkeleton(1);
        assertEquals(sk.getMaxHealth(), sk.getHealth());
        assertTrue(flag(sk, "wither_protocol_active"));
        assertEquals(255, sk.getEffect(MobEffects.RESISTANCE).getAmplifier());
        assertTrue(sk.hasEffect(MobEffects.FIRE_RESISTANCE));
        assertTrue(sk.isInvulnerable());
        assertNull(sk.getTarget());
        assertTrue(RevMobsUtil.isMobTypeOnCooldown("wither_skeleton", level));
        sk.setInvulnerable(false);
        sk.invulnerableTime = 0;
        assertFalse(sk.hurtServer(level, level.damageSources().generic(), 100));
        assertEquals(sk.getMaxHealth(), sk.getHealth());
    }

    /**
     * With non-touchable active the skeleton dies at 1 health. Without it, 40% health (8 of 20)
     * does not trigger the protocol, 20% (4) does, and the next skeleton at 1 health dies because
     * the wither_skeleton cooldown is now running.
     */
    @Test
    void lastStandOnlyForTouchablePlayerBelowThirtyPercentOffCooldown() {
        player.addEffect(new MobEffectInstance(ModEffects.NON_TOUCHABLE, 100));
        assertTrue(hitSkeleton(1).isDeadOrDying());
        player.removeEffect(ModEffects.NON_TOUCHABLE);
        WitherSkeleton healthy = hitSkeleton(20 * 0.4f);
        assertFalse(flag(healthy, "wither_protocol_active"));
        healthy.discard();
        assertTrue(flag(hitSkeleton(20 * 0.2f), "wither_protocol_active"));
        assertTrue(hitSkeleton(1).isDeadOrDying());
    }

    /**
     * Within 300 ticks six ritual blocks stand with no wither yet. Within 100 more, a wither
     * flagged hunt_skeleton appears, every built block is air, and the skeleton is marked done and
     * sacrificed, has left the protocol, is vulnerable again and has no effects.
     */
    @Test
    void ritualBuildsTAndSummonsHuntingWither() {
        WitherSkeleton sk = hitSkeleton(1);
        tickUntil(300, () -> ritualBlocks(sk).size() == 6);
        assertTrue(level.getEntitiesOfClass(WitherBoss.class, sk.getBoundingBox().inflate(10)).isEmpty());
        List<BlockPos> built = ritualBlocks(sk);
        tickUntil(100, () -> !level.getEntitiesOfClass(WitherBoss.class, sk.getBoundingBox().inflate(10)).isEmpty());
        WitherBoss wither = level.getEntitiesOfClass(WitherBoss.class, sk.getBoundingBox().inflate(10)).get(0);
        assertTrue(flag(wither, "hunt_skeleton"));
        assertTrue(built.stream().allMatch(p -> level.getBlockState(p).isAir()));
        assertTrue(flag(sk, "wither_ritual_done") && flag(sk, "wither_sacrifice") && !flag(sk, "wither_protocol_active"));
        assertFalse(sk.isInvulnerable());
        assertTrue(sk.getActiveEffects().isEmpty());
    }

    /**
     * An obsidian ring one block up around the skeleton takes the place of some ritual spots.
     * After the ritual completes, every obsidian block is still there.
     */
    @Test
    void ritualLeavesBlocksItCouldNotReplace() {
        WitherSkeleton sk = hitSkeleton(1);
        List<BlockPos> ring = new ArrayList<>();
        for (int x = -1; x <= 1; x++) for (int z = -1; z <= 1; z++) if (x != 0 || z != 0) ring.add(sk.blockPosition().offset(x, 1, z));
        ring.forEach(p -> level.setBlock(p, Blocks.OBSIDIAN.defaultBlockState(), 3));
        tickUntil(300, () -> flag(sk, "wither_ritual_done"));
        assertTrue(ring.stream().allMatch(p -> level.getBlockState(p).is(Blocks.OBSIDIAN)));
    }

    /**
     * A player break of the first ritual block found fails, and the soul sand stays in place.
     */
    @Test
    void ritualBlocksCannotBeBrokenWhileBuilding() {
        WitherSkeleton sk = hitSkeleton(1);
        tickUntil(100, () -> !ritualBlocks(sk).isEmpty());
        BlockPos base = ritualBlocks(sk).get(0);
        assertFalse(level.playerBreakBlock(player, base));
        assertTrue(level.getBlockState(base).is(Blocks.SOUL_SAND));
    }

    /**
     * The flags are set by hand to stand in for a finished ritual. Within 20 ticks the wither has
     * cut the skeleton to 3 health or less and targets it, while the skeleton targets nothing and
     * stays within 1 block of its start in x and z. One tick after the skeleton dies, the wither's
     * hunt flag is cleared.
     */
    @Test
    void witherHuntsItsSacrifice() {
        WitherSkeleton sk = spawn(EntityTypes.WITHER_SKELETON, 0, 0, 6);
        sk.getPersistentData().putBoolean("wither_ritual_done", true);
        sk.getPersistentData().putBoolean("wither_sacrifice", true);
        WitherBoss wither = spawn(EntityTypes.WITHER, 4, 3, 6);
        wither.getPersistentData().putBoolean("hunt_skeleton", true);
        double x = sk.getX(), z = sk.getZ();
        tick(20);
        assertTrue(sk.getHealth() <= 3);
        assertSame(sk, wither.getTarget());
        assertNull(sk.getTarget());
        assertEquals(x, sk.getX(), 1);
        assertEquals(z, sk.getZ(), 1, "each chase (re)path still takes a 0.25 step");
        tickUntil(200, () -> !sk.isAlive());
        tick(1);
        assertFalse(flag(wither, "hunt_skeleton"));
    }

    /**
     * makeInvulnerable starts the wither's spawn charge. With no skeleton to hunt, the flag
     * survives the first 150 ticks and must be dropped within the next 100.
     */
    @Test
    void chargingWitherWaitsThenDropsHuntWithoutPrey() {
        WitherBoss wither = spawn(EntityTypes.WITHER, 0, 3, 20);
        wither.makeInvulnerable();
        wither.getPersistentData().putBoolean("hunt_skeleton", true);
        tick(150);
        assertTrue(flag(wither, "hunt_skeleton"));
        tickUntil(100, () -> !flag(wither, "hunt_skeleton"));
    }

    /**
     * Breaking the tracked planks drops nothing and removes their tracking, while the untracked
     * planks drop one item. An upward sticky piston is extended, and breaking its head also clears
     * the tracked base, with no piston item and no tracking left.
     */
    @Test
    void brokenMobBlocksDropNothing() {
        BlockPos mob = put(2, 3, Blocks.OAK_PLANKS, true), own = put(-2, 3, Blocks.OAK_PLANKS, false);
        level.playerBreakBlock(player, mob);
        level.playerBreakBlock(player, own);
        assertTrue(level.getBlockState(mob).isAir() && level.getBlockState(own).isAir());
        assertEquals(1, items(Blocks.OAK_PLANKS).size());
        assertFalse(ModEvents.mobPlacedBlocks.contains(mob));
        BlockPos piston = put(4, 3, Blocks.STICKY_PISTON, true);
        level.setBlock(piston, Blocks.STICKY_PISTON.defaultBlockState().setValue(PistonBaseBlock.FACING, Direction.UP), 3);
        assertTrue(level.movePiston(piston, true));
        level.playerBreakBlock(player, piston.above());
        assertTrue(level.getBlockState(piston).isAir() && level.getBlockState(piston.above()).isAir());
        assertTrue(items(Blocks.STICKY_PISTON).isEmpty());
        assertFalse(ModEvents.mobPlacedBlocks.contains(piston));
    }

    /**
     * An east-facing piston pushes the tracked planks from x 5 to 6, and the new position is
     * tracked. The untracked pumpkin is pushed from 6 to 7 and still drops one item when broken.
     */
    @Test
    void pushedMobBlockStaysTracked() {
        BlockPos piston = put(4, 3, Blocks.STICKY_PISTON, false);
        level.setBlock(piston, Blocks.STICKY_PISTON.defaultBlockState().setValue(PistonBaseBlock.FACING, Direction.EAST), 3);
        BlockPos pushed = put(5, 3, Blocks.OAK_PLANKS, true), pumpkin = put(6, 3, Blocks.CARVED_PUMPKIN, false);
        assertTrue(level.movePiston(piston, true));
        assertTrue(level.getBlockState(pushed.east()).is(Blocks.OAK_PLANKS));
        assertTrue(ModEvents.mobPlacedBlocks.contains(pushed.east()));
        level.playerBreakBlock(player, pumpkin.east());
        assertEquals(1, items(Blocks.CARVED_PUMPKIN).size());
    }

    /**
     * Both positions are tracked air. Dirt placed by the player untracks its position, while dirt
     * placed by a wither skeleton leaves its position tracked.
     */
    @Test
    void playerPlacingUntracks() {
        BlockPos a = put(2, 3, Blocks.AIR, true), b = put(3, 3, Blocks.AIR, true);
        level.entityPlaceBlock(player, a, Blocks.DIRT.defaultBlockState());
        level.entityPlaceBlock(spawn(EntityTypes.WITHER_SKELETON, 3, 0, 5), b, Blocks.DIRT.defaultBlockState());
        assertFalse(ModEvents.mobPlacedBlocks.contains(a));
        assertTrue(ModEvents.mobPlacedBlocks.contains(b));
    }

    /**
     * A power 3 blast at x 11.5 clears both blocks. The tracked planks drop nothing and lose their
     * tracking, and the untracked pumpkin drops one item.
     */
    @Test
    void explosionsDropNoMobBlocks() {
        BlockPos mob = put(10, 0, Blocks.OAK_PLANKS, true), own = put(12, 0, Blocks.CARVED_PUMPKIN, false);
        level.explode(null, 11.5, -59.5, 0.5, 3, Level.ExplosionInteraction.BLOCK);
        assertTrue(level.getBlockState(mob).isAir() && level.getBlockState(own).isAir());
        assertTrue(items(Blocks.OAK_PLANKS).isEmpty());
        assertEquals(1, items(Blocks.CARVED_PUMPKIN).size());
        assertFalse(ModEvents.mobPlacedBlocks.contains(mob));
    }

    /**
     * Stopping the server empties the static set and drops the interaction claim, so the claim is
     * not restored later. A new server on the same worldDir reloads exactly a and b. level is
     * reassigned because the old reference belongs to the stopped server, and a fresh player
     * breaking a gets no drop.
     */
    @Test
    void mobBlocksSurviveRestart() {
        BlockPos a = put(2, 3, Blocks.OAK_PLANKS, true), b = put(3, 3, Blocks.OAK_PLANKS, true);
        WitherSkeleton sk = spawn(EntityTypes.WITHER_SKELETON, 0, 0, 4);
        assertTrue(RevMobsUtil.tryClaimInteraction("test", sk, player, 1));
        server.stop();
        assertTrue(ModEvents.mobPlacedBlocks.isEmpty());
        assertFalse(RevMobsUtil.isInteractionHolder("test", sk, player));
        server = new MinecraftServer(worldDir);
        server.start();
        assertEquals(Set.of(a, b), Set.copyOf(ModEvents.mobPlacedBlocks));
        level = server.overworld();
        assertTrue(level.getBlockState(a).is(Blocks.OAK_PLANKS));
        level.playerBreakBlock(server.addNewPlayer("Player"), a);
        assertTrue(level.getBlockState(a).isAir());
        assertTrue(items(Blocks.OAK_PLANKS).isEmpty());
    }
}
