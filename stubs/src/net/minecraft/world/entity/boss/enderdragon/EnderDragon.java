// Stand-in for Minecraft: the Ender Dragon, hovering with its head part in front of it.
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.boss.enderdragon.phases.DragonDeathPhase;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhaseManager;
import net.minecraft.world.level.Level;

public class EnderDragon extends Mob {
    /**
     * Minecraft's dragon has eight body parts; this stub has only the head.
     */
    public final EnderDragonPart head;
    private final EnderDragonPhaseManager phaseManager = new EnderDragonPhaseManager();
    private int deathTicks;

    public EnderDragon(EntityType<? extends EnderDragon> type, Level level) {
        super(type, level);
        setNoGravity(true);
        head = new EnderDragonPart(this, "head");
        placeHead();
    }

    public EnderDragonPhaseManager getPhaseManager() { return phaseManager; }

    private void placeHead() {
        double yaw = Math.toRadians(getYRot());
        head.setPos(getX() - Math.sin(yaw) * 6.5, getY() + 1.0, getZ() + Math.cos(yaw) * 6.5);
    }

    @Override
    public void setPos(double x, double y, double z) {
        super.setPos(x, y, z);
        if (head != null) placeHead();
    }

    @Override
    public void die(DamageSource source) {
        if (!(phaseManager.getCurrentPhase() instanceof DragonDeathPhase)) {
            phaseManager.setPhase(new DragonDeathPhase());
            deathTicks = 0;
        }
        super.die(source);
    }

    @Override
    protected void onDeathRemoval() {
        // the dying dragon stays for its death animation (200 ticks), then goes
    }

    @Override
    public void tick() {
        if (phaseManager.getCurrentPhase() instanceof DragonDeathPhase && dead) {
            baseTick();
            if (++deathTicks >= 200) remove("is gone");
            return;
        }
        super.tick();
        placeHead();
    }
}
