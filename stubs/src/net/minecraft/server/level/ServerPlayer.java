// Stand-in for Minecraft: the server's player, linked to a server, a level and a (stand-in) connection.
package net.minecraft.server.level;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    public final ServerGamePacketListenerImpl connection;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
        this.connection = new ServerGamePacketListenerImpl(this);
    }

    @Override
    public ServerLevel level() { return (ServerLevel) super.level(); }

    public MinecraftServer getServer() { return server; }

    /** A dead server player respawns in the overworld, whichever level it died in. */
    @Override
    protected void onDeathRemoval() {
        super.onDeathRemoval();
        if (level() == server.overworld()) return;
        level().removeEntity(this);
        server.overworld().addFreshEntity(this);
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, level(), this, getScoreboardName());
    }
}
