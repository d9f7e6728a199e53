// Stand-in for Minecraft: the Ender Dragon circling the island (its usual phase).
package net.minecraft.world.entity.boss.enderdragon.phases;

public class DragonHoldingPatternPhase implements DragonPhaseInstance {
}
