// Stand-in for Minecraft: the game client, linked to a ServerPlayer of a server in the same JVM.
package net.minecraft.client;

import java.awt.image.BufferedImage;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.neoforged.neoforge.client.event.ComputeFovModifierEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public class Minecraft {
    /** The scaled GUI size of a 854 x 480 window at GUI scale 2. */
    public static final int GUI_WIDTH = 427;
    public static final int GUI_HEIGHT = 240;

    static {
        System.setProperty("java.awt.headless", "true");
    }

    private static Minecraft instance;

    public final Options options = new Options();
    public final Gui gui = new Gui();
    public final Font font = new Font();
    public ClientLevel level;
    public LocalPlayer player;
    private final ServerPlayer linked;

    private Minecraft(MinecraftServer server, ServerPlayer linked) {
        this.linked = linked;
        this.level = new ClientLevel(linked);
        this.player = new LocalPlayer(level, linked);
    }

    /** Starts the client as the given player of the server; it becomes getInstance(). */
    public static Minecraft start(MinecraftServer server, ServerPlayer linked) {
        instance = new Minecraft(server, linked);
        return instance;
    }

    /** Closes the client: getInstance() is null again. */
    public static void stop() {
        instance = null;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /** The server's player that this client plays. */
    public ServerPlayer linkedPlayer() {
        return linked;
    }

    /** One client tick: key bindings, then the local player's tick between PlayerTickEvent.Pre and Post. */
    public void tick() {
        player.syncFromServer();
        handleKeybinds();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(player));
        player.tick();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
    }

    public void runTicks(int n) {
        for (int i = 0; i < n; i++) tick();
    }

    private void handleKeybinds() {
        while (options.keyAttack.consumeClick()) {
            if (gui.screen() == null) startAttack();
        }
    }

    /** The attack key was clicked: the event may cancel it; otherwise the player attacks what they look at. */
    private void startAttack() {
        InputEvent.InteractionKeyMappingTriggered event =
                new InputEvent.InteractionKeyMappingTriggered(InputEvent.InteractionKeyMappingTriggered.ATTACK,
                        options.keyAttack, InteractionHand.MAIN_HAND);
        NeoForge.EVENT_BUS.post(event);
        if (event.isCanceled()) {
            if (event.shouldSwingHand()) player.swing(InteractionHand.MAIN_HAND);
            return;
        }
        // The stand-in picks no target, so every attack is a miss: the arm swings at the air.
        player.swing(InteractionHand.MAIN_HAND);
    }

    /**
     * The field-of-view modifier for a raw modifier (from speed and effects) and the FOV effects
     * scale (0..1): blends it as lerp(scale, 1, raw), posts ComputeFovModifierEvent, returns its result.
     */
    public float computeFov(float rawModifier, float fovEffectScale) {
        float blended = 1.0F + fovEffectScale * (rawModifier - 1.0F);
        ComputeFovModifierEvent event = new ComputeFovModifierEvent(player, blended, fovEffectScale);
        NeoForge.EVENT_BUS.post(event);
        return event.getNewFovModifier();
    }

    /** Draws one frame of the GUI (GUI_WIDTH x GUI_HEIGHT) and returns it. */
    public BufferedImage renderFrame() {
        player.syncFromServer();
        BufferedImage image = new BufferedImage(GUI_WIDTH, GUI_HEIGHT, BufferedImage.TYPE_INT_ARGB);
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(image);
        g.fill(0, 0, GUI_WIDTH, GUI_HEIGHT / 2, 0xFF78A7FF);           // sky
        g.fill(0, GUI_HEIGHT / 2, GUI_WIDTH, GUI_HEIGHT, 0xFF5C8A3A);  // ground
        gui.render(g);
        if (gui.screen() != null) {
            g.fill(0, 0, GUI_WIDTH, GUI_HEIGHT, 0xC0101010);
            g.centeredText(font, gui.screen().getTitle().getString(), GUI_WIDTH / 2, 20, 0xFFFFFFFF);
        }
        g.dispose();
        return image;
    }
}
