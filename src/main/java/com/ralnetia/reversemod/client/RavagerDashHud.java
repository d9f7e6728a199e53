package com.ralnetia.reversemod.client;

import com.ralnetia.reversemod.ReverseMod;
import com.ralnetia.reversemod.network.RavagerDashPayload;
import com.ralnetia.reversemod.util.RevmobsDashable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Client-side ravager dash HUD.
 *
 * <p>Hold the fireball key to charge the dash (0 → 8 s); releasing, or
 * reaching the full charge, starts the dash locally and sends the charge
 * duration to the server.
 *
 * <h3>HUD row 1 — key label</h3>
 * Shows {@code "0.0s"} … {@code "8.0s"} while charging, turning
 * green→yellow→red as the charge builds.
 * When not holding: shows the bound key (yellow when the dash is ready, gray otherwise).
 *
 * <h3>HUD row 2 — icon slot</h3>
 * 22×22 bordered slot to the right of the hotbar:
 * <ul>
 *   <li><b>Ready</b> — gold border, icon alternates frames every 6 ticks.</li>
 *   <li><b>Charging</b> — border and a bottom→top fill use the same
 *       green→red colour as the label; icon animates faster.</li>
 *   <li><b>Cooldown / dashing</b> — gray border and a dark overlay that
 *       shrinks as the cooldown runs out; numeric countdown overlaid in the
 *       icon (same style as the ghast HUD).</li>
 * </ul>
 */
@EventBusSubscriber(modid = ReverseMod.MOD_ID, value = Dist.CLIENT)
public class RavagerDashHud {

    /**
     * Ticks at 20 per second. The charge travels as ticks to the server and as a 0..1 fraction to
     * startDash.
     */
    public static final int MAX_CHARGE_TICKS = 160; // 8 s
    public static final int COOLDOWN_TICKS   = 60;  // 3 s

    /**
     * Starts at -1000 so the first dash is ready. It is never reset on dismount, so a cooldown
     * carries over to the next ravager.
     */
    private static long    lastDashTick = -1000L;
    private static int     holdTicks    = 0;
    private static boolean holding      = false;
    /** True after an auto-fire at max charge until the key is lifted. */
    private static boolean waitRelease  = false;

    private static final Identifier DASH_ICON = Identifier.fromNamespaceAndPath(
            ReverseMod.MOD_ID, "textures/gui/ravager_dash.png");

    // =========================================================================
    // Client tick: charging + release logic
    // =========================================================================

    @SubscribeEvent
    public static void onClientTick(PlayerTickEvent.Post event) {
        // The tick event fires on both sides and, on the client, for every player in view; this
        // state is the local player's only.
        if (!event.getEntity().level().isClientSide() || event.getEntity() != Minecraft.getInstance().player) return;

        var player = event.getEntity();

        // Only active while riding a ravager
        if (!(player.getVehicle() instanceof Ravager ravager)) {
            // Dismounting drops a charge in progress without firing.
            holding     = false;
            holdTicks   = 0;
            waitRelease = false;
            return;
        }

        // The key is shared with the ghast fireball. Clicks are drained every tick so presses made
        // here do not fire a fireball on the next ghast.
        var mc = Minecraft.getInstance();

        // Consume pending key clicks so they don't accumulate
        while (GhastKeyBindings.FIREBALL_KEY.consumeClick()) {}

        // An open screen counts as released, so opening one mid-charge fires with the charge so
        // far.
        boolean keyDown = mc.gui.screen() == null && GhastKeyBindings.FIREBALL_KEY.isDown();
        // Both the cooldown must be over and the previous dash finished; a dash can outlast the
        // 60-tick cooldown.
        boolean ready   = player.level().getGameTime() - lastDashTick >= COOLDOWN_TICKS
                         && !((RevmobsDashable) ravager).revmobs$isDashing();

        if (keyDown) {
            if (waitRelease) return;  // ignore until key is lifted after auto-fire at cap
            if (!holding) {
                // A key held through the cooldown starts charging on the first ready tick.
                if (!ready) return;   // on cooldown — ignore the press
                holding   = true;
                holdTicks = 0;
            }
            // The first charged tick counts as 1, so a single-tick tap fires with chargeTicks=1.
            holdTicks++;

            // Hard cap: auto-fire at max charge and wait for release
            if (holdTicks >= MAX_CHARGE_TICKS) {
                // At the cap holding is reset inside fire. waitRelease stops the still-held key
                // from starting a new charge.
                fire(player, ravager, MAX_CHARGE_TICKS);
                waitRelease = true;
            }
        } else {
            // After a capped fire holding is already false, so releasing the key does not fire
            // again.
            waitRelease = false;
            if (holding) {
                fire(player, ravager, holdTicks);
            }
        }
    }

    private static void fire(net.minecraft.world.entity.player.Player player,
                              Ravager ravager, int chargeTicks) {
        holding   = false;
        holdTicks = 0;
        lastDashTick = player.level().getGameTime();
        // Start the dash locally right away, then tell the server
        ((RevmobsDashable) ravager).revmobs$startDash(chargeTicks / (float) MAX_CHARGE_TICKS);
        ClientPacketDistributor.sendToServer(new RavagerDashPayload(chargeTicks));
    }

    // =========================================================================
    // HUD rendering
    // =========================================================================

    @SubscribeEvent
    public static void onRenderGui(RenderGuiLayerEvent.Post event) {
        if (!event.getName().equals(VanillaGuiLayers.HOTBAR)) return;

        var mc     = Minecraft.getInstance();
        var player = mc.player;
        if (player == null || !(player.getVehicle() instanceof Ravager ravager)) return;

        GuiGraphicsExtractor g = event.getGuiGraphics();
        int sw = g.guiWidth(), sh = g.guiHeight();

        // ── slot geometry: right of hotbar, same as ghast HUD ────────────────
        final int SLOT  = 22;
        final int slotX = sw / 2 + 91 + 12;
        final int slotY = sh - SLOT - 1;

        // ── state ─────────────────────────────────────────────────────────────
        long    elapsed      = player.level().getGameTime() - lastDashTick;
        boolean isDashing    = ((RevmobsDashable) ravager).revmobs$isDashing();
        boolean onCooldown   = elapsed < COOLDOWN_TICKS;
        boolean ready        = !onCooldown && !isDashing;
        // For holdTicks=40: 40/160 = 0.25. The value is 0 whenever the key is not held.
        float   chargeFraction = holding ? Math.min(1f, holdTicks / (float) MAX_CHARGE_TICKS) : 0f;

        // ── border colours ────────────────────────────────────────────────────
        int borderColor, borderDark;
        if (holding) {
            // The border takes the charge colour at full alpha; the dark frame is the same colour
            // scaled to 60%.
            borderColor = chargeColor(chargeFraction, 0xFF);
            borderDark  = darken(borderColor);
            // Pulse bright-white when at max charge
            if (chargeFraction >= 1f && (player.tickCount / 3) % 2 == 0) borderColor = 0xFFFFFFFF;
        } else if (ready) {
            borderColor = 0xFFE6B422;
            borderDark  = 0xFF9C7412;
        } else {
            borderColor = 0xFF6E6E6E;
            borderDark  = 0xFF3C3C3C;
        }

        // ── draw slot ─────────────────────────────────────────────────────────
        g.fill(slotX-1, slotY-1, slotX+SLOT+1, slotY+SLOT+1, borderDark);
        g.fill(slotX,   slotY,   slotX+SLOT,   slotY+SLOT,   borderColor);
        g.fill(slotX+1, slotY+1, slotX+SLOT-1, slotY+SLOT-1, 0xEE1A181A); // inner panel
        g.fill(slotX+2, slotY+2, slotX+SLOT-2, slotY+3,      0x40FFFFFF); // top highlight

        // Charge fill: rises bottom→top with the current charge colour
        if (holding) {
            // For a fraction of 0.5: round(0.5*20) = 10 px. It is at least 1 px so a fresh charge
            // is visible.
            int fillH = Math.max(1, Math.round(chargeFraction * (SLOT - 2)));
            g.fill(slotX+1, slotY+SLOT-1-fillH, slotX+SLOT-1, slotY+SLOT-1,
                   chargeColor(chargeFraction, 0xA0));
        }

        // ── icon frame ────────────────────────────────────────────────────────
        int animRow;
        if (holding || ready) {
            // Faster alternation while charging so the icon looks alive
            int speed = holding ? 3 : 6;
            // The frame flips every 3 ticks while charging and every 6 while ready.
            animRow = (player.tickCount / speed) % 2;
        } else {
            animRow = 0; // still frame
        }
        int iconPad = (SLOT - 16) / 2;
        g.blit(RenderPipelines.GUI_TEXTURED, DASH_ICON,
               slotX + iconPad, slotY + iconPad,
               0f, animRow * 16f, 16, 16, 16, 32);

        // ── cooldown wipe + numeric countdown (like ghast HUD) ────────────────
        if (!ready && !holding) {
            // Capped at 1 because a dash can keep the slot not-ready after the cooldown ends; the
            // wipe then stays at its 1 px minimum.
            float dashFrac = Math.min(1f, elapsed / (float) COOLDOWN_TICKS);
            int wipeH = Math.max(1, (int)((1f - dashFrac) * (SLOT - 2)));
            g.fill(slotX+1, slotY+SLOT-1-wipeH, slotX+SLOT-1, slotY+SLOT-1, 0xB0303030);

            // The countdown shows only during the cooldown, not while a dash outlasts it.
            if (onCooldown) {
                String sec = String.format("%.1f", (COOLDOWN_TICKS - elapsed) / 20.0);
                g.centeredText(mc.font, sec, slotX + SLOT / 2, slotY + SLOT / 2 - 4, 0xFFFFFFFF);
            }
        }

        // ── label above slot ──────────────────────────────────────────────────
        String label;
        int    labelColor;
        if (holding) {
            // For 40 held ticks: 40/20 prints "2.0s".
            label      = String.format("%.1fs", holdTicks / 20.0);
            labelColor = chargeColor(chargeFraction, 0xFF); // colour tracks the charge
        } else {
            Component keyMsg = GhastKeyBindings.FIREBALL_KEY.getTranslatedKeyMessage();
            label      = keyMsg.getString().toUpperCase();
            labelColor = ready ? 0xFFFFE066 : 0xFFAAAAAA;
        }
        int lw = mc.font.width(label);
        int lx = slotX + SLOT / 2 - lw / 2;
        int ly = slotY - 12;
        g.fill(lx-3, ly-2, lx+lw+3, ly+9, 0xB0000000);
        g.text(mc.font, label, lx, ly, labelColor, true);
    }

    // =========================================================================
    // Colour helpers
    // =========================================================================

    /**
     * Green → yellow → red based on {@code t} [0…1], with given alpha.
     */
    private static int chargeColor(float t, int alpha) {
        int r, g;
        if (t < 0.5f) {
            // Red rises over the first half, then green falls. t=0 gives (0x55,0xFF,0x55), t=0.5
            // gives (0xFF,0xFF,0x55), t=1 gives (0xFF,0x55,0x55). t must stay within 0..1, or
            // channels spill into neighbouring bytes.
            r = Math.round(0x55 + 0xAA * (t / 0.5f));
            g = 0xFF;
        } else {
            r = 0xFF;
            g = Math.round(0xFF - 0xAA * ((t - 0.5f) / 0.5f));
        }
        // alpha must be 0..255; it becomes the top byte of the ARGB value.
        return (alpha << 24) | (r << 16) | (g << 8) | 0x55;
    }

    /** Darkens an ARGB colour by multiplying each channel by 0.6. */
    private static int darken(int argb) {
        // Integer scaling by 6/10: 0xFF becomes 153. Alpha is kept unchanged.
        int r = ((argb >> 16) & 0xFF) * 6 / 10;
        int g = ((argb >>  8) & 0xFF) * 6 / 10;
        int b = ( argb        & 0xFF) * 6 / 10;
        return (argb & 0xFF_000000) | (r << 16) | (g << 8) | b;
    }
}
