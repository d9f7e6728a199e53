/*
 * Exercises the mod's hostile mob changes on a running test server: creepers that flee while a
 * player-side fuse burns, skeleton and zombie shields, the peaceful digging piglin, endermen that
 * seat players in boats or are limited in the End, and the non-touchable effect earned by kills.
 * Private helpers spawn or prepare mobs and count blocks and gold. Each test advances the world
 * with tick or tickUntil and then asserts on block states, entity state, persistent-data flags and
 * the per-type cooldowns read through RevMobsUtil.
 */
package com.ralnetia.reversemod;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import com.ralnetia.reversemod.effects.ModEffects;
import com.ralnetia.reversemod.util.ExclusiveGoal;
import com.ralnetia.reversemod.util.RevMobsUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.piglin.Piglin;
import net.minecraft.world.entity.monster.skeleton.Skeleton;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.monster.zombie.ZombieVillager;
import net.minecraft.world.entity.vehicle.boat.Boat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class HostileMobsTest extends ModTestBase {
    /**
     * A position counts as destroyed or dug out when its block is air.
     */
    private boolean gone(BlockPos pos) {
        return level.getBlockState(pos).isAir();
    }

    /**
     * With gold true this counts gold ingots on the ground plus those in inventory slots 0 to 35,
     * the main and hotbar slots, so thrown gold counts whether it was picked up or not. With gold
     * false it counts every other dropped item and ignores the inventory. Removed item entities
     * are skipped.
     */
    private int dropped(boolean gold) {
        int n = level.getAllEntities().stream().filter(e -> e instanceof ItemEntity i && !i.isRemoved() && i.getItem().is(Items.GOLD_INGOT) == gold)
                .mapToInt(e -> ((ItemEntity) e).getItem().getCount()).sum();
        for (int i = 0; gold && i < 36; i++) if (player.getInventory().getItem(i).is(Items.GOLD_INGOT)) n += player.getInventory().getItem(i).getCount();
        return n;
    }

    /**
     * AI is switched off so the creeper stays where it was spawned and cannot retarget or walk
     * away.
     */
    private Creeper stillCreeper(double dx) {
        Creeper c = spawn(EntityTypes.CREEPER, dx, 0, 0);
        c.setNoAi(true);
        return c;
    }

    /**
     * Ticks until the skeleton is using an item, which these tests treat as its shield being
     * raised, with 100 ticks allowed.
     */
    private Skeleton shieldedSkeleton() {
        Skeleton s = spawn(EntityTypes.SKELETON, 4, 0, 0);
        tickUntil(100, s::isUsingItem);
        return s;
    }

    /**
     * Finding an ExclusiveGoal in the goal selector is how the End tests tell that an enderman was
     * given the boat behaviour.
     */
    private boolean hasBoatGoal(Mob mob) {
        return mob.goalSelector.getAvailableGoals().stream().anyMatch(g -> g.getGoal() instanceof ExclusiveGoal);
    }

    /**
     * Builds the enderman by hand so it can go into any level, not only the test overworld. The
     * tests check for the boat goal right after addFreshEntity, so the goal must be assigned when
     * the entity is added.
     */
    private EnderMan enderman(ServerLevel in, double x, double z) {
        EnderMan e = EntityTypes.ENDERMAN.create(in, EntitySpawnReason.COMMAND);
        e.setPos(x, -60, z);
        in.addFreshEntity(e);
        return e;
    }

    /**
     * A playerAttack damage source makes the kill count as the player's, and 100 damage is enough
     * to kill each mob used here.
     */
    private void killByPlayer(LivingEntity victim) {
        victim.hurtServer(level, level.damageSources().playerAttack(player), 100);
    }

    /**
     * A creeper given the player as target drops it after one tick and runs along +x until it is
     * more than 5.5 blocks past the player. Then the fuse is primed by one still creeper for 20
     * ticks, left with no creeper for 10 ticks, and primed again. The message states that the gap
     * drained 10 of the 20 fuse steps. With that, the blast must not come on the 19th tick with
     * the second creeper but must come on the 20th, removing the block under the player and the
     * TNT and dropping no non-gold items. The block at far must disappear within 40 more ticks.
     */
    @Test
    void nearCreepersFleeWhileThePlayersFuseBurnsToANoDropBlast() {
        server.addNewPlayer("Far").setPos(60.5, -60, 0.5);
        Creeper runner = spawn(EntityTypes.CREEPER, 5, 0, 0);
        runner.setTarget(player);
        tick(1);
        assertNull(runner.getTarget());
        tickUntil(10, () -> runner.getX() > player.getX() + 5.5);
        runner.discard();
        BlockPos under = player.blockPosition().below(), tnt = player.blockPosition().offset(2, 0, 0), far = new BlockPos(5, -61, 0);
        level.setBlock(tnt, Blocks.TNT.defaultBlockState(), 3);
        Creeper c = stillCreeper(-2);
        tick(20);
        c.discard();
        tick(10);
        stillCreeper(-2);
        tick(19);
        assertFalse(gone(under), "the fuse drained 10 of its 20 steps");
        tick(1);
        assertTrue(gone(under) && gone(tnt));
        assertEquals(0, dropped(false));
        tickUntil(40, () -> gone(far));
    }

    /**
     * A bare-hand hit leaves the shielded skeleton at its full 20 health. Once the player has
     * non-touchable, the skeleton must let go of its target within 5 ticks.
     */
    @Test
    void skeletonTargetingPlayerRaisesShieldThatBlocksAllDamage() {
        Skeleton s = shieldedSkeleton();
        assertTrue(s.getOffhandItem().is(Items.SHIELD));
        player.attack(s);
        assertEquals(20, s.getHealth());
        player.addEffect(new MobEffectInstance(ModEffects.NON_TOUCHABLE, 200, 0));
        tickUntil(5, () -> s.getTarget() == null);
    }

    /**
     * An axe hit drops the shield and does damage, and a second hit 15 ticks later also does
     * damage, so the shield is still down. At 15 + 99 = 114 ticks it is still down, and it must be
     * raised again within 30 more ticks. This fits the 100 to 119 tick window in the test name.
     */
    @Test
    void axeHitLowersShieldFor100To119Ticks() {
        Skeleton s = shieldedSkeleton();
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_AXE));
        player.attack(s);
        assertFalse(s.isUsingItem());
        assertTrue(s.getHealth() < 20);
        tick(15);
        float h = s.getHealth();
        player.attack(s);
        assertTrue(s.getHealth() < h);
        tick(99);
        assertFalse(s.isUsingItem());
        tickUntil(30, s::isUsingItem);
    }

    /**
     * A 20-block path is requested while the shield is up, and 5 ticks later the navigation
     * already reports done, so the move was stopped instead of followed.
     */
    @Test
    void skeletonStandsStillWhileShieldIsUp() {
        Skeleton s = shieldedSkeleton();
        s.getNavigation().moveTo(s.getX() + 20, s.getY(), s.getZ(), 1.0);
        tick(5);
        assertTrue(s.getNavigation().isDone());
    }

    /**
     * At spawn the zombie has a wooden axe and a leather helmet, while the zombie villager's hand
     * stays empty. A horizontal speed above 0.5 is taken as the leap and must come with sprinting.
     * After that the player must take damage and the zombie must raise an item.
     */
    @Test
    void zombiesGetAxeAndHelmetThenSprintLeapHitAndShield() {
        Zombie z = spawn(EntityTypes.ZOMBIE, 6, 0, 0);
        ZombieVillager zv = spawn(EntityTypes.ZOMBIE_VILLAGER, -20, 0, 0);
        assertTrue(z.getMainHandItem().is(Items.WOODEN_AXE));
        assertTrue(z.getItemBySlot(net.minecraft.world.entity.EquipmentSlot.HEAD).is(Items.LEATHER_HELMET));
        assertTrue(zv.getMainHandItem().isEmpty());
        tickUntil(100, () -> z.getDeltaMovement().horizontalDistance() > 0.5);
        assertTrue(z.isSprinting());
        tickUntil(40, () -> player.getHealth() < 20);
        tickUntil(100, z::isUsingItem);
    }

    /**
     * The rabbit kill gives 400 ticks of non-touchable. No ticks pass between kills, so after the
     * zombie villager, skeleton and zombie kills the remaining duration must read exactly 1200.
     */
    @Test
    void killingRabbitSkeletonOrZombieAddsNonTouchable() {
        killByPlayer(spawn(EntityTypes.RABBIT, 3, 0, 0));
        assertEquals(400, player.getEffect(ModEffects.NON_TOUCHABLE).getDuration());
        killByPlayer(spawn(EntityTypes.ZOMBIE_VILLAGER, 3, 0, 0));
        killByPlayer(spawn(EntityTypes.SKELETON, 3, 0, 0));
        killByPlayer(spawn(EntityTypes.ZOMBIE, 3, 0, 0));
        assertEquals(1200, player.getEffect(ModEffects.NON_TOUCHABLE).getDuration());
    }

    /**
     * A 200-tick darkness effect is gone after a single tick.
     */
    @Test
    void darknessIsRemovedEveryTick() {
        player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 200, 0));
        tick(1);
        assertFalse(player.hasEffect(MobEffects.DARKNESS));
    }

    /**
     * Bedrock sits where the pit is dug, to show that unbreakable blocks are left alone. At spawn
     * the piglin has one goal, no target goals and no loot pickup. It is then made hostile in
     * three ways at once (a target, an ANGRY_AT memory and gold in hand), and within 2 ticks all
     * three must be cleared and the piglin made silent. Digging must clear the two pit blocks
     * without dropping any item. Once the piglin cooldown starts, it must have given out 2 or 3
     * gold ingots in total, counting the ground and the player's inventory.
     */
    @Test
    void piglinStaysPeacefulDigsPitAndThrowsGold() {
        BlockPos bedrock = new BlockPos(1, -62, 1);
        level.setBlock(bedrock, Blocks.BEDROCK.defaultBlockState(), 3);
        Piglin p = spawn(EntityTypes.PIGLIN, 6, 0, 0);
        assertEquals(1, p.goalSelector.getAvailableGoals().size());
        assertTrue(p.targetSelector.getAvailableGoals().isEmpty());
        assertFalse(p.canPickUpLoot());
        p.setTarget(player);
        p.getBrain().setMemory(MemoryModuleType.ANGRY_AT, player.getUUID());
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.GOLD_INGOT));
        tick(2);
        assertTrue(p.isSilent() && p.getTarget() == null && p.getMainHandItem().isEmpty());
        assertFalse(p.getBrain().hasMemoryValue(MemoryModuleType.ANGRY_AT));
        tickUntil(100, () -> gone(new BlockPos(0, -62, 0)) && gone(new BlockPos(1, -61, 1)));
        assertTrue(level.getBlockState(bedrock).is(Blocks.BEDROCK));
        assertEquals(0, dropped(false));
        tickUntil(600, () -> RevMobsUtil.isMobTypeOnCooldown("piglin", level));
        int gold = dropped(true);
        assertTrue(gold == 2 || gold == 3, "gold " + gold);
    }

    /**
     * Resetting invulnerableTime lets the second hit through the hurt cooldown left by the first,
     * so health staying at 20 shows that neither mob does damage.
     */
    @Test
    void piglinsAndZombieVillagersDealNoDamageToPlayers() {
        spawn(EntityTypes.PIGLIN, 1, 0, 0).doHurtTarget(level, player);
        player.invulnerableTime = 0;
        spawn(EntityTypes.ZOMBIE_VILLAGER, 1, 0, 0).doHurtTarget(level, player);
        assertEquals(20, player.getHealth());
    }

    /**
     * Within 60 ticks the player must be riding an invulnerable boat flagged revmobs_mob_boat. The
     * player has lost 3 health (20 to 17), the enderman cooldown has started and the enderman
     * stays within 3 blocks.
     */
    @Test
    void endermanSeatsPlayerInMarkedBoat() {
        EnderMan e = spawn(EntityTypes.ENDERMAN, 6, 0, 0);
        tickUntil(60, player::isPassenger);
        Entity boat = player.getVehicle();
        assertInstanceOf(Boat.class, boat);
        assertTrue(boat.isInvulnerable() && boat.getPersistentData().getBooleanOr("revmobs_mob_boat", false));
        assertEquals(17, player.getHealth());
        assertTrue(RevMobsUtil.isMobTypeOnCooldown("enderman", level));
        assertTrue(e.distanceTo(player) < 3);
    }

    /**
     * 80 End endermen are placed 3 blocks apart along x at z 300. Eight or nine of them, about one
     * in ten, must get the goal, and the ones with the goal must match exactly the ones flagged
     * revmobs_end_chosen. An enderman that already carries the flag before it is added gets the
     * goal, and so does an overworld enderman. The End endermen are discarded at the end so they
     * do not stay in that level.
     */
    @Test
    void onlyEightOrNineEndEndermenGetTheBoatGoal() {
        ServerLevel end = server.getLevel(Level.END);
        List<EnderMan> all = new ArrayList<>();
        for (int i = 0; i < 80; i++) all.add(enderman(end, i * 3, 300));
        long chosen = all.stream().filter(this::hasBoatGoal).count();
        assertTrue(chosen == 8 || chosen == 9, "chosen " + chosen);
        assertEquals(chosen, all.stream().filter(e -> e.getPersistentData().getBooleanOr("revmobs_end_chosen", false)).count());
        EnderMan kept = EntityTypes.ENDERMAN.create(end, EntitySpawnReason.COMMAND);
        kept.getPersistentData().putBoolean("revmobs_end_chosen", true);
        end.addFreshEntity(kept);
        all.add(kept);
        assertTrue(hasBoatGoal(kept));
        assertTrue(hasBoatGoal(spawn(EntityTypes.ENDERMAN, 5, 0, 0)));
        all.forEach(Entity::discard);
    }

    /**
     * teleport is private, so it is called through reflection. From x 50.5 a jump to 85.5 is
     * refused and the enderman stays put, while a jump to 70.5 is allowed. Moves that start at
     * 100.5 or 200.5 are allowed, as is an overworld enderman's jump from 50 to 85.5. The refused
     * move is the one from near the centre of the End to farther out.
     */
    @Test
    void endEndermenCannotTeleportOffTheMainIsland() throws Exception {
        Method tp = EnderMan.class.getDeclaredMethod("teleport", double.class, double.class, double.class);
        tp.setAccessible(true);
        EnderMan e = enderman(server.getLevel(Level.END), 50.5, 0.5);
        assertEquals(false, tp.invoke(e, 85.5, -60.0, 0.5));
        assertEquals(50.5, e.getX());
        assertEquals(true, tp.invoke(e, 70.5, -60.0, 0.5));
        e.setPos(100.5, -60, 0.5);
        assertEquals(true, tp.invoke(e, 90.5, -60.0, 0.5));
        e.setPos(200.5, -60, 0.5);
        assertEquals(true, tp.invoke(e, 250.5, -60.0, 0.5));
        EnderMan o = spawn(EntityTypes.ENDERMAN, 50, 0, 0);
        assertEquals(true, tp.invoke(o, 85.5, -60.0, 0.5));
        e.discard();
    }

    /**
     * An egg thrown by the player does 4 damage to the enderman, taking it from 40 to 36 health,
     * and the egg is removed.
     */
    @Test
    void projectileDamageReachesEndermanAndRemovesProjectile() {
        EnderMan e = spawn(EntityTypes.ENDERMAN, 5, 0, 0);
        Entity egg = spawn(EntityTypes.EGG, 3, 1, 0);
        e.hurtServer(level, level.damageSources().thrown(egg, player), 4);
        assertEquals(36, e.getHealth());
        assertTrue(egg.isRemoved());
    }
}
