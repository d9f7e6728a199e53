// Stand-in for Minecraft: a player's network connection; packets sent to it are kept as the last ones sent.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    private final List<Object> sent = new ArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void send(Object packet) {
        sent.add(packet);
        if (sent.size() > 64) sent.remove(0);
    }

    public List<Object> sentPackets() { return List.copyOf(sent); }
}
