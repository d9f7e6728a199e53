// Stand-in for NeoForge: names of the game's own GUI layers, in drawing order.
package net.neoforged.neoforge.client.gui;

import java.util.List;
import net.minecraft.resources.Identifier;

public final class VanillaGuiLayers {
    public static final Identifier CROSSHAIR = Identifier.withDefaultNamespace("crosshair");
    public static final Identifier HOTBAR = Identifier.withDefaultNamespace("hotbar");
    public static final Identifier CHAT = Identifier.withDefaultNamespace("chat");

    /** The layers the stand-in client draws, bottom to top. */
    public static final List<Identifier> ALL = List.of(CROSSHAIR, HOTBAR, CHAT);

    private VanillaGuiLayers() {}
}
