// Stand-in for Minecraft: holds the Ender Dragon's current phase.
package net.minecraft.world.entity.boss.enderdragon.phases;

public class EnderDragonPhaseManager {
    private DragonPhaseInstance current = new DragonHoldingPatternPhase();

    public DragonPhaseInstance getCurrentPhase() { return current; }

    public void setPhase(DragonPhaseInstance phase) { this.current = phase; }
}
