// Stand-in for NeoForge: the registered payloads; delivers a client's payload to the server handler.
package net.neoforged.neoforge.network.registration;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * Delivers a serverbound payload by encoding and decoding it in memory, then calling its handler
 * on the caller's thread with a context whose enqueueWork runs tasks immediately, whereas NeoForge
 * receives such payloads from a client connection.
 */
public final class NetworkRegistry {
    private record Entry(StreamCodec<? super RegistryFriendlyByteBuf, ?> codec, IPayloadHandler<?> handler, String version) {
    }

    private static final Map<CustomPacketPayload.Type<?>, Entry> SERVERBOUND = new LinkedHashMap<>();

    private NetworkRegistry() {
    }

    static synchronized void register(CustomPacketPayload.Type<?> type, StreamCodec<? super RegistryFriendlyByteBuf, ?> codec,
            IPayloadHandler<?> handler, String version) {
        if (SERVERBOUND.putIfAbsent(type, new Entry(codec, handler, version)) != null) {
            throw new IllegalStateException("Payload " + type.id() + " is already registered");
        }
    }

    public static synchronized boolean isRegistered(CustomPacketPayload.Type<?> type) {
        return SERVERBOUND.containsKey(type);
    }

    /** Sends the payload from that player's client: it goes through its codec, then to the handler. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void handleServerbound(ServerPlayer player, CustomPacketPayload payload) {
        Entry entry;
        synchronized (NetworkRegistry.class) {
            entry = SERVERBOUND.get(payload.type());
        }
        if (entry == null) throw new IllegalStateException("No serverbound handler for payload " + payload.type().id());
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        ((StreamCodec) entry.codec()).encode(buffer, payload);
        Object received = entry.codec().decode(buffer);
        if (buffer.readableBytes() != 0) throw new IllegalStateException("Payload " + payload.type().id() + " left " + buffer.readableBytes() + " bytes unread");
        IPayloadContext context = new IPayloadContext() {
            public Player player() { return player; }
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                task.run();
                return CompletableFuture.completedFuture(null);
            }
        };
        ((IPayloadHandler) entry.handler()).handle(received, context);
    }
}
