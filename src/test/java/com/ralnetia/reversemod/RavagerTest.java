/*
 * Tests the mod's ravager riding and dash through the game-test base class: mounting, steering,
 * charged jumps, the dash, its block breaking, damage and cooldown, its HUD slot, and the calm,
 * fall-proof and poppy-bringing behaviour. The dash is started in two ways. One is holding the
 * bound key on a started client, ticked together with the server. The other is handing
 * RavagerDashPayload values straight to the server's network handler. Each test spawns entities
 * near the player, drives time with tick or tickUntil and then checks positions, health, targets
 * or block states. The persistent-data flag revmobs_angered is written directly to pick which
 * targeting rule a test sees.
 */
package com.ralnetia.reversemod;

import com.ralnetia.reversemod.client.GhastKeyBindings;
import com.ralnetia.reversemod.events.ModEvents;
import com.ralnetia.reversemod.network.RavagerDashPayload;
import com.ralnetia.reversemod.util.RevmobsDashable;

import java.awt.image.BufferedImage;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.PlayerRideableJumping;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class RavagerTest extends ModTestBase {
    /**
     * Returns a ravager the player already rides, facing yaw 0, so later yaw checks such as the
     * 9-degree step start from zero.
     */
    private Ravager ride() {
        Ravager r = spawn(EntityTypes.RAVAGER, 0, 0, 3);
        r.setYRot(0);
        player.interactOn(r, InteractionHand.MAIN_HAND);
        tick(2);
        return r;
    }

    /**
     * The offset is taken from the ravager's current position and rounded down by
     * BlockPos.containing; flag 3 is Minecraft's neighbour-update plus send-to-clients value.
     */
    private BlockPos put(Ravager r, int dx, int dy, int dz, Block block) {
        BlockPos pos = BlockPos.containing(r.getX() + dx, r.getY() + dy, r.getZ() + dz);
        level.setBlock(pos, block.defaultBlockState(), 3);
        return pos;
    }

    @Test
    void mainHandClickMountsARavagerWithNoRider() {
        Ravager r = spawn(EntityTypes.RAVAGER, 0, 0, 3);
        // An off-hand click is checked to leave the player on foot before the main-hand click is
        // tried.
        player.interactOn(r, InteractionHand.OFF_HAND);
        assertNull(player.getVehicle());
        assertEquals(InteractionResult.SUCCESS, player.interactOn(r, InteractionHand.MAIN_HAND));
        assertSame(r, player.getVehicle());
        // A second player clicking an already ridden ravager must stay on foot.
        ServerPlayer other = server.addNewPlayer("Other");
        other.interactOn(r, InteractionHand.MAIN_HAND);
        assertNull(other.getVehicle());
    }

    @Test
    void riderSteersAtNineDegreesATickAndDismountsToTheSide() {
        Ravager r = ride();
        // The ravager turns toward the rider's yaw by 9 degrees a tick, so 1 tick gives 9 and 10
        // ticks reach 90; the 12 further ticks leave slack and also walk it toward -x, the facing
        // at yaw 90.
        player.setYRot(90);
        player.zza = 1;
        tick(1);
        assertEquals(9, r.getYRot(), 0.01);
        double x = r.getX();
        tick(12);
        assertEquals(90, r.getYRot(), 0.01);
        assertTrue(r.getX() < x - 3, "walks toward yaw 90");
        // Lifted 6 blocks while ridden, after 8 ticks the ravager's fallDistance must equal
        // exactly the last tick's drop (yo minus Y), and that drop must exceed 0.3 blocks.
        r.setPos(r.getX(), r.getY() + 6, r.getZ());
        tick(8);
        assertEquals(r.yo - r.getY(), r.fallDistance, 1e-6);
        assertTrue(r.fallDistance > 0.3);
        player.zza = 0;
        // Forward input is cleared and up to 40 ticks are allowed for landing, so the dismount
        // spot is measured from a resting ravager: the player must end 2 blocks toward +z, beside
        // a ravager facing -x.
        tickUntil(40, r::onGround);
        player.stopRiding();
        assertEquals(r.getZ() + 2, player.getZ(), 0.01);
        // With a zombie as its only passenger, the ravager reports no controlling passenger.
        Zombie z = spawn(EntityTypes.ZOMBIE, 0, 0, 3);
        z.startRiding(r);
        assertNull(r.getControllingPassenger());
    }

    /**
     * Height is measured from the Y at release over the next 40 ticks, so any rise during the held
     * ticks is not counted.
     */
    private double jump(Ravager r, int held) {
        player.setJumping(true);
        tick(held);
        player.setJumping(false);
        double y0 = r.getY(), top = y0;
        for (int i = 0; i < 40; i++) {
            tick(1);
            top = Math.max(top, r.getY());
        }
        return top - y0;
    }

    @Test
    void heldJumpLiftsByChargeOnlyWhileRidden() {
        Ravager r = spawn(EntityTypes.RAVAGER, 0, 0, 3);
        PlayerRideableJumping j = (PlayerRideableJumping) r;
        // canJump is false until a player rides.
        assertFalse(j.canJump());
        player.interactOn(r, InteractionHand.MAIN_HAND);
        tick(2);
        assertTrue(j.canJump());
        // A 1-tick hold must lift more than 0.5 blocks and a 12-tick hold more than 3 blocks above
        // that, so height grows with the hold; the second jump starts where the first landed.
        double low = jump(r, 1), high = jump(r, 12);
        assertTrue(low > 0.5 && high > low + 3, low + " " + high);
        // Calling the jump interface directly with power 100 and stopping at once must not leave
        // the ravager in the air 3 ticks later.
        j.onPlayerJump(100);
        j.handleStopJump();
        tick(3);
        assertTrue(r.onGround());
    }

    private Minecraft client() {
        return Minecraft.start(server, player);
    }

    /** Also ticks another player in the client's view, as a multiplayer client does. */
    private void clientTicks(Minecraft mc, int n) {
        Player remote = new Player(mc.level, "Remote");
        for (int i = 0; i < n; i++) {
            server.tickServer();
            mc.tick();
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(remote));
        }
    }

    @Test
    void heldDashKeyChargesAndReleaseDashesThroughBlocks() {
        Minecraft mc = client();
        Ravager r = ride();
        // Planks one block up and four ahead along +z, the facing at yaw 0, lie where the dash
        // will go.
        BlockPos planks = put(r, 0, 1, 4, Blocks.OAK_PLANKS);
        GhastKeyBindings.FIREBALL_KEY.setDown(true);
        // Holding for 80 ticks only charges: the planks must still stand, so nothing breaks before
        // release.
        clientTicks(mc, 80);
        assertTrue(level.getBlockState(planks).is(Blocks.OAK_PLANKS));
        GhastKeyBindings.FIREBALL_KEY.setDown(false);
        // One tick after release the ravager must report dashing, and 3 ticks later the planks
        // must be gone.
        clientTicks(mc, 1);
        assertTrue(((RevmobsDashable) r).revmobs$isDashing());
        clientTicks(mc, 3);
        assertTrue(level.getBlockState(planks).isAir());
    }

    @Test
    void serverDashBreaksByHardnessHitsOnceAndKeepsCooldown() {
        // This payload is handled before mounting; the dash sent later still starts, so it left no
        // cooldown that blocks the mounted dash.
        NetworkRegistry.handleServerbound(player, new RavagerDashPayload(160));
        Ravager r = ride();
        // Planks, obsidian and water three blocks ahead at different heights and sides: the dash
        // must clear the planks and leave the obsidian and the water.
        BlockPos planks = put(r, 0, 1, 3, Blocks.OAK_PLANKS), obsidian = put(r, 1, 3, 3, Blocks.OBSIDIAN), water = put(r, -1, 3, 3, Blocks.WATER);
        // Listing the planks in ModEvents.mobPlacedBlocks checks that breaking them by dash also
        // removes that entry.
        ModEvents.mobPlacedBlocks.add(planks);
        // A zombie six ahead, kept in place without AI or gravity, must lose exactly 12 health
        // however many dash ticks overlap it, while the rider loses none.
        Zombie z = spawn(EntityTypes.ZOMBIE, 0, 0, 6);
        z.setNoAi(true);
        z.setNoGravity(true);
        // With the value 400 the dash must last exactly 22 ticks; the loop caps at 30 so a dash
        // that never ends fails the assertion instead of hanging.
        NetworkRegistry.handleServerbound(player, new RavagerDashPayload(400));
        int dashTicks = 0;
        for (; ((RevmobsDashable) r).revmobs$isDashing() && dashTicks < 30; dashTicks++) tick(1);
        assertEquals(22, dashTicks);
        assertTrue(level.getBlockState(planks).isAir());
        assertFalse(ModEvents.mobPlacedBlocks.contains(planks));
        assertTrue(level.getBlockState(obsidian).is(Blocks.OBSIDIAN));
        assertTrue(level.getBlockState(water).is(Blocks.WATER));
        assertEquals(z.getMaxHealth() - 12, z.getHealth(), 0.01);
        assertEquals(player.getMaxHealth(), player.getHealth());
        // A payload right after the dash must be refused by the cooldown.
        NetworkRegistry.handleServerbound(player, new RavagerDashPayload(0));
        assertFalse(((RevmobsDashable) r).revmobs$isDashing());
        // After 60 ticks a payload with the value 0 starts a dash; the next tick must break the
        // glass at (1,1,3) but not the dirt at (0,3,3).
        tick(60);
        BlockPos dirt = put(r, 0, 3, 3, Blocks.DIRT), glass = put(r, 1, 1, 3, Blocks.GLASS);
        NetworkRegistry.handleServerbound(player, new RavagerDashPayload(0));
        tick(1);
        assertTrue(level.getBlockState(glass).isAir());
        assertTrue(level.getBlockState(dirt).is(Blocks.DIRT));
    }

    /**
     * Reads one ARGB pixel of a rendered frame, 103 pixels right of the GUI centre and 23 above
     * its bottom, which these tests take as the dash slot's border.
     */
    private int slotBorder(Minecraft mc) throws Exception {
        BufferedImage frame = mc.renderFrame();
        return frame.getRGB(Minecraft.GUI_WIDTH / 2 + 103, Minecraft.GUI_HEIGHT - 23);
    }

    @Test
    void dashHudShowsReadyChargeAndCooldown() throws Exception {
        Minecraft mc = client();
        ride();
        // The colour before any charge; the last assertion expects it again once the cooldown has
        // run.
        assertEquals(0xFFE6B422, slotBorder(mc));
        GhastKeyBindings.FIREBALL_KEY.setDown(true);
        clientTicks(mc, 8);
        int green = slotBorder(mc);
        clientTicks(mc, 140);
        int red = slotBorder(mc);
        // getRGB packs ARGB, so >>16 & 0xFF is red and >>8 & 0xFF is green: after 8 held ticks
        // green must exceed red, and after 148 red must exceed green by more than 0x60 (96).
        assertTrue((green >> 8 & 0xFF) > (green >> 16 & 0xFF) && (red >> 16 & 0xFF) > (red >> 8 & 0xFF) + 0x60);
        GhastKeyBindings.FIREBALL_KEY.setDown(false);
        clientTicks(mc, 2);
        // Two ticks after release the border must show a third colour, held while the dash cannot
        // be used.
        assertEquals(0xFF6E6E6E, slotBorder(mc));
        // A new client for the same player must still show the first colour after 60 ticks.
        mc = client();
        clientTicks(mc, 60);
        assertEquals(0xFFE6B422, slotBorder(mc), "a respawned client player's tick count starts over; the cooldown does not");
    }

    @Test
    void peacefulRavagerDropsPlayerTargetsAndRiddenOneStops() {
        // Without the flag setTarget(player) is refused; with it true the target sticks; once it
        // is cleared, one tick drops both the target and the aggressive state.
        Ravager r = spawn(EntityTypes.RAVAGER, 0, 0, 6);
        r.setTarget(player);
        assertNull(r.getTarget());
        r.getPersistentData().putBoolean("revmobs_angered", true);
        r.setTarget(player);
        assertSame(player, r.getTarget());
        r.getPersistentData().putBoolean("revmobs_angered", false);
        r.setAggressive(true);
        tick(1);
        assertNull(r.getTarget());
        assertFalse(r.isAggressive());
        // A ravager chasing a cow is mounted: one tick later its target is cleared and its path
        // finished.
        Cow cow = spawn(EntityTypes.COW, 5, 0, 0);
        r.setTarget(cow);
        r.getNavigation().moveTo(cow, 1.0);
        player.interactOn(r, InteractionHand.MAIN_HAND);
        tick(1);
        assertNull(r.getTarget());
        assertTrue(r.getNavigation().isDone());
    }

    @Test
    void riderIsSafeFromLivingAttackersButNotFalls() {
        Zombie z = spawn(EntityTypes.ZOMBIE, 1, 0, 0);
        z.doHurtTarget(level, player);
        float health = player.getHealth();
        assertTrue(health < player.getMaxHealth());
        ride();
        // Zeroing invulnerableTime makes sure an unchanged health comes from riding, not from
        // vanilla's brief immunity after the first hit.
        player.invulnerableTime = 0;
        z.doHurtTarget(level, player);
        // A thrown egg owned by the zombie counts as a living attacker and must do nothing, while
        // the fall source below still takes 3.
        player.hurtServer(level, level.damageSources().thrown(EntityTypes.EGG.create(level, null), z), 3);
        assertEquals(health, player.getHealth());
        player.hurtServer(level, level.damageSources().fall(), 3);
        assertEquals(health - 3, player.getHealth(), 0.01);
    }

    @Test
    void ravagersTakeNoFallDamage() {
        // Both drop from 12 blocks up; the cow must lose health and the ravager none.
        Ravager r = spawn(EntityTypes.RAVAGER, 0, 12, 3);
        Cow cow = spawn(EntityTypes.COW, 4, 12, 3);
        tickUntil(60, () -> r.onGround() && cow.onGround());
        assertEquals(r.getMaxHealth(), r.getHealth());
        assertTrue(cow.getHealth() < cow.getMaxHealth());
    }

    /**
     * Counts poppy item entities within 20 blocks of the player, plus one if the inventory holds
     * any poppy, so it counts stacks rather than items.
     */
    private long poppies() {
        return level.getEntitiesOfClass(ItemEntity.class, player.getBoundingBox().inflate(20)).stream()
                .filter(i -> i.getItem().is(Items.POPPY)).count() + (player.getInventory().contains(Items.POPPY) ? 1 : 0);
    }

    @Test
    void unangeredRavagerBringsOnePoppy() {
        // Angered for 100 ticks, the ravager must bring nothing; calmed, it must bring a poppy to
        // within 3.5 blocks of the player within 300 ticks, and 100 more ticks must not add a
        // second.
        Ravager r = spawn(EntityTypes.RAVAGER, 0, 0, 10);
        r.getPersistentData().putBoolean("revmobs_angered", true);
        tick(100);
        assertEquals(0, poppies());
        r.getPersistentData().putBoolean("revmobs_angered", false);
        tickUntil(300, () -> poppies() > 0);
        assertTrue(r.distanceTo(player) <= 3.5);
        tick(100);
        assertEquals(1, poppies());
    }
}
