// Stand-in for Minecraft: the Ender Dragon's dying phase.
package net.minecraft.world.entity.boss.enderdragon.phases;

public class DragonDeathPhase implements DragonPhaseInstance {
}
