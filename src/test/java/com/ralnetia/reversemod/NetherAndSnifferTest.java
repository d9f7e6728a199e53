/*
 * Checks the mod's behaviour for nether mobs, warped fungus, the zombie villager and the sniffer,
 * each in a small scene built around the player. The unjoined helper creates a mob without adding
 * it to the level. This lets a test equip it, or give it goals and brain memory, before
 * addFreshEntity, so the assertions right after that call show what the mod changes as the mob
 * joins. Other tests read ModEvents.mobPlacedBlocks, ModEvents.boatLockTimers and the per-type
 * cooldowns from RevMobsUtil.
 */
package com.ralnetia.reversemod;

import com.ralnetia.reversemod.effects.ModEffects;
import com.ralnetia.reversemod.events.ModEvents;
import com.ralnetia.reversemod.util.ExclusiveGoal;
import com.ralnetia.reversemod.util.RevMobsUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.TemptGoal;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.animal.happyghast.HappyGhast;
import net.minecraft.world.entity.animal.sniffer.Sniffer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.minecraft.world.entity.monster.spider.CaveSpider;
import net.minecraft.world.entity.monster.zombie.ZombieVillager;
import net.minecraft.world.entity.projectile.hurtingprojectile.LargeFireball;
import net.minecraft.world.entity.vehicle.boat.Boat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class NetherAndSnifferTest extends ModTestBase {
    /**
     * Creates the mob and places it relative to the player but does not add it to the level. The
     * caller must call addFreshEntity itself.
     */
    private <T extends Mob> T unjoined(net.minecraft.world.entity.EntityType<T> type, double dx, double dy, double dz) {
        T mob = type.create(level, EntitySpawnReason.COMMAND);
        mob.setPos(player.getX() + dx, player.getY() + dy, player.getZ() + dz);
        return mob;
    }

    private boolean hasGoal(Mob mob, Class<?> cls) {
        // Looks at every registered goal, running or not.
        return mob.goalSelector.getAvailableGoals().stream().anyMatch(g -> cls.isInstance(g.getGoal()));
    }

    @Test
    void warpedFungusNearbyBlindsAndNauseates() {
        // Fungus 5 blocks east at foot level and 3 blocks overhead leave the player unaffected for
        // 40 ticks. A third fungus at offset (-4, 2, 4) must bring Blindness within 21 ticks,
        // together with Nausea, and the Blindness must have at most 100 ticks left.
        BlockPos p = player.blockPosition();
        level.setBlock(p.offset(5, 0, 0), Blocks.WARPED_FUNGUS.defaultBlockState(), 3);
        level.setBlock(p.offset(0, 3, 0), Blocks.WARPED_FUNGUS.defaultBlockState(), 3);
        tick(40);
        assertFalse(player.hasEffect(MobEffects.BLINDNESS));
        level.setBlock(p.offset(-4, 2, 4), Blocks.WARPED_FUNGUS.defaultBlockState(), 3);
        tickUntil(21, () -> player.hasEffect(MobEffects.BLINDNESS));
        assertTrue(player.hasEffect(MobEffects.NAUSEA));
        assertTrue(player.getEffect(MobEffects.BLINDNESS).getDuration() <= 100);
    }

    @Test
    void snifferCreepsBehindAndNudgesThePlayer() {
        // Yaw 0 faces south, so the sniffer at z -8 starts behind the player. Once it leaves
        // IDLING it must be within 3 blocks, since the squared distance is below 9. Within 3 more
        // ticks the player must be pushed more than 0.05 further south.
        player.setYRot(0);
        Sniffer sniffer = spawn(EntityTypes.SNIFFER, 3, 0, -8);
        double z = player.getZ();
        tickUntil(300, () -> sniffer.getState() != Sniffer.State.IDLING);
        assertTrue(sniffer.distanceToSqr(player) < 9);
        tick(3);
        assertTrue(player.getZ() > z + 0.05, "nudged along the look");
    }

    @Test
    void watchedSnifferFleesThenRests() {
        // The sniffer starts 6 blocks ahead, in the player's view, and must hold exactly that
        // distance for 15 ticks. It must then get beyond 15 blocks within 80 ticks. After the
        // player turns away to yaw 180, it must stay within half a block of where it stopped for
        // 100 ticks.
        player.setYRot(0);
        Sniffer sniffer = spawn(EntityTypes.SNIFFER, 0, 0, 6);
        tick(15);
        assertEquals(6, sniffer.getZ() - player.getZ(), 0.01, "waits while watched");
        tickUntil(80, () -> sniffer.distanceToSqr(player) > 15 * 15);
        tick(80);
        double far = sniffer.distanceTo(player);
        player.setYRot(180);
        tick(100);
        assertEquals(far, sniffer.distanceTo(player), 0.5, "rests instead of sneaking back");
    }

    @Test
    void caveSpiderWithersItselfAndFleesThenDropsWitherWhenLow() {
        // Within 4 ticks of spawning next to the player, the spider must carry Wither with
        // amplifier 1 and then move beyond 6 blocks. Placed back at 2 blocks with 1 health, it
        // must lose Wither within 3 ticks and flee past 15 blocks.
        CaveSpider spider = spawn(EntityTypes.CAVE_SPIDER, 2, 0, 0);
        tickUntil(4, () -> spider.hasEffect(MobEffects.WITHER));
        assertEquals(1, spider.getEffect(MobEffects.WITHER).getAmplifier());
        tickUntil(60, () -> spider.distanceTo(player) > 6);
        spider.setPos(player.getX() + 2, player.getY(), player.getZ());
        spider.setHealth(1);
        tickUntil(3, () -> !spider.hasEffect(MobEffects.WITHER));
        tickUntil(80, () -> spider.distanceTo(player) > 15);
    }

    @Test
    void zombieVillagerWearsAHelmetWithEmptyHands() {
        // The axe is equipped before the mob joins. After joining, the mob must wear a leather
        // helmet with an empty main hand.
        ZombieVillager zv = unjoined(EntityTypes.ZOMBIE_VILLAGER, 20, 0, 0);
        zv.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_AXE));
        level.addFreshEntity(zv);
        assertTrue(zv.getItemBySlot(EquipmentSlot.HEAD).is(Items.LEATHER_HELMET));
        assertTrue(zv.getItemBySlot(EquipmentSlot.MAINHAND).isEmpty());
    }

    @Test
    void zombieVillagerBoatsRoofsAndCuresThePlayer() {
        spawn(EntityTypes.ZOMBIE_VILLAGER, 8, 0, 0);
        // The player must be put in a boat, with a lock timer keyed by the player's UUID. A plank
        // roof then appears 3 blocks above, checked at two opposite corners and the recorded
        // centre. Next come Weakness, then Absorption and Regeneration II, which are the effects a
        // golden apple gives. The timer must then be cleared and the type put on cooldown.
        tickUntil(200, () -> player.getVehicle() instanceof Boat);
        assertTrue(ModEvents.boatLockTimers.containsKey(player.getUUID()));
        BlockPos roof = player.blockPosition().above(3);
        tickUntil(40, () -> level.getBlockState(roof.south().east()).is(Blocks.OAK_PLANKS));
        assertTrue(level.getBlockState(roof.north().west()).is(Blocks.OAK_PLANKS));
        assertTrue(ModEvents.mobPlacedBlocks.contains(roof));
        tickUntil(80, () -> player.hasEffect(MobEffects.WEAKNESS));
        tickUntil(80, () -> player.hasEffect(MobEffects.ABSORPTION));
        assertEquals(1, player.getEffect(MobEffects.REGENERATION).getAmplifier());
        assertFalse(ModEvents.boatLockTimers.containsKey(player.getUUID()));
        assertTrue(RevMobsUtil.isMobTypeOnCooldown("zombie_villager", level));
    }

    @Test
    void zombieVillagerFollowsARiderAndLetsGoOutOfRange() {
        // The player rides a boat of their own, and the zombie villager must reach them and reach
        // them again after being moved 8 blocks away. After dismounting, the player must end up in
        // a different boat within 20 ticks. Moving the mob 30 blocks off must stop its exclusive
        // goal within 6 ticks.
        Boat own = new Boat(EntityTypes.OAK_BOAT, level, () -> Items.OAK_BOAT);
        own.setPos(player.getX(), player.getY(), player.getZ());
        level.addFreshEntity(own);
        player.startRiding(own);
        ZombieVillager zv = spawn(EntityTypes.ZOMBIE_VILLAGER, 8, 0, 0);
        tickUntil(200, () -> zv.distanceTo(player) < 3);
        tick(10);
        zv.setPos(player.getX() + 8, zv.getY(), player.getZ());
        tickUntil(200, () -> zv.distanceTo(player) < 3);
        player.stopRiding();
        tickUntil(20, () -> player.getVehicle() instanceof Boat b && b != own);
        zv.setPos(player.getX() + 30, zv.getY(), player.getZ());
        tickUntil(6, () -> !hasGoalRunning(zv));
    }

    private boolean hasGoalRunning(Mob mob) {
        return mob.goalSelector.getAvailableGoals().stream().anyMatch(g -> g.isRunning() && g.getGoal() instanceof ExclusiveGoal);
    }

    @Test
    void hoglinPlantsWarpedFungusBehindThePlayer() {
        // Facing south puts "behind" at the block north of the player. The AvoidEntityGoal added
        // before joining must be gone once the hoglin is in the level.
        player.setYRot(0);
        Hoglin hoglin = unjoined(EntityTypes.HOGLIN, 7, 0, 0);
        hoglin.goalSelector.addGoal(1, new AvoidEntityGoal<>(hoglin, net.minecraft.world.entity.player.Player.class, 8, 1, 1));
        level.addFreshEntity(hoglin);
        assertFalse(hasGoal(hoglin, AvoidEntityGoal.class));
        BlockPos behind = player.blockPosition().north();
        tickUntil(200, () -> level.getBlockState(behind).is(Blocks.WARPED_FUNGUS));
        assertTrue(ModEvents.mobPlacedBlocks.contains(behind));
        assertTrue(RevMobsUtil.isMobTypeOnCooldown("hoglin", level));
    }

    @Test
    void blazeBuildsAHumanFarmAroundThePlayer() {
        Blaze blaze = spawn(EntityTypes.BLAZE, 3, 0, 0);
        // c is the farm's centre, three blocks west and north of the blaze's block.
        BlockPos c = blaze.blockPosition().offset(-3, 0, -3);
        // The dirt, lava and bedrock sit inside the farm's space. The later checks expect the dirt
        // and the lava to be cleared to air while the bedrock at c.above(2) stays.
        level.setBlock(c.offset(4, 3, 4), Blocks.DIRT.defaultBlockState(), 3);
        level.setBlock(c.offset(6, -1, 6), Blocks.LAVA.defaultBlockState(), 3);
        level.setBlock(c.offset(0, 2, 0), Blocks.BEDROCK.defaultBlockState(), 3);
        // The whole farm must be built within 4 ticks. Nothing may be dropped while building. The
        // player must end up centred on c with long NON_TOUCHABLE, and the blaze type must go on
        // cooldown.
        tickUntil(4, () -> player.hasEffect(ModEffects.NON_TOUCHABLE));
        assertTrue(level.getBlockState(c).is(Blocks.CAMPFIRE));
        assertTrue(level.getBlockState(c.west().west()).is(Blocks.CHEST) && level.getBlockState(c.east()).is(Blocks.HOPPER));
        assertTrue(level.getBlockState(c.offset(1, 3, -1)).is(Blocks.GLASS) && level.getBlockState(c.above(6)).is(Blocks.GLASS));
        assertTrue(ModEvents.mobPlacedBlocks.containsAll(java.util.List.of(c, c.east().east(), c.above(6), c.offset(-1, 1, 0))));
        assertTrue(level.getBlockState(c.offset(4, 3, 4)).isAir() && level.getBlockState(c.offset(6, -1, 6)).isAir());
        assertTrue(level.getBlockState(c.above(2)).is(Blocks.BEDROCK));
        assertTrue(level.getAllEntities().stream().noneMatch(e -> e instanceof ItemEntity));
        assertEquals(c.getX() + 0.5, player.getX(), 0.01);
        assertEquals(c.getZ() + 0.5, player.getZ(), 0.01);
        assertTrue(player.getEffect(ModEffects.NON_TOUCHABLE).getDuration() > 390);
        assertTrue(RevMobsUtil.isMobTypeOnCooldown("blaze", level));
    }

    @Test
    void adultHappyGhastDropsTemptingAndShootsFireballs() {
        // The tempt goal and the TEMPTING_PLAYER memory are set before joining, and both must be
        // stripped when the ghast joins. The ghast must then target the player within 100 ticks
        // and own a LargeFireball within 45 ticks after that.
        HappyGhast hg = unjoined(EntityTypes.HAPPY_GHAST, 0, 4, 30);
        hg.goalSelector.addGoal(2, new TemptGoal(hg, 1, s -> true, false));
        hg.getBrain().setMemory(MemoryModuleType.TEMPTING_PLAYER, player);
        level.addFreshEntity(hg);
        assertFalse(hasGoal(hg, TemptGoal.class));
        assertFalse(hg.getBrain().hasMemoryValue(MemoryModuleType.TEMPTING_PLAYER));
        tickUntil(100, () -> hg.getTarget() == player);
        tickUntil(45, () -> level.getAllEntities().stream().anyMatch(e -> e instanceof LargeFireball f && f.getOwner() == hg));
    }

    @Test
    void babyHappyGhastFleesThenTurnsHostileWhenGrown() {
        // As a baby it must flee beyond 10 blocks without a target. After setAge(0) and one tick,
        // the persistent revmobs_hostile_applied flag must be set and the avoid goal removed, and
        // the ghast must then target the player.
        HappyGhast hg = unjoined(EntityTypes.HAPPY_GHAST, 0, 0, 6);
        hg.setBaby(true);
        level.addFreshEntity(hg);
        tickUntil(100, () -> hg.distanceTo(player) > 10);
        assertNull(hg.getTarget());
        hg.setAge(0);
        tick(1);
        assertTrue(hg.getPersistentData().getBooleanOr("revmobs_hostile_applied", false));
        assertFalse(hasGoal(hg, AvoidEntityGoal.class));
        tickUntil(100, () -> hg.getTarget() == player);
    }
}
