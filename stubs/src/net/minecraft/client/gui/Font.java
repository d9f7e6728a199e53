// Stand-in for Minecraft: the GUI font; a small java.awt monospaced font.
package net.minecraft.client.gui;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class Font {
    private final java.awt.Font awtFont = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 8);
    private final FontMetrics metrics;

    public Font() {
        Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        metrics = g.getFontMetrics(awtFont);
        g.dispose();
    }

    /**
     * Widths come from an 8-point AWT monospaced font here, not the game's glyphs, so they differ.
     */
    public int width(String text) {
        return metrics.stringWidth(text);
    }

    java.awt.Font awtFont() {
        return awtFont;
    }

    int ascent() {
        return metrics.getAscent();
    }
}
