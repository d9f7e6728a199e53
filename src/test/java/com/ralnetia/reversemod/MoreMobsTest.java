/*
 * Exercises the mod's reversed behaviours for overworld mobs on the flat world that ModTestBase
 * prepares. Each test spawns a mob near the player, advances the server with tick or tickUntil,
 * and then checks effects, health, blocks, items or reported sounds. The helpers read shared
 * state. count totals an item whether it is held or lying on the ground, running reports whether a
 * mob is executing an ExclusiveGoal, and heard captures the server's printed report. Several tests
 * also inspect ModEvents.mobPlacedBlocks, the mod's static record of blocks its mobs placed.
 */
package com.ralnetia.reversemod;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.stream.Stream;

import com.ralnetia.reversemod.effects.ModEffects;
import com.ralnetia.reversemod.events.ModEvents;
import com.ralnetia.reversemod.util.ExclusiveGoal;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.dolphin.Dolphin;
import net.minecraft.world.entity.animal.fish.Cod;
import net.minecraft.world.entity.animal.goat.Goat;
import net.minecraft.world.entity.animal.golem.CopperGolem;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.animal.golem.SnowGolem;
import net.minecraft.world.entity.animal.parrot.Parrot;
import net.minecraft.world.entity.animal.rabbit.Rabbit;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerData;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class MoreMobsTest extends ModTestBase {
    /**
     * Sums stack sizes over the first 41 inventory slots and over every item entity within 40
     * blocks of the player. Items that a mob tossed but the player has not yet picked up are
     * therefore counted too.
     */
    private int count(Item item) {
        int n = 0;
        for (int i = 0; i < 41; i++) if (player.getInventory().getItem(i).is(item)) n += player.getInventory().getItem(i).getCount();
        for (ItemEntity e : level.getEntitiesOfClass(ItemEntity.class, player.getBoundingBox().inflate(40)))
            if (e.getItem().is(item)) n += e.getItem().getCount();
        return n;
    }

    /**
     * True while any running goal of the mob is an ExclusiveGoal. The tests use this as the sign
     * that the mod has taken the mob over.
     */
    private static boolean running(Mob mob) {
        return mob.goalSelector.getAvailableGoals().stream().anyMatch(g -> g.isRunning() && g.getGoal() instanceof ExclusiveGoal);
    }

    private Block at(BlockPos pos, int dx, int dy, int dz) {
        return level.getBlockState(pos.offset(dx, dy, dz)).getBlock();
    }

    /**
     * Fills a 17 by 17 square around the origin, two blocks deep at y -60 and -59, with water.
     * This submerges the player's feet and head on the flat ground at y -60.
     */
    private void water() {
        for (int x = -8; x <= 8; x++) for (int z = -8; z <= 8; z++) for (int y = -60; y <= -59; y++)
            level.setBlock(new BlockPos(x, y, z), Blocks.WATER.defaultBlockState(), 3);
    }

    /** What the server reports (sounds included) while ticking. */
    private String heard(int ticks) {
        // Swaps System.out for a buffer and switches the static MinecraftServer.PRINT flag on, so
        // the server's report lands in the buffer. The finally block restores both even if ticking
        // throws, so later tests are not left printing into a dead buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf));
        MinecraftServer.PRINT = true;
        try { tick(ticks); } finally { MinecraftServer.PRINT = false; System.setOut(out); }
        return buf.toString();
    }

    /**
     * The test waits up to 200 ticks for the first bone, then ticks 200 more. A total of only 2 or
     * 3 bones shows that the toss is not repeated.
     */
    @Test
    void wolfTossesBonesOnce() {
        spawn(EntityTypes.WOLF, 0, 0, 8);
        tickUntil(200, () -> count(Items.BONE) > 0);
        tick(200);
        int bones = count(Items.BONE);
        assertTrue(bones >= 2 && bones <= 3, "bones " + bones);
    }

    /**
     * The 60-tick NON_TOUCHABLE effect holds the rabbit off, so it must still be brown at tick 50.
     * It must turn EVIL within the next 30 ticks, after the effect expires at tick 60. Health
     * falling from the default 20 to 17 and then to 14 checks that each bite takes 3 points.
     */
    @Test
    void rabbitTurnsKillerAndBitesUnlessUntouchable() {
        player.addEffect(new MobEffectInstance(ModEffects.NON_TOUCHABLE, 60, 0));
        Rabbit rabbit = spawn(EntityTypes.RABBIT, 0, 0, 8);
        tick(50);
        assertEquals(Rabbit.Variant.BROWN, rabbit.getVariant());
        tickUntil(30, () -> rabbit.getVariant() == Rabbit.Variant.EVIL);
        assertTrue(player.hasEffect(MobEffects.SPEED));
        tickUntil(200, () -> player.getHealth() == 17);
        tickUntil(60, () -> player.getHealth() == 14);
    }

    /**
     * Within 4 ticks the first goat horn variant must be reported. The goat, spawned 1.5 blocks
     * from the player, must by then be more than half a block above the ground at y -60 and past
     * absolute z 3.
     */
    @Test
    void goatLaunchesItselfAwayWithHorn() {
        Goat goat = spawn(EntityTypes.GOAT, 0, 0, 1.5);
        String sounds = heard(4);
        assertTrue(sounds.contains("sound " + SoundEvents.GOAT_HORN_SOUND_VARIANTS.get(0).value()), sounds);
        assertTrue(goat.getY() > -59.5 && goat.getZ() > 3, goat.toString());
    }

    @Test
    void parrotMimicsHostileSoundsLoud() {
        spawn(EntityTypes.PARROT, 0, 0, 3);
        // Each expected line is built as "sound " plus the sound plus a trailing space. The space
        // stops a sound whose name merely begins with one of these ten from matching.
        List<String> scary = Stream.of(SoundEvents.ENDER_DRAGON_GROWL, SoundEvents.WITHER_SPAWN, SoundEvents.CREEPER_PRIMED,
                SoundEvents.GENERIC_EXPLODE.value(), SoundEvents.GHAST_SCREAM, SoundEvents.WARDEN_ROAR, SoundEvents.PHANTOM_BITE,
                SoundEvents.LIGHTNING_BOLT_THUNDER, SoundEvents.ZOMBIE_BREAK_WOODEN_DOOR, SoundEvents.END_PORTAL_SPAWN).map(s -> "sound " + s + " ").toList();
        String sounds = "";
        // Listens in windows of 100 ticks, up to 200 windows, until some reported line carries
        // volume 2.0.
        for (int i = 0; i < 200 && !sounds.contains("volume 2.0"); i++) sounds = heard(100);
        // orElseThrow fails the test when no loud line appeared in any window.
        String line = sounds.lines().filter(l -> l.contains("volume 2.0")).findFirst().orElseThrow();
        assertTrue(scary.stream().anyMatch(line::contains), line);
    }

    /**
     * The player's air dropping below the full 300 marks the dolphin's hold. During the hold the
     * player must have Slowness with amplifier 1 and the dolphin must be within 5 blocks. Moving
     * the player out to x 12.5 must end the hold within 4 ticks and leave NON_TOUCHABLE with over
     * 390 ticks remaining.
     */
    @Test
    void dolphinDrownsSwimmerThenLetsGo() {
        water();
        Dolphin dolphin = spawn(EntityTypes.DOLPHIN, 0, 0, 8);
        tickUntil(300, () -> player.getAirSupply() < 300);
        assertEquals(1, player.getEffect(MobEffects.SLOWNESS).getAmplifier());
        assertTrue(dolphin.distanceTo(player) < 5);
        player.teleportTo(12.5, -60, 0.5);
        tick(4);
        assertTrue(player.getEffect(ModEffects.NON_TOUCHABLE).getDuration() > 390);
    }

    /**
     * On dry ground the squid gives no Blindness for 20 ticks. Once the area is flooded, Blindness
     * must appear within 10 ticks with more than 130 ticks left.
     */
    @Test
    void squidInksSwimmersOnly() {
        spawn(EntityTypes.SQUID, 0, 0, 3);
        tick(20);
        assertFalse(player.hasEffect(MobEffects.BLINDNESS));
        water();
        tickUntil(10, () -> player.hasEffect(MobEffects.BLINDNESS));
        assertTrue(player.getEffect(MobEffects.BLINDNESS).getDuration() > 130);
    }

    @Test
    void snowGolemCrownsPlayerThenWaits() {
        player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.LEATHER_HELMET));
        // Builds a glass wall three blocks high on the ring at Chebyshev distance 9 from the
        // origin. It pens the player and the golem inside a 17 by 17 area.
        for (int x = -9; x <= 9; x++) for (int z = -9; z <= 9; z++) for (int y = -60; y <= -58; y++)
            if (Math.max(Math.abs(x), Math.abs(z)) == 9) level.setBlock(new BlockPos(x, y, z), Blocks.GLASS.defaultBlockState(), 3);
        SnowGolem golem = spawn(EntityTypes.SNOW_GOLEM, 0, 0, 6);
        // The golem must swap the helmet for a carved pumpkin. The helmet is then counted once,
        // held or dropped, so it is neither lost nor duplicated.
        tickUntil(200, () -> player.getItemBySlot(EquipmentSlot.HEAD).is(Blocks.CARVED_PUMPKIN.asItem()));
        assertEquals(1, count(Items.LEATHER_HELMET));
        tick(40);
        assertTrue(golem.distanceTo(player) > 5);
        tick(200);
        player.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
        // A second golem, spawned one block away after the head is emptied, must not crown the
        // player within 300 ticks. The snow golem type stays on cooldown, which the message puts
        // at 900 ticks.
        spawn(EntityTypes.SNOW_GOLEM, 0, 0, 1);
        tick(300);
        assertTrue(player.getItemBySlot(EquipmentSlot.HEAD).isEmpty(), "snow golems wait 900 ticks");
    }

    @Test
    void ironGolemTowersPunchesAndGivesUp() {
        IronGolem golem = spawn(EntityTypes.IRON_GOLEM, 0, 0, 6);
        // The first punch takes the player from 20 to 17. The golem then towers up three blocks,
        // from ground level -60 to y -57.
        tickUntil(200, () -> player.getHealth() == 17);
        tickUntil(400, () -> golem.getY() == -57);
        BlockPos base = BlockPos.containing(golem.getX(), -60, golem.getZ());
        for (int y = 0; y < 3; y++) {
            assertSame(Blocks.DIRT, at(base, 0, y, 0));
            assertTrue(ModEvents.mobPlacedBlocks.contains(base.above(y)));
            // Each glass block sits beside the tower, forming a pillar. The player, teleported on
            // top of it, stands at the golem's height of y -57 within reach of its punch.
            level.setBlock(base.offset(1, y, 0), Blocks.GLASS.defaultBlockState(), 3);
        }
        player.teleportTo(base.getX() + 1.5, -57, base.getZ() + 0.5);
        tickUntil(40, () -> player.getHealth() == 12);
        player.teleportTo(base.getX() + 15.5, -60, base.getZ() + 0.5);
        // With the player 15 blocks away, the tower's bottom block must be cleared within 20
        // ticks.
        tickUntil(20, () -> at(base, 0, 0, 0) == Blocks.AIR);
        tickUntil(400, () -> player.getHealth() == 9);
        tickUntil(400, () -> golem.getY() == -57);
        BlockPos second = BlockPos.containing(golem.getX(), -60, golem.getZ());
        player.teleportTo(golem.getX() + 15, -60, golem.getZ());
        // After the second tower, moving the player away must stop the goal within 60 ticks. The
        // tower must be gone from the world and from mobPlacedBlocks, and it must leave no item
        // drops behind.
        tickUntil(60, () -> !running(golem));
        assertSame(Blocks.AIR, at(second, 0, 1, 0));
        assertFalse(ModEvents.mobPlacedBlocks.contains(second));
        assertEquals(0, level.getEntitiesOfClass(ItemEntity.class, golem.getBoundingBox().inflate(30)).size(), "no drops");
    }

    @Test
    void villagerCagesPlayer() {
        Villager villager = spawn(EntityTypes.VILLAGER, 0, 0, 6);
        villager.setVillagerData(new VillagerData(VillagerProfession.FLETCHER, 1));
        BlockPos feet = player.blockPosition();
        // The fletching table appears on the north side of the feet and fills that foot-level
        // wall. The space above it stays air, so after placing it the villager must have lost its
        // profession.
        tickUntil(300, () -> at(feet, 0, 0, -1) == Blocks.FLETCHING_TABLE);
        assertTrue(villager.getVillagerData().profession().is(VillagerProfession.NONE));
        for (BlockPos p : List.of(feet.east(), feet.south(), feet.west(), feet.above().east(), feet.above().south(), feet.above().west(), feet.above(2))) {
            assertSame(Blocks.OAK_PLANKS, level.getBlockState(p).getBlock(), p.toString());
            assertTrue(ModEvents.mobPlacedBlocks.contains(p));
        }
        assertSame(Blocks.AIR, at(feet, 0, 1, -1));
        tick(10);
        // The 1 or 2 sticks are counted in the inventory or on the ground nearby.
        assertTrue(count(Items.STICK) >= 1 && count(Items.STICK) <= 2);
    }

    private void fillInventory() {
        // Slot i gets i + 1 bones, so every stack size is distinct and names its original slot.
        // The helmet and the offhand stick are items that must stay where they are.
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) player.getInventory().setItem(i, new ItemStack(Items.BONE, i + 1));
        player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.LEATHER_HELMET));
        player.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Items.STICK));
    }

    @Test
    void copperGolemShufflesInventoryWithoutLoss() {
        fillInventory();
        CopperGolem golem = spawn(EntityTypes.COPPER_GOLEM, 0, 0, 6);
        // The lock appearing and then going away brackets the shuffle.
        tickUntil(300, () -> player.hasEffect(ModEffects.INVENTORY_LOCK));
        tickUntil(300, () -> !player.hasEffect(ModEffects.INVENTORY_LOCK));
        tick(2);
        assertFalse(running(golem));
        Inventory inv = player.getInventory();
        int moved = 0;
        // seen is indexed by stack size minus one and rejects any size seen twice. With every slot
        // still holding bones, this proves the result is a permutation with nothing lost, merged
        // or duplicated. For example, slot 0 holding 5 bones means the stack from slot 4 moved
        // there, and moved counts it.
        boolean[] seen = new boolean[Inventory.INVENTORY_SIZE];
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
            int n = inv.getItem(i).getCount();
            assertTrue(inv.getItem(i).is(Items.BONE) && !seen[n - 1]);
            seen[n - 1] = true;
            if (n != i + 1) moved++;
        }
        assertTrue(moved > 0);
        assertTrue(player.getItemBySlot(EquipmentSlot.HEAD).is(Items.LEATHER_HELMET) && player.getOffhandItem().is(Items.STICK));
        assertTrue(golem.getMainHandItem().isEmpty());
    }

    @Test
    void copperGolemFollowsThenGivesUp() {
        fillInventory();
        CopperGolem golem = spawn(EntityTypes.COPPER_GOLEM, 0, 0, 3);
        tickUntil(200, () -> player.hasEffect(ModEffects.INVENTORY_LOCK));
        // A 4-block step must lift the lock within 2 ticks. The golem then catches up and
        // reapplies it. A 25-block jump lifts the lock for good, ends the goal, and leaves the
        // golem's hand empty.
        player.teleportTo(player.getX(), player.getY(), player.getZ() - 4);
        tick(2);
        assertFalse(player.hasEffect(ModEffects.INVENTORY_LOCK));
        tickUntil(200, () -> player.hasEffect(ModEffects.INVENTORY_LOCK));
        player.teleportTo(player.getX(), player.getY(), player.getZ() - 25);
        tick(2);
        assertFalse(player.hasEffect(ModEffects.INVENTORY_LOCK));
        assertFalse(running(golem));
        assertTrue(golem.getMainHandItem().isEmpty());
    }

    @Test
    void oneMobPerTypePerPlayerButThreeFish() {
        Parrot first = spawn(EntityTypes.PARROT, 0, 0, 2);
        Parrot second = spawn(EntityTypes.PARROT, 0, 0, 4);
        List<Cod> fish = Stream.of(1, 2, 3, 4).map(i -> spawn(EntityTypes.COD, i, 0, -3)).toList();
        tick(4);
        assertTrue(running(first));
        assertFalse(running(second));
        assertEquals(3, fish.stream().filter(MoreMobsTest::running).count());
        first.teleportTo(60, -60, 60);
        tick(4);
        assertTrue(running(second));
    }
}
