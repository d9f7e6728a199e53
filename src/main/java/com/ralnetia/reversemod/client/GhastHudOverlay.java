package com.ralnetia.reversemod.client;

import com.ralnetia.reversemod.ReverseMod;
import com.ralnetia.reversemod.network.GhastFireballPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Client tick: handles the fireball key for ghast riders and tracks the sprint key.
 * Also renders the ghast-riding HUD overlay above the hotbar while a ghast is mounted:
 *   - cooldown slot
 *   - keybind label above the slot
 */
@EventBusSubscriber(modid = ReverseMod.MOD_ID, value = Dist.CLIENT)
public class GhastHudOverlay {

    /** Game time at which a fireball was last fired (for HUD cooldown display). */
    public static long lastFireTick = -1000L;
    /**
     * Shared by the send gate and the HUD. 50 ticks is 2.5 s at 20 ticks per second. Because
     * lastFireTick starts at -1000, the first press passes.
     */
    public static final int COOLDOWN_TICKS = 50;

    /** True while the SPRINT key is held and a ghast is the player's vehicle. */
    public static boolean descendPressed = false;

    private static final Identifier FIREBALL_ICON = Identifier.fromNamespaceAndPath(
            ReverseMod.MOD_ID, "textures/gui/ghast_fireball.png");

    @SubscribeEvent
    public static void onClientTick(PlayerTickEvent.Post event) {
        // PlayerTickEvent fires on both logical sides and, on the client, for every player in view;
        // key handling belongs only to the local player.
        if (!event.getEntity().level().isClientSide() || event.getEntity() != Minecraft.getInstance().player) return;
        net.minecraft.world.entity.player.Player player = event.getEntity();

        // ── Ghast vehicle checks ──────────────────────────────────────────────
        if (!(player.getVehicle() instanceof Ghast)) {
            // Cleared on dismount so a held sprint key does not stay true after leaving the ghast.
            descendPressed = false;
            return;
        }

        Minecraft mc = Minecraft.getInstance();
        if (mc.gui.screen() != null) {
            descendPressed = false;
            return; // A screen is open; leave keys unconsumed and skip fireball logic
        }

        // ── Fireball cooldown gate (enforced client-side to avoid spamming server) ──
        // Presses during the cooldown are dropped.
        if (GhastKeyBindings.FIREBALL_KEY.consumeClick()) {
            // The cooldown is measured in the level's game time, the same clock the HUD reads; it
            // goes on through respawns, unlike the player's tickCount.
            long currentTick = player.level().getGameTime();
            if (currentTick - lastFireTick >= COOLDOWN_TICKS) {
                // Stamped before sending so the HUD shows the cooldown on this same tick.
                lastFireTick = currentTick;
                ClientPacketDistributor.sendToServer(GhastFireballPayload.INSTANCE);
                // cooldown timer started — HUD will show it
            }
        }

        // Track held state of the sprint key
        descendPressed = mc.options.keySprint.isDown();
    }

    // =========================================================================
    // HUD overlay — shown only while a ghast is the player's vehicle
    // =========================================================================

    @SubscribeEvent
    public static void onRenderGui(RenderGuiLayerEvent.Post event) {
        // Only draw once — right after hotbar is rendered
        if (!event.getName().equals(VanillaGuiLayers.HOTBAR)) return;

        Minecraft mc = Minecraft.getInstance();
        net.minecraft.client.player.LocalPlayer player = mc.player;
        // mc.player is null until a world is joined. The overlay is drawn only while a ghast is
        // the vehicle.
        if (player == null || !(player.getVehicle() instanceof Ghast)) return;

        GuiGraphicsExtractor g = event.getGuiGraphics();
        int sw = g.guiWidth();
        int sh = g.guiHeight();

        // ── Cooldown slot (to the right of the hotbar) ───────────────────────
        // The hotbar spans ±91px from center.
        final int SLOT = 22;                         // slot size (16px icon + 3px border each side)
        // The hotbar is 182 px wide, so 91 is half of it, and 12 adds a gap. For sw=320, slotX=263
        // and the slot spans 263..285.
        final int slotX = sw / 2 + 91 + 12;          // just right of the hotbar
        // Leaves 1 px for the outer dark frame at the bottom. For sh=240, slotY=217.
        final int slotY = sh - SLOT - 1;

        // Right after loading, elapsed is at least 1000, so the slot shows as ready.
        long elapsed  = player.level().getGameTime() - lastFireTick;
        boolean ready = elapsed >= COOLDOWN_TICKS;

        // Slot border — gold when ready, gray on cooldown
        int bgLight = ready ? 0xFFE6B422 : 0xFF6E6E6E;
        // Fill order matters: the dark outer frame, then the light border, then the inner panel,
        // each drawn over the last, leave 1 px rings.
        int bgDark  = ready ? 0xFF9C7412 : 0xFF3C3C3C;
        g.fill(slotX - 1, slotY - 1, slotX + SLOT + 1, slotY + SLOT + 1, bgDark);
        g.fill(slotX, slotY, slotX + SLOT, slotY + SLOT, bgLight);
        // Dark inner panel with a thin light strip along the top
        g.fill(slotX + 1, slotY + 1, slotX + SLOT - 1, slotY + SLOT - 1, 0xEE1A181A);
        // A 1 px strip at y+2, inside the panel.
        g.fill(slotX + 2, slotY + 2, slotX + SLOT - 2, slotY + 3, 0x40FFFFFF);

        // ── 16×16 fireball icon from texture sheet ───────────────────────────
        // Sheet layout: two 16×16 frames stacked vertically (16×32 sheet).
        int iconPad = (SLOT - 16) / 2;
        // (22-16)/2 = 3 px pad centres the icon.
        int px = slotX + iconPad;
        int py = slotY + iconPad;
        // Alternate frame every 6 ticks while ready; first frame on cooldown
        int gridRow = ready ? (player.tickCount / 6) % 2 : 0;
        // The V offset selects frame 0 or 1. The sheet size 16×32 must match the texture, or the
        // UVs stretch.
        g.blit(RenderPipelines.GUI_TEXTURED,
               FIREBALL_ICON,
               px, py,
               0.0f, gridRow * 16.0f, // U=0, V=0 or 16 depending on frame
               16, 16,                // display w/h
               16, 32);               // sheet w/h

        // ── Cooldown progress wipe (confined to slot above the icon) ─────────
        if (!ready) {
            // progress runs from 0 up to just under 1. For elapsed=25, progress is 0.5 and wipeH
            // is (0.5*20)=10. The wipe never drops below 1 px.
            float progress = elapsed / (float) COOLDOWN_TICKS;
            int wipeH = Math.max(1, (int)((1f - progress) * (SLOT - 2)));
            // Dark translucent overlay covering the "not yet charged" portion
            g.fill(slotX + 1,
                   slotY + SLOT - 1 - wipeH,
                   slotX + SLOT - 1,
                   slotY + SLOT - 1,
                   0xB0303030);

            // Remaining seconds in the centre of the slot
            String cd = String.format("%.1f", (COOLDOWN_TICKS - elapsed) / 20.0);
            // For elapsed=25: (50-25)/20 = 1.25, which prints "1.3". String.format uses the
            // default locale, so the separator can be a comma.
            g.centeredText(mc.font, cd, slotX + SLOT / 2, slotY + SLOT / 2 - 4, 0xFFFFFFFF);
        }

        // ── Keybind label (above the cooldown slot, clear of chat/hotbar) ─────
        Component keyMsg = GhastKeyBindings.FIREBALL_KEY.getTranslatedKeyMessage();
        String keyName = keyMsg.getString().toUpperCase();
        int labelW = mc.font.width(keyName);
        // Centres the label over the slot. The backdrop spans labelY-2..labelY+9, just above the
        // slot.
        int labelX = slotX + SLOT / 2 - labelW / 2;
        int labelY = slotY - 12;
        // Translucent dark backdrop behind the label
        g.fill(labelX - 3, labelY - 2, labelX + labelW + 3, labelY + 9, 0xB0000000);
        // The final true draws the text with a drop shadow.
        g.text(mc.font, keyName, labelX, labelY, ready ? 0xFFFFE066 : 0xFFAAAAAA, true); // 0xFFFFE066 ready / 0xFFAAAAAA cooldown
    }
}
