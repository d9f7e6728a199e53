// Stand-in for Minecraft: sends an entity's exact position and motion to clients.
package net.minecraft.network.protocol.game;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public record ClientboundEntityPositionSyncPacket(int id, Vec3 position, Vec3 deltaMovement, float yRot, float xRot, boolean onGround) {
    public static ClientboundEntityPositionSyncPacket of(Entity entity) {
        return new ClientboundEntityPositionSyncPacket(entity.getId(), entity.position(), entity.getDeltaMovement(),
                entity.getYRot(), entity.getXRot(), entity.onGround());
    }
}
