// Stand-in for Minecraft: the players on the server.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public List<ServerPlayer> getPlayers() {
        return List.copyOf(players);
    }

    /** Adds the player to the server and to its level. */
    public void addPlayer(ServerPlayer player) {
        if (players.contains(player)) return;
        players.add(player);
        MinecraftServer.report(player.getName().getString() + " joined the game");
        player.level().addFreshEntity(player);
    }

    public void removePlayer(ServerPlayer player) {
        if (players.remove(player)) MinecraftServer.report(player.getName().getString() + " left the game");
    }

    @Nullable
    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) {
            if (p.getName().getString().equalsIgnoreCase(name)) return p;
        }
        return null;
    }

    @Nullable
    public ServerPlayer getPlayer(UUID uuid) {
        for (ServerPlayer p : players) {
            if (p.getUUID().equals(uuid)) return p;
        }
        return null;
    }

    /** A chat line every player sees. */
    public void broadcastSystemMessage(Component message, boolean overlay) {
        // Only writes the line to the server report and ignores overlay; Minecraft sends the
        // message to every player's connection.
        MinecraftServer.report("[chat] " + message.getString());
    }
}
