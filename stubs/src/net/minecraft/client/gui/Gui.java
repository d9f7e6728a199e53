// Stand-in for Minecraft: the in-game HUD; holds the open screen and draws the GUI layers.
package net.minecraft.client.gui;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;

public class Gui {
    private Screen screen;

    /** The open screen, or null when none is open. */
    public Screen screen() {
        return screen;
    }

    /** Opens a screen (null closes it); opening one lets go of all keys, as the game does. */
    public void setScreen(Screen screen) {
        if (screen != null) KeyMapping.releaseAll();
        this.screen = screen;
    }

    /** Draws each vanilla layer, posting RenderGuiLayerEvent.Post after it. */
    public void render(GuiGraphicsExtractor g) {
        for (Identifier layer : VanillaGuiLayers.ALL) {
            drawLayer(layer, g);
            NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Post(layer, g));
        }
    }

    private void drawLayer(Identifier layer, GuiGraphicsExtractor g) {
        int w = g.guiWidth(), h = g.guiHeight();
        if (layer.equals(VanillaGuiLayers.CROSSHAIR)) {
            g.fill(w / 2 - 4, h / 2, w / 2 + 5, h / 2 + 1, 0xFFFFFFFF);
            g.fill(w / 2, h / 2 - 4, w / 2 + 1, h / 2 + 5, 0xFFFFFFFF);
        } else if (layer.equals(VanillaGuiLayers.HOTBAR)) {
            // 182 x 22 bar of nine slots centred at the bottom, first slot selected.
            int x = w / 2 - 91, y = h - 22;
            g.fill(x, y, x + 182, y + 22, 0xC0202020);
            for (int i = 0; i < 9; i++) {
                int sx = x + 1 + i * 20;
                g.fill(sx + 1, y + 1, sx + 19, y + 21, 0xFF8B8B8B);
                g.fill(sx + 2, y + 2, sx + 18, y + 20, 0xFF373737);
            }
            g.fill(x - 1, y - 1, x + 23, y, 0xFFFFFFFF);
            g.fill(x - 1, y + 22, x + 23, y + 23, 0xFFFFFFFF);
            g.fill(x - 1, y, x, y + 22, 0xFFFFFFFF);
            g.fill(x + 22, y, x + 23, y + 22, 0xFFFFFFFF);
        }
        // CHAT: no messages are kept by the stand-in, so it draws nothing.
    }
}
