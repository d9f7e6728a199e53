// Stand-in for NeoForge: what a payload handler knows about the packet it got.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;
import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    Player player();

    /** Runs the task on the game thread; here the caller already is on it, so it runs at once. */
    CompletableFuture<Void> enqueueWork(Runnable task);
}
