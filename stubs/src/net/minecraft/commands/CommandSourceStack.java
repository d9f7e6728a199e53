// Stand-in for Minecraft: who runs a command (a player or the server console) and where its feedback goes.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerLevel level;
    @Nullable
    private final ServerPlayer player;
    private final String name;

    public CommandSourceStack(MinecraftServer server, ServerLevel level, @Nullable ServerPlayer player, String name) {
        this.server = server;
        this.level = level;
        this.player = player;
        this.name = name;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel getLevel() {
        return level;
    }

    @Nullable
    public ServerPlayer getPlayer() {
        return player;
    }

    @Nullable
    public Entity getEntity() {
        return player;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    public String getTextName() {
        return name;
    }

    public boolean hasPermission(int level) {
        return player == null || player.hasPermissions(level);
    }

    /** Tells the source; when broadcast is true, also every other operator, as "[name: message]". */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        Component text = message.get();
        tell(text);
        if (!broadcastToAdmins) return;
        Component relayed = Component.literal("[" + name + ": " + text.getString() + "]");
        // This relays to each other player of permission level 2 without checking the
        // sendCommandFeedback or logAdminCommands game rules, which the game's CommandSourceStack
        // does.
        for (ServerPlayer other : server.getPlayerList().getPlayers()) {
            if (other != player && other.hasPermissions(2)) other.sendSystemMessage(relayed);
        }
        if (player != null) MinecraftServer.report("Server sees: " + relayed.getString());
    }

    public void sendFailure(Component message) {
        // The message is passed unchanged; the game's sendFailure shows it in red.
        tell(message);
    }

    private void tell(Component text) {
        if (player != null) {
            player.sendSystemMessage(text);
        } else {
            MinecraftServer.report(name + " sees: " + text.getString());
        }
    }
}
