/*
 * Checks what each farm animal does to a nearby player and the cooldown it leaves. Chickens throw
 * eggs, sheep strip armour or build a boat trap, cows fence the player in, and wild horses kick.
 * Bees hand over poppies, polar bears carry off tamed wolves, turtles trample farmland, and foxes
 * steal the held item. Small helpers count entities, held and dropped items and blocks, and read
 * the per-type cooldown from RevMobsUtil. The sheep, boat and cow tests read and write ModEvents'
 * static boatLockTimers, keyed by player id, and mobPlacedBlocks, keyed by block position.
 */
package com.ralnetia.reversemod;

import com.ralnetia.reversemod.effects.ModEffects;
import com.ralnetia.reversemod.events.ModEvents;
import com.ralnetia.reversemod.util.RevMobsUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.animal.chicken.Chicken;
import net.minecraft.world.entity.animal.equine.Horse;
import net.minecraft.world.entity.animal.fox.Fox;
import net.minecraft.world.entity.animal.polarbear.PolarBear;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.entity.animal.turtle.Turtle;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownEgg;
import net.minecraft.world.entity.vehicle.boat.Boat;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EndRodBlock;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class FarmAnimalsTest extends ModTestBase {
    /**
     * Lists every loaded entity of the given class, already cast to it.
     */
    private <T extends Entity> List<T> all(Class<T> c) {
        return level.getAllEntities().stream().filter(c::isInstance).map(c::cast).toList();
    }

    /**
     * Sums the stack sizes of an item across inventory slots 0 to 35, the hotbar and main storage,
     * so armour and offhand slots are not counted.
     */
    private int held(Item item) {
        int n = 0;
        for (int i = 0; i < 36; i++) if (player.getInventory().getItem(i).is(item)) n += player.getInventory().getItem(i).getCount();
        return n;
    }

    private int onGround(Item item) {
        return all(ItemEntity.class).stream().filter(e -> e.getItem().is(item)).mapToInt(e -> e.getItem().getCount()).sum();
    }

    private boolean is(BlockPos pos, Block block) {
        return level.getBlockState(pos).is(block);
    }

    /**
     * Cooldowns are looked up by mob type name against the level's game time.
     */
    private boolean cooling(String type) {
        return RevMobsUtil.isMobTypeOnCooldown(type, level);
    }

    /**
     * Spawns an ordinary oak boat three blocks south of the player.
     */
    private Boat boat() {
        Boat boat = new Boat(EntityTypes.OAK_BOAT, level, () -> Items.OAK_BOAT);
        boat.setPos(player.getX(), player.getY(), player.getZ() + 3);
        level.addFreshEntity(boat);
        return boat;
    }

    @Test
    void chickenThrowsEggsEvery11GoalTicks() {
        spawn(EntityTypes.CHICKEN, 0, 0, 6);
        List<ThrownEgg> eggs = new ArrayList<>();
        List<Long> times = new ArrayList<>();
        double up = 0;
        // Each tick records every egg not seen before, together with its spawn time and vertical
        // speed, and checks its direction.
        for (int i = 0; i < 90; i++) {
            tick(1);
            for (ThrownEgg egg : all(ThrownEgg.class)) {
                if (eggs.contains(egg)) continue;
                eggs.add(egg);
                times.add(level.getGameTime());
                // The chicken is at z 6 and the player at the origin, so a throw toward the player
                // has negative z speed.
                assertTrue(egg.getDeltaMovement().z < -0.5, "thrown toward the player");
                up += egg.getDeltaMovement().y;
            }
        }
        // In 90 ticks exactly five eggs arrive, 22 game ticks apart; mob goals run every other
        // tick, so that is 11 goal ticks.
        assertEquals(5, eggs.size(), "" + times);
        assertTrue(up > 0, "aimed above the player");
        for (int i = 1; i < times.size(); i++) assertEquals(22, times.get(i) - times.get(i - 1));
        tick(40);
        assertTrue(eggs.stream().allMatch(Entity::isRemoved), "eggs break where they hit");
    }

    @Test
    void babyChickensMostlyCancelled() {
        int joined = 0;
        // Out of 400 baby chicks, at least one and fewer than 50 may join the level, so the
        // cancellation is random, real and not total.
        for (int i = 0; i < 400; i++) {
            Chicken chick = EntityTypes.CHICKEN.create(level, EntitySpawnReason.COMMAND);
            chick.setBaby(true);
            if (level.addFreshEntity(chick)) joined++;
        }
        assertTrue(joined > 0 && joined < 50, "joined " + joined);
        // An adult chicken still joins.
        assertTrue(level.addFreshEntity(EntityTypes.CHICKEN.create(level, EntitySpawnReason.COMMAND)));
    }

    /** Spawns a sheep beside an armoured player until its coin flip gives the wanted branch. */
    private Sheep sheepRolls(boolean trap) {
        for (int i = 0; i < 40; i++) {
            // Jumping 5000 ticks ahead each round puts any earlier sheep cooldown well in the
            // past.
            level.setGameTime(level.getGameTime() + 5000);
            // Each round resets the player: out of any trap boat, back to the origin, and with a
            // leather helmet in both the head and feet slots.
            player.stopRiding();
            player.teleportTo(0.5, -60, 0.5);
            player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.LEATHER_HELMET));
            player.setItemSlot(EquipmentSlot.FEET, new ItemStack(Items.LEATHER_HELMET));
            Sheep sheep = spawn(EntityTypes.SHEEP, 2, 0, 0);
            // Either branch shows within 40 ticks: being seated means the trap, while an empty
            // head slot means the armour was stripped.
            tickUntil(40, () -> player.isPassenger() || player.getItemBySlot(EquipmentSlot.HEAD).isEmpty());
            // Keeps the sheep only when the branch matches; otherwise it is discarded and the roll
            // repeats, up to 40 times.
            if (player.isPassenger() == trap) return sheep;
            sheep.discard();
        }
        throw new AssertionError("the sheep never chose that branch");
    }

    @Test
    void sheepStripsArmour() {
        sheepRolls(false);
        assertTrue(player.getItemBySlot(EquipmentSlot.FEET).isEmpty());
        // Both stripped pieces lie as item entities within two blocks of the player.
        assertEquals(2, onGround(Items.LEATHER_HELMET));
        assertTrue(all(ItemEntity.class).stream().allMatch(e -> e.distanceTo(player) < 2));
        assertTrue(cooling("sheep"));
        // 401 more ticks are enough for the strip cooldown to end.
        level.setGameTime(level.getGameTime() + 401);
        assertFalse(cooling("sheep"));
    }

    @Test
    void sheepBuildsBoatTrap() {
        BlockPos p = player.blockPosition();
        // A solid plank sits south of the player, where the trap later puts a slab, as checked
        // below.
        level.setBlock(p.south(), Blocks.OAK_PLANKS.defaultBlockState(), 3);
        Sheep sheep = sheepRolls(true);
        // boatLockTimers holds the game time when the player may leave the boat; the remainder
        // here must be 59 to 79 ticks.
        long lock = ModEvents.boatLockTimers.get(player.getUUID()) - level.getGameTime();
        assertTrue(lock >= 59 && lock <= 79, "lock " + lock);
        Boat boat = (Boat) player.getVehicle();
        // The trap boat is invulnerable and carries the revmobs_mob_boat tag in its persistent
        // data.
        assertTrue(boat.isInvulnerable() && boat.getPersistentData().getBooleanOr("revmobs_mob_boat", false));
        // The trap lies on the north-south line through the player: a slab one south, an end rod
        // one north facing south, a sticky piston two north, and observers three and four north.
        tickUntil(40, () -> is(p.relative(Direction.NORTH, 4), Blocks.OBSERVER));
        assertTrue(is(p.south(), Blocks.OAK_SLAB) && is(p.relative(Direction.NORTH, 2), Blocks.STICKY_PISTON) && is(p.relative(Direction.NORTH, 3), Blocks.OBSERVER));
        assertEquals(Direction.SOUTH, level.getBlockState(p.north()).getValue(EndRodBlock.FACING));
        // Every trap position from four north to one south, except the player's own block, is
        // recorded as mob-placed.
        for (int i = -4; i <= 1; i++) if (i != 0) assertTrue(ModEvents.mobPlacedBlocks.contains(p.relative(Direction.SOUTH, i)));
        // Any item entities left are helmets from earlier strip rounds, so clearing the trap
        // dropped no blocks.
        assertTrue(all(ItemEntity.class).stream().allMatch(e -> e.getItem().is(Items.LEATHER_HELMET)), "cleared without drops");
        tick(120);
        assertTrue(cooling("sheep"));
        // After 120 more ticks the sheep is still cooling down and has moved off to between 5.5
        // and 15.5 blocks away.
        assertTrue(sheep.distanceTo(player) >= 5.5 && sheep.distanceTo(player) <= 15.5, "" + sheep.distanceTo(player));
        // The trap cooldown outlasts the 120 ticks but ends within 1100 more.
        level.setGameTime(level.getGameTime() + 1100);
        assertFalse(cooling("sheep"));
    }

    @Test
    void mountingRules() {
        Boat boat = boat();
        // Sheep and endermen cannot board a boat, while the player can.
        assertFalse(spawn(EntityTypes.SHEEP, 0, 0, 5).startRiding(boat));
        assertFalse(spawn(EntityTypes.ENDERMAN, 0, 0, 5).startRiding(boat));
        assertTrue(player.startRiding(boat));
        // A lock ending 10 ticks from now makes stopRiding do nothing; once game time reaches the
        // stored value, dismounting works.
        ModEvents.boatLockTimers.put(player.getUUID(), level.getGameTime() + 10);
        player.stopRiding();
        assertSame(boat, player.getVehicle());
        level.setGameTime(level.getGameTime() + 10);
        player.stopRiding();
        assertNull(player.getVehicle());
    }

    @Test
    void mobBoatDiscardedAfter60EmptyTicks() {
        Boat boat = boat();
        // A marked mob boat is removed on the first tick after 60 empty ones. The 30 empty ticks
        // before the player boards do not count, so the count restarts when someone rides.
        ModEvents.markMobBoat(boat);
        tick(30);
        player.startRiding(boat);
        tick(5);
        player.stopRiding();
        tick(60);
        assertFalse(boat.isRemoved());
        tick(1);
        assertTrue(boat.isRemoved());
    }

    @Test
    void cowFencesPlayerIn() {
        // Starting off-centre at x 0.2, z 0.8 checks that the cow moves the player to the block
        // centre.
        player.teleportTo(0.2, -60, 0.8);
        BlockPos p = player.blockPosition();
        // The plank east and the wheat west test how the fence ring treats existing blocks: the
        // solid plank stays and is not recorded, while the crop is replaced with fence.
        level.setBlock(p.east(), Blocks.OAK_PLANKS.defaultBlockState(), 3);
        level.setBlock(p.west(), Blocks.WHEAT.defaultBlockState(), 3);
        spawn(EntityTypes.COW, 0, 0, 2);
        tickUntil(20, () -> is(p.north(), Blocks.OAK_FENCE));
        assertEquals(0.5, player.getX(), 1e-9);
        assertEquals(0.5, player.getZ(), 1e-9);
        for (BlockPos ring : List.of(p.north(), p.north().east(), p.south().east(), p.south(), p.south().west(), p.west(), p.north().west())) {
            assertTrue(is(ring, Blocks.OAK_FENCE) && ModEvents.mobPlacedBlocks.contains(ring), "" + ring);
        }
        assertTrue(is(p.east(), Blocks.OAK_PLANKS) && !ModEvents.mobPlacedBlocks.contains(p.east()));
        // The broken crop's wheat counts whether still on the ground or already picked up; one or
        // two items are allowed.
        int wheat = onGround(Items.WHEAT) + held(Items.WHEAT);
        assertTrue(wheat >= 1 && wheat <= 2, "wheat " + wheat);
        assertTrue(cooling("cow"));
    }

    @Test
    void wildHorseKicksTamedDoesNot() {
        Horse horse = spawn(EntityTypes.HORSE, 0, 0, 6);
        // The horse does nothing while tamed; after untaming, the 60-tick non-touchable effect
        // keeps the player unharmed through the next 50 ticks.
        horse.setTamed(true);
        tick(60);
        horse.setTamed(false);
        player.addEffect(new MobEffectInstance(ModEffects.NON_TOUCHABLE, 60, 0));
        tick(50);
        assertEquals(20.0f, player.getHealth());
        tickUntil(100, () -> player.getHealth() < 20);
        // A kick costs exactly 2 health and launches the player upward and more than 4 blocks from
        // the horse.
        assertEquals(18.0f, player.getHealth());
        tick(3);
        assertTrue(player.getY() > -59.5 && horse.distanceTo(player) > 4, "launched");
        assertTrue(cooling("horse"));
    }

    @Test
    void beeGivesTwoPoppies() {
        spawn(EntityTypes.BEE, 0, 0, 6);
        tickUntil(200, () -> held(Items.POPPY) == 2);
        assertTrue(cooling("bee"));
    }

    @Test
    void polarBearSnatchesPetAndFlees() {
        // A tame wolf targeting the player stands on one side, and a polar bear on the other.
        Wolf wolf = spawn(EntityTypes.WOLF, 4, 0, 0);
        wolf.setTame(true);
        wolf.setTarget(player);
        PolarBear bear = spawn(EntityTypes.POLAR_BEAR, -4, 0, 0);
        // The bear takes the wolf as a passenger; a few ticks later the wolf is sitting and has
        // dropped its target.
        tickUntil(100, () -> wolf.getVehicle() == bear);
        tick(4);
        assertTrue(wolf.isOrderedToSit() && wolf.getTarget() == null);
        double d = bear.distanceTo(player);
        tick(100);
        // Over the next 100 ticks the bear ends up more than 10 blocks further from the player.
        assertTrue(bear.distanceTo(player) > d + 10, "flees");
    }

    @Test
    void turtleTramplesFarmlandAndCountsHits() {
        // Farmland with wheat on it, four blocks east and south of the block under the player.
        BlockPos f = player.blockPosition().below().offset(4, 0, 4);
        level.setBlock(f, Blocks.FARMLAND.defaultBlockState(), 3);
        level.setBlock(f.above(), Blocks.WHEAT.defaultBlockState(), 3);
        Turtle turtle = spawn(EntityTypes.TURTLE, -3, 0, 0);
        // The turtle has no panic goal.
        assertTrue(turtle.goalSelector.getAvailableGoals().stream().noneMatch(g -> g.getGoal() instanceof PanicGoal));
        // Trampling turns the farmland to dirt, removes the crop and drops its items.
        tickUntil(200, () -> is(f, Blocks.DIRT));
        assertTrue(level.getBlockState(f.above()).isAir());
        assertFalse(all(ItemEntity.class).isEmpty(), "the crop drops");
        player.attack(turtle);
        // Each player hit is counted in the turtle's persistent data under revmobs_turtle_hits.
        assertEquals(1, turtle.getPersistentData().getIntOr("revmobs_turtle_hits", 0));
    }

    @Test
    void foxStealsMainHandItemAndFlees() {
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.EMERALD, 5));
        Fox fox = spawn(EntityTypes.FOX, 0, 0, 5);
        // The fox first sits near the player, then takes the item no sooner than about 118 ticks
        // after sitting.
        tickUntil(60, fox::isSitting);
        long sat = level.getGameTime();
        tickUntil(200, () -> player.getMainHandItem().isEmpty());
        assertTrue(level.getGameTime() - sat >= 118, "sat " + (level.getGameTime() - sat));
        // The whole stack of 5 moves to the fox's main hand.
        assertEquals(5, fox.getItemBySlot(EquipmentSlot.MAINHAND).getCount());
        tick(60);
        assertTrue(fox.distanceTo(player) > 8, "flees");
    }

    @Test
    void foxTakesNothingFromEmptyHand() {
        // The emerald sits in slot 5 while the main hand is empty, and it must stay where it is.
        player.getInventory().setItem(5, new ItemStack(Items.EMERALD));
        Fox fox = spawn(EntityTypes.FOX, 0, 0, 5);
        tickUntil(60, fox::isSitting);
        // With nothing to take, the fox still leaves.
        tickUntil(300, () -> fox.distanceTo(player) > 6);
        assertTrue(fox.getItemBySlot(EquipmentSlot.MAINHAND).isEmpty());
        assertTrue(player.getInventory().getItem(5).is(Items.EMERALD));
    }
}
