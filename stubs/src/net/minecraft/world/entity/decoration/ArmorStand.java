// Stand-in for Minecraft: an armour stand, which holds equipment and breaks when a player hits it.
package net.minecraft.world.entity.decoration;

import net.minecraft.core.Rotations;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ArmorStand extends LivingEntity {
    private boolean noBasePlate, showArms;
    private Rotations rightArmPose = new Rotations(-15.0F, 0.0F, 10.0F);

    public ArmorStand(EntityType<? extends ArmorStand> type, Level level) {
        super(type, level);
    }

    public ArmorStand(Level level, double x, double y, double z) {
        this(EntityTypes.ARMOR_STAND, level);
        setPos(x, y, z);
    }

    public void setNoBasePlate(boolean noBasePlate) { this.noBasePlate = noBasePlate; }
    public boolean showBasePlate() { return !noBasePlate; }
    public void setShowArms(boolean showArms) { this.showArms = showArms; }
    public boolean showArms() { return showArms; }
    public void setRightArmPose(Rotations pose) { this.rightArmPose = pose; }
    public Rotations getRightArmPose() { return rightArmPose; }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isInvulnerable() || isRemoved()) return false;
        // A single player hit breaks it here; Minecraft's stand needs two quick hits from a
        // survival player and also breaks from explosions.
        if (source.getEntity() instanceof Player) {
            dropAllDeathLoot(level, source);
            remove("breaks");
            return true;
        }
        return false;
    }

    @Override
    protected float getEquipmentDropChance(net.minecraft.world.entity.EquipmentSlot slot) { return 1.0F; }

    @Override
    public void aiStep() {
        travel(Vec3.ZERO);
    }
}
