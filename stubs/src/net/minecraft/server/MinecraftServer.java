// Stand-in for Minecraft: the server: its levels, players, commands, ticking, saving, and the report of what players see.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.level.Level;
import net.neoforged.fml.loading.ModLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

public class MinecraftServer {
    /** When true, report() prints; the launcher turns it on. */
    public static boolean PRINT = false;
    private static RegistryAccess defaultRegistryAccess;

    private final Path worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private Commands commands;
    private int tickCount;
    private boolean running;

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
    }

    /** Prints a line of what a player would see: block changes, explosions, chat, entities coming and going. */
    public static void report(String line) {
        if (PRINT) System.out.println("[game] " + line);
    }

    /** The registries every level can look up (damage types, mob effects). */
    public static synchronized RegistryAccess defaultRegistryAccess() {
        if (defaultRegistryAccess == null) {
            defaultRegistryAccess = new RegistryAccess();
            defaultRegistryAccess.add(DamageTypes.registry());
            defaultRegistryAccess.add(BuiltInRegistries.MOB_EFFECT);
        }
        return defaultRegistryAccess;
    }

    public RegistryAccess registryAccess() {
        return defaultRegistryAccess();
    }

    /** Creates the overworld, nether and end, lets mods register commands, then posts ServerStartedEvent. */
    public void start() {
        if (running) return;
        for (ResourceKey<Level> key : List.of(Level.OVERWORLD, Level.NETHER, Level.END)) {
            levels.put(key, new ServerLevel(this, key, worldDir.resolve(key.location().getPath()).resolve("data")));
        }
        running = true;
        ModLoader.onServerStarting(this);
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(this));
    }

    /** One game tick of every level (players tick with their level). */
    public void tickServer() {
        for (ServerLevel level : levels.values()) level.tick();
        tickCount++;
    }

    public void runTicks(int n) {
        for (int i = 0; i < n; i++) tickServer();
    }

    /** Saves every level's blocks and dirty saved data, then posts ServerStoppedEvent. */
    public void stop() {
        if (!running) return;
        for (ServerLevel level : levels.values()) {
            level.saveBlocks();
            level.getDataStorage().saveAndJoin();
        }
        running = false;
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(this));
    }

    public boolean isRunning() {
        return running;
    }

    public Path getWorldPath() {
        return worldDir;
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    @Nullable
    public ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    /** A new player standing on the flat overworld at (0.5, -60, 0.5). */
    public ServerPlayer addNewPlayer(String name) {
        ServerPlayer player = new ServerPlayer(this, overworld(), name);
        player.setPos(0.5, -60.0, 0.5);
        playerList.addPlayer(player);
        return player;
    }

    public Commands getCommands() {
        if (commands == null) commands = new Commands();
        return commands;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, overworld(), null, "Server");
    }

    /** A player types a line: commands start with "/", anything else is chat everyone sees. */
    public void chat(ServerPlayer player, String line) {
        if (line.startsWith("/")) {
            getCommands().performPrefixedCommand(player.createCommandSourceStack(), line);
        } else {
            playerList.broadcastSystemMessage(Component.literal("<" + player.getName().getString() + "> " + line), false);
        }
    }

    public int getTickCount() {
        return tickCount;
    }
}
