// Stand-in for Minecraft: GUI drawing (fills, texture blits, text) into a java.awt image.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;
import net.minecraft.resources.Identifier;

public class GuiGraphicsExtractor {
    private static final Map<Identifier, BufferedImage> TEXTURES = new HashMap<>();

    private final BufferedImage image;
    private final Graphics2D g;

    public GuiGraphicsExtractor(BufferedImage image) {
        this.image = image;
        this.g = image.createGraphics();
        g.setComposite(AlphaComposite.SrcOver);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
    }

    public int guiWidth() {
        return image.getWidth();
    }

    public int guiHeight() {
        return image.getHeight();
    }

    /** Fills the rectangle between the two corners with an ARGB colour. */
    public void fill(int x1, int y1, int x2, int y2, int color) {
        int minX = Math.min(x1, x2), minY = Math.min(y1, y2);
        g.setColor(new Color(color, true));
        g.fillRect(minX, minY, Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /**
     * Draws the width x height region at (u, v) of a texture whose sheet is textureWidth x textureHeight
     * at (x, y). The texture is read from assets/&lt;namespace&gt;/&lt;path&gt; on the classpath.
     */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v,
                     int width, int height, int textureWidth, int textureHeight) {
        BufferedImage tex = texture(texture);
        double sx = tex.getWidth() / (double) textureWidth;
        double sy = tex.getHeight() / (double) textureHeight;
        g.drawImage(tex, x, y, x + width, y + height,
                (int) Math.round(u * sx), (int) Math.round(v * sy),
                (int) Math.round((u + width) * sx), (int) Math.round((v + height) * sy), null);
    }

    /** Draws text with its top-left corner at (x, y); with a drop shadow when asked. */
    public void text(Font font, String text, int x, int y, int color, boolean dropShadow) {
        g.setFont(font.awtFont());
        int baseline = y + font.ascent();
        if (dropShadow) {
            g.setColor(new Color(shadowOf(color), true));
            g.drawString(text, x + 1, baseline + 1);
        }
        g.setColor(new Color(color, true));
        g.drawString(text, x, baseline);
    }

    /** Draws text centred on x, with a drop shadow. */
    public void centeredText(Font font, String text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color, true);
    }

    /** The colour's RGB at a quarter brightness, same alpha. */
    private static int shadowOf(int argb) {
        int r = ((argb >> 16) & 0xFF) / 4, gr = ((argb >> 8) & 0xFF) / 4, b = (argb & 0xFF) / 4;
        return (argb & 0xFF000000) | (r << 16) | (gr << 8) | b;
    }

    private static BufferedImage texture(Identifier id) {
        return TEXTURES.computeIfAbsent(id, key -> {
            String path = "assets/" + key.getNamespace() + "/" + key.getPath();
            try (InputStream in = GuiGraphicsExtractor.class.getClassLoader().getResourceAsStream(path)) {
                BufferedImage img = in == null ? null : ImageIO.read(in);
                if (img != null) return img;
            } catch (IOException ignored) {
                // falls through to the missing-texture pattern
            }
            return missingTexture();
        });
    }

    /** Magenta and black checkers, as the game shows for a texture it cannot find. */
    private static BufferedImage missingTexture() {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        for (int px = 0; px < 16; px++) {
            for (int py = 0; py < 16; py++) {
                img.setRGB(px, py, ((px < 8) == (py < 8)) ? 0xFFF800F8 : 0xFF000000);
            }
        }
        return img;
    }

    public void dispose() {
        g.dispose();
    }
}
