/*
 * Checks friendly, rideable ghasts on a combined server and test client. Unmounted ghasts never
 * target players, hover near a player in range, and stay put as a platform after being dismounted.
 * A rider steers with look, forward, jump and sprint, and fires with the fireball key, whose press
 * reaches the server as GhastFireballPayload under a cooldown the server also enforces. client
 * resets the HUD's fire tick and drains queued key clicks before a test starts, and both advances
 * server and client in lockstep while posting tick events for a second player. A HUD pixel beside
 * the hotbar shows whether a shot is ready.
 */
package com.ralnetia.reversemod;

import com.ralnetia.reversemod.client.GhastHudOverlay;
import com.ralnetia.reversemod.client.GhastKeyBindings;
import com.ralnetia.reversemod.network.GhastFireballPayload;
import com.ralnetia.reversemod.util.RevmobsGhastPlatform;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.animal.pig.Pig;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.projectile.hurtingprojectile.LargeFireball;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class GhastTest extends ModTestBase {
    /**
     * Spawns a ghast 3 blocks south and dy blocks up and mounts it by right-click interaction; the
     * test fails at once if the player is not riding it.
     */
    private Ghast mounted(double dy) {
        Ghast g = spawn(EntityTypes.GHAST, 0, dy, 3);
        player.interactOn(g, InteractionHand.MAIN_HAND);
        assertSame(g, player.getVehicle());
        return g;
    }

    private Minecraft client() {
        // Setting lastFireTick to -1000 puts the HUD's last shot far in the past, so the slot
        // starts out ready.
        GhastHudOverlay.lastFireTick = -1000;
        // Consumes every pending click, so that a press queued earlier cannot fire now.
        while (GhastKeyBindings.FIREBALL_KEY.consumeClick()) {}
        return Minecraft.start(server, player);
    }

    /** Also ticks another player in the client's view, as a multiplayer client does. */
    private void both(Minecraft mc, int n) {
        // This player exists only in the client level, so each step also posts a tick event for a
        // player who is not the local rider.
        net.minecraft.world.entity.player.Player remote = new net.minecraft.world.entity.player.Player(mc.level, "Remote");
        for (int i = 0; i < n; i++) {
            server.tickServer();
            mc.tick();
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(remote));
        }
    }

    private void pressG(Minecraft mc) {
        // The key is held for a single paired tick, so exactly one press is seen.
        GhastKeyBindings.FIREBALL_KEY.setDown(true);
        both(mc, 1);
        GhastKeyBindings.FIREBALL_KEY.setDown(false);
    }

    private List<LargeFireball> fireballs() {
        // A 200-block box around the origin, reaching down to the world's bottom at y -64, covers
        // any fireball these tests spawn.
        return level.getEntitiesOfClass(LargeFireball.class, new AABB(-100, -64, -100, 100, 100, 100));
    }

    @Test
    void friendlyGhastHoversNearPlayer() {
        Ghast far = spawn(EntityTypes.GHAST, -40, 0, 0);
        tick(40);
        // At 40 blocks the ghast stays within half a block of its spawn point, beyond its 32-block
        // range.
        assertEquals(-40, far.getX() - player.getX(), 0.5, "beyond the 32-block slot range it stays");
        Ghast g = spawn(EntityTypes.GHAST, 20, 10, 0);
        // No target goals and no shooting goal remain, and maximum health is 30.
        assertTrue(g.targetSelector.getAvailableGoals().isEmpty());
        assertTrue(g.goalSelector.getAvailableGoals().stream().noneMatch(w -> w.getGoal().getClass().getSimpleName().contains("Shoot")));
        assertEquals(30f, g.getMaxHealth());
        assertEquals(30f, g.getHealth());
        tick(200);
        double d = g.distanceTo(player);
        // After 200 ticks it hovers 5 to 8.5 blocks from the player and about 3 blocks higher. It
        // faces yaw 90, which is negative x, toward the player.
        assertTrue(d > 5 && d < 8.5, "distance " + d);
        assertEquals(90f, g.getYRot(), 5f);
        assertEquals(player.getY() + 3, g.getY(), 1.0);
    }

    @Test
    void ghastNeverTargetsPlayers() {
        Ghast g = spawn(EntityTypes.GHAST, 5, 5, 0);
        Pig pig = spawn(EntityTypes.PIG, 2, 0, 0);
        // A player as target is refused and leaves the target null, while other mobs can still be
        // targeted.
        g.setTarget(player);
        assertNull(g.getTarget());
        g.setTarget(pig);
        assertSame(pig, g.getTarget());
    }

    @Test
    void rightClickMountsOnlyAFreeGhast() {
        Ghast g = spawn(EntityTypes.GHAST, 0, 2, 3);
        assertFalse(g.isNoGravity());
        // Posting the interact event directly shows the mod cancels it after mounting, so the
        // default interaction does not also run.
        assertTrue(NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, InteractionHand.MAIN_HAND, g)).isCanceled());
        assertSame(g, player.getVehicle());
        // The mounted ghast drops gravity, and the player becomes its controlling passenger.
        assertTrue(g.isNoGravity());
        assertSame(player, g.getControllingPassenger());

        Ghast busy = spawn(EntityTypes.GHAST, 8, 2, 3);
        Pig pig = spawn(EntityTypes.PIG, 8, 0, 3);
        // With a pig already in the first seat, a second player cannot board, and nobody steers.
        pig.startRiding(busy);
        var other = server.addNewPlayer("Other");
        other.interactOn(busy, InteractionHand.MAIN_HAND);
        assertNull(other.getVehicle());
        assertNull(busy.getControllingPassenger(), "a pig in the first seat steers nothing");
    }

    @Test
    void riderSteersGhast() {
        Minecraft mc = Minecraft.start(server, player);
        Ghast g = mounted(5);
        player.setYRot(90);
        player.setXRot(-30);
        // zza is the forward input, and 1 means full forward.
        player.zza = 1;
        both(mc, 1);
        // The ghast takes the rider's yaw and half the pitch, so -30 becomes -15.
        assertEquals(90f, g.getYRot());
        assertEquals(-15f, g.getXRot());
        // The seat is 2 blocks along negative x, the facing direction at yaw 90, and 3.2 blocks
        // above the ghast's position.
        assertEquals(g.getX() - 2, player.getX(), 1e-6);
        assertEquals(g.getY() + 3.2, player.getY(), 1e-6);
        both(mc, 40);
        // Each tick adds 0.08 along the look and keeps 0.9 of the previous velocity, so speed
        // tends toward 0.08 / 0.1 = 0.8. After 41 ticks it is about 0.79, and at pitch -15 its x
        // part is about -0.76.
        assertEquals(-0.764, g.getDeltaMovement().x, 0.01, "0.08 thrust along the look, 0.9 drag");
        assertEquals(0.181, g.getDeltaMovement().y, 0.01);

        player.zza = 0;
        player.setXRot(0);
        player.setJumping(true);
        double y = g.getY();
        both(mc, 20);
        // Holding jump climbs more than 3 blocks in 20 ticks, and holding sprint sinks more than
        // 3.
        assertTrue(g.getY() > y + 3, "jump rises");
        player.setJumping(false);
        mc.options.keySprint.setDown(true);
        y = g.getY();
        both(mc, 20);
        assertTrue(g.getY() < y - 3, "sprint sinks");
        mc.options.keySprint.setDown(false);

        player.stopRiding();
        // Dismounting places the player centred on top of the ghast's bounding box.
        assertEquals(new Vec3(g.getX(), g.getBoundingBox().maxY, g.getZ()), player.position());
    }

    @Test
    void dismountedGhastIsAStillPlatform() {
        Ghast g = mounted(5);
        player.zza = 1;
        tick(5);
        player.zza = 0;
        // Once the rider leaves, the ghast stays exactly in place and the player stands on it.
        player.stopRiding();
        Vec3 at = g.position();
        float yaw = g.getYRot();
        tick(40);
        assertEquals(at, g.position());
        assertEquals(g.getBoundingBox().maxY, player.getY(), 1e-6, "the player stands on it");
        assertTrue(((RevmobsGhastPlatform) g).revmobs$isStillPlatform());

        // Moving the player 20 blocks away ends platform mode on the tenth tick and not before;
        // until then the yaw stays fixed.
        player.teleportTo(player.getX() + 20, -60, player.getZ());
        tick(9);
        assertTrue(((RevmobsGhastPlatform) g).revmobs$isStillPlatform());
        assertEquals(yaw, g.getYRot(), "the friend goal pauses");
        tick(1);
        assertFalse(((RevmobsGhastPlatform) g).revmobs$isStillPlatform());
        tickUntil(40, () -> !g.position().equals(at));
    }

    @Test
    void fireballKeyShootsFromGhast() {
        Minecraft mc = client();
        // Pitch 30 looks down, so the fireball heads for the ground it will blast.
        Ghast g = mounted(10);
        player.setXRot(30);
        both(mc, 1);
        pressG(mc);
        // One press spawns one fireball owned by the ghast, about 4 blocks out along the look,
        // moving at 1.5 times the look vector.
        assertEquals(1, fireballs().size());
        LargeFireball fb = fireballs().get(0);
        Vec3 look = player.getLookAngle();
        assertSame(g, fb.getOwner());
        assertEquals(g.getZ() + look.z * 4, fb.getZ(), 0.6);
        assertTrue(fb.getDeltaMovement().subtract(look.scale(1.5)).length() < 1e-6);
        // Within the cooldown, neither a second press nor a payload sent straight to the server
        // spawns anything.
        pressG(mc);
        NetworkRegistry.handleServerbound(player, GhastFireballPayload.INSTANCE);
        assertEquals(1, fireballs().size(), "inside the cooldown nothing fires");
        tickUntil(40, fb::isRemoved);
        // Removal with air below its last position shows it exploded on impact.
        assertTrue(level.getBlockState(BlockPos.containing(fb.getX(), fb.getY() - 0.5, fb.getZ())).isAir(), "it exploded at " + fb.position());

        // After 50 more ticks the cooldown has passed, and a press fires again.
        both(mc, 50);
        pressG(mc);
        assertEquals(1, fireballs().size());
        // Restarting the client gives a new local player whose tick count begins again, yet a
        // press 50 ticks later still fires.
        mc = Minecraft.start(server, player);
        both(mc, 50);
        int before = fireballs().size();
        pressG(mc);
        assertEquals(before + 1, fireballs().size(), "a respawned client player's tick count starts over; the cooldown does not");
        // On foot, neither the key nor a direct payload fires, even with the cooldown long past.
        player.stopRiding();
        both(mc, 60);
        pressG(mc);
        NetworkRegistry.handleServerbound(player, GhastFireballPayload.INSTANCE);
        assertTrue(fireballs().isEmpty(), "on foot nothing fires");
    }

    @Test
    void hudShowsFireballSlotWhileRiding() {
        Minecraft mc = client();
        // The sampled pixel sits 103 pixels right of the screen centre and 23 above the bottom,
        // beside the hotbar.
        int x = Minecraft.GUI_WIDTH / 2 + 103, y = Minecraft.GUI_HEIGHT - 23;
        // Before mounting, the slot is not drawn in the ready gold.
        assertNotEquals(0xFFE6B422, mc.renderFrame().getRGB(x, y));
        mounted(10);
        both(mc, 1);
        assertEquals(0xFFE6B422, mc.renderFrame().getRGB(x, y), "gold when ready");
        pressG(mc);
        // Five ticks after a shot the slot is drawn grey.
        both(mc, 5);
        assertEquals(0xFF6E6E6E, mc.renderFrame().getRGB(x, y), "grey on cooldown");
    }
}
