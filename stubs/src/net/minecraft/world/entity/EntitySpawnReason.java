// Stand-in for Minecraft: why an entity was created.
package net.minecraft.world.entity;

public enum EntitySpawnReason {
    NATURAL, COMMAND, MOB_SUMMONED, TRIGGERED, SPAWN_ITEM_USE, LOAD
}
