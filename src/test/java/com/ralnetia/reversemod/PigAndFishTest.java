/*
 * Tests the pig that rides on the player's head and the cod that cast fishing rods at the player,
 * including the client's attack key and field of view. The ride lock is a pair of transient
 * modifiers with id RevMobsUtil.PIG_RIDE_LOCK_ID, one on movement speed and one on jump strength.
 * locked checks both of them, and lock adds one by hand. Rods are invisible armor stands found by
 * stands(). Tests that need input start a Minecraft client bound to the server and player, and
 * ModTestBase stops it after each test.
 */
package com.ralnetia.reversemod;

import java.util.List;
import java.util.function.Consumer;

import com.ralnetia.reversemod.util.RevMobsUtil;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Holder;
import net.minecraft.network.protocol.game.ClientboundSetPassengersPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.pig.Pig;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityMountEvent;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class PigAndFishTest extends ModTestBase {
    private boolean locked() {
        return player.getAttribute(Attributes.MOVEMENT_SPEED).hasModifier(RevMobsUtil.PIG_RIDE_LOCK_ID)
                && player.getAttribute(Attributes.JUMP_STRENGTH).hasModifier(RevMobsUtil.PIG_RIDE_LOCK_ID);
    }

    private void lock(Holder<Attribute> attribute) {
        // An ADD_MULTIPLIED_TOTAL modifier of -1 scales the final value by 1 - 1 = 0. This is why
        // a locked player's movement speed reads 0.0.
        player.getAttribute(attribute).addTransientModifier(
                new AttributeModifier(RevMobsUtil.PIG_RIDE_LOCK_ID, -1, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    }

    private List<ArmorStand> stands() {
        return level.getEntitiesOfClass(ArmorStand.class, player.getBoundingBox().inflate(16));
    }

    private Pig ridingPig() {
        Pig pig = spawn(EntityTypes.PIG, 3, 0, 0);
        tickUntil(60, () -> pig.getVehicle() == player);
        return pig;
    }

    private boolean onHead(Pig pig) {
        return pig.getPersistentData().getBooleanOr("revmobs_pig_on_head", false);
    }

    /**
     * Holds attack for one server tick and one client tick, then releases it, so a test sees
     * exactly one swing.
     */
    private void pressAttack(Minecraft mc) {
        mc.options.keyAttack.setDown(true);
        server.tickServer();
        mc.tick();
        mc.options.keyAttack.setDown(false);
    }

    @Test
    void pigRidesOnHeadSteersAndGetsOff() {
        Pig pig = EntityTypes.PIG.create(level, EntitySpawnReason.COMMAND);
        pig.setPos(player.getX() + 6, player.getY(), player.getZ());
        pig.setInvulnerable(true);
        level.addFreshEntity(pig);
        // The invulnerability set before joining must be cleared as the pig joins.
        assertFalse(pig.isInvulnerable());
        tickUntil(60, () -> pig.getVehicle() == player);
        assertTrue(player.connection.sentPackets().contains(new ClientboundSetPassengersPacket(player)));
        assertTrue(onHead(pig) && locked());
        assertEquals(0.0, player.getAttributeValue(Attributes.MOVEMENT_SPEED));
        ArmorStand rod = stands().get(0);
        assertTrue(rod.getPersistentData().getBooleanOr("revmobs_pig_rod", false) && rod.isInvisible() && rod.isInvulnerable());
        assertTrue(rod.getItemBySlot(EquipmentSlot.MAINHAND).is(Items.CARROT_ON_A_STICK));
        Vec3 start = player.position();
        tick(40);
        assertTrue(locked() && pig.getVehicle() == player);
        // Each tick the rod keeps exactly 0.6 blocks from the pig horizontally.
        assertEquals(0.6, Math.hypot(rod.getX() - pig.getX(), rod.getZ() - pig.getZ()), 1e-6);
        Vec3 moved = player.position().subtract(start);
        // At 0.18 a tick, 40 ticks cover 7.2 blocks, and the test accepts 90 percent of that,
        // 6.48.
        assertTrue(moved.horizontalDistance() > 40 * 0.18 * 0.9, "pushed 0.18 a tick: " + moved);
        // Since cos 60° is 0.5, a southward share above half the horizontal distance means the
        // movement is within 60 degrees of south.
        assertTrue(moved.z > moved.horizontalDistance() * 0.5, "within 60 degrees of the look (south)");
        tickUntil(30, () -> pig.getVehicle() == null);
        assertTrue(rod.isRemoved() && !locked() && !onHead(pig));
        // On getting off, the pig is placed one block east of the player. It must not mount again
        // within 100 ticks.
        assertEquals(player.getX() + 1, pig.getX(), 1e-6);
        tick(100);
        assertNull(pig.getVehicle(), "the pig waits out its cooldown");
    }

    @Test
    void refusedRideFollowsOnHeadAndAttackKeyHitsIt() {
        // Cancels every pig mount, so the pig can only end up flagged on the head without actually
        // riding.
        Consumer<EntityMountEvent> refuse = e -> e.setCanceled(e.getEntityMounting() instanceof Pig && e.isMounting());
        NeoForge.EVENT_BUS.addListener(EntityMountEvent.class, refuse);
        try {
            Minecraft mc = Minecraft.start(server, player);
            InputEvent.InteractionKeyMappingTriggered free = new InputEvent.InteractionKeyMappingTriggered(
                    InputEvent.InteractionKeyMappingTriggered.ATTACK, mc.options.keyAttack, InteractionHand.MAIN_HAND);
            // With no pig on the head, the attack trigger must pass through uncancelled.
            assertFalse(NeoForge.EVENT_BUS.post(free).isCanceled(), "no pig: the attack goes on");
            Pig pig = spawn(EntityTypes.PIG, 3, 0, 0);
            tickUntil(60, () -> onHead(pig));
            tick(2);
            assertNull(pig.getVehicle());
            assertEquals(player.getY() + player.getBbHeight(), pig.getY(), 0.1);
            float health = pig.getHealth();
            pressAttack(mc);
            assertEquals(1, mc.player.swingCount());
            assertTrue(pig.getHealth() < health, "the flagged pig on the head is hit");
        } finally {
            // The listener is on the shared NeoForge bus. Without unregistering it, it would keep
            // refusing pig mounts in later tests.
            NeoForge.EVENT_BUS.unregister(refuse);
        }
    }

    @Test
    void attackKeyHitsPigOnHeadAndItsDeathFreesThePlayer() {
        Minecraft mc = Minecraft.start(server, player);
        Pig pig = ridingPig();
        tick(1);
        ArmorStand rod = stands().get(0);
        float health = pig.getHealth();
        pressAttack(mc);
        assertEquals(1, mc.player.swingCount());
        assertTrue(pig.getHealth() < health);
        // Killing the riding pig with 1000 generic damage must remove its rod, clear its flag, and
        // lift both modifiers.
        pig.hurtServer(level, level.damageSources().generic(), 1000);
        assertTrue(rod.isRemoved() && !onHead(pig) && !locked());
    }

    @Test
    void leakedLockIsRemovedAndRodStandsAreNotRestored() {
        lock(Attributes.MOVEMENT_SPEED);
        lock(Attributes.JUMP_STRENGTH);
        // Modifiers left over with no pig riding must be removed within 20 ticks. An armor stand
        // flagged as a rod must be refused when added to the level.
        tickUntil(20, () -> !player.getAttribute(Attributes.MOVEMENT_SPEED).hasModifier(RevMobsUtil.PIG_RIDE_LOCK_ID));
        assertFalse(player.getAttribute(Attributes.JUMP_STRENGTH).hasModifier(RevMobsUtil.PIG_RIDE_LOCK_ID));
        ArmorStand stand = new ArmorStand(level, 2, -60, 2);
        stand.getPersistentData().putBoolean("revmobs_pig_rod", true);
        assertFalse(level.addFreshEntity(stand));
    }

    @Test
    void fovIsDoubledOnlyWhileLocked() {
        Minecraft mc = Minecraft.start(server, player);
        // The expected values fit 1 + (f - 1) × s. Unlocked, this gives 1 + 0.1 × 0.5 = 1.05. With
        // the speed lock alone, f is doubled to 2.2, giving 1 + 1.2 × 0.5 = 1.6, and s of 0 gives
        // 1.0.
        assertEquals(1.05f, mc.computeFov(1.1f, 0.5f), 1e-5);
        lock(Attributes.MOVEMENT_SPEED);
        assertEquals(1.6f, mc.computeFov(1.1f, 0.5f), 1e-5);
        assertEquals(1.0f, mc.computeFov(1.1f, 0f), 1e-5);
    }

    @Test
    void castEndsWhenThePlayerLeaves() {
        spawn(EntityTypes.COD, 5, 0, 0);
        tick(2);
        ArmorStand rod = stands().get(0);
        player.teleportTo(40.5, -60, 0.5);
        tick(6);
        assertTrue(rod.isRemoved());
    }

    @Test
    void threeFishFishThePlayer() {
        // Places the cod at x offsets 5 and -5 and at z offsets -5 and -15 from the player.
        for (int i = 0; i < 4; i++) spawn(EntityTypes.COD, i < 2 ? 5 - 10 * i : 0, 0, i < 2 ? 0 : 15 - 10 * i);
        tick(2);
        assertEquals(3, stands().size(), "a fourth fish gets no slot");
        assertTrue(stands().stream().allMatch(s -> s.isInvisible() && s.getItemBySlot(EquipmentSlot.MAINHAND).is(Items.FISHING_ROD)));
        int pulls = 0;
        for (int t = 0; t < 200 && !stands().isEmpty(); t++) {
            tick(1);
            Vec3 v = player.getDeltaMovement();
            // A tick with a vertical speed of exactly 0.4 counts as one pull, and each pull must
            // carry 0.8 horizontal speed. Three pulls match the three casting fish.
            if (v.y == 0.4) {
                pulls++;
                assertEquals(0.8, v.horizontalDistance(), 1e-6);
            }
        }
        assertEquals(3, pulls);
        assertTrue(stands().isEmpty());
        // No rod may return during the next 300 ticks, but one must reappear within the following
        // 120 ticks.
        tick(300);
        assertTrue(stands().isEmpty(), "all fish wait 400 ticks");
        tickUntil(120, () -> !stands().isEmpty());
    }
}
