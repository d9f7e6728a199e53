// Stand-in for NeoForge: sends payloads from the client to the server it is linked to.
package net.neoforged.neoforge.client.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class ClientPacketDistributor {
    private ClientPacketDistributor() {}

    /** Hands the payload, through its codec, to the server-bound handler with the linked ServerPlayer. */
    public static void sendToServer(CustomPacketPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null) throw new IllegalStateException("no client started");
        NetworkRegistry.handleServerbound(mc.linkedPlayer(), payload);
    }
}
