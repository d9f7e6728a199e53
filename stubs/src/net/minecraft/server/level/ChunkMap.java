// Stand-in for Minecraft: tracks which players see which entities; packets need not travel here.
package net.minecraft.server.level;

import net.minecraft.world.entity.Entity;

public class ChunkMap {
    /** Clients in the stand-in read the server's state directly, so nothing is sent. */
    public void sendToTrackingPlayers(Entity entity, Object packet) {
    }
}
