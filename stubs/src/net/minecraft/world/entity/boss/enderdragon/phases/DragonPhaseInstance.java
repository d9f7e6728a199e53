// Stand-in for Minecraft: one phase of the Ender Dragon's behaviour.
package net.minecraft.world.entity.boss.enderdragon.phases;

public interface DragonPhaseInstance {
    default void doServerTick() { }
}
