// Stand-in for Minecraft: moves a mob one step toward a wanted position.
package net.minecraft.world.entity.ai.control;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class MoveControl {
    protected final Mob mob;
    protected double wantedX;
    protected double wantedY;
    protected double wantedZ;
    protected double speedModifier;
    protected boolean hasWanted;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    public void setWantedPosition(double x, double y, double z, double speedModifier) {
        wantedX = x;
        wantedY = y;
        wantedZ = z;
        this.speedModifier = speedModifier;
        hasWanted = true;
    }

    /** One step toward the wanted position, as asked for this tick; the goal asks again next tick. */
    public void tick() {
        if (!hasWanted) return;
        hasWanted = false;
        step(mob, wantedX, wantedY, wantedZ, speedModifier, mob.isInWater());
    }

    /**
     * Sets the mob's delta movement straight toward (x, y, z): speedModifier times its
     * MOVEMENT_SPEED blocks per tick, never past the point. Ground mobs move flat (keeping their
     * vertical motion) and hop onto a one-block step in their way; free movers go in 3D.
     */
    public static void step(Mob mob, double x, double y, double z, double speedModifier, boolean freeMove) {
        AttributeInstance attr = mob.getAttribute(Attributes.MOVEMENT_SPEED);
        double speed = (attr == null ? 0.25 : attr.getValue()) * speedModifier;
        double dx = x - mob.getX();
        double dy = y - mob.getY();
        double dz = z - mob.getZ();
        double flat = Math.sqrt(dx * dx + dz * dz);
        Vec3 old = mob.getDeltaMovement();
        if (flat > 1.0E-3) {
            float yaw = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F;
            mob.setYRot(yaw);
            mob.yBodyRot = yaw;
        }
        if (freeMove) {
            double dist = Math.sqrt(flat * flat + dy * dy);
            double s = dist < 1.0E-6 ? 0.0 : Math.min(speed, dist) / dist;
            mob.setDeltaMovement(new Vec3(dx * s, dy * s, dz * s));
            return;
        }
        double s = flat < 1.0E-6 ? 0.0 : Math.min(speed, flat) / flat;
        double vy = old.y;
        if (s > 0.0 && mob.onGround()) {
            double ax = mob.getX() + dx / flat * 0.8;
            double az = mob.getZ() + dz / flat * 0.8;
            BlockPos feet = BlockPos.containing(ax, mob.getY() + 0.01, az);
            BlockPos head = BlockPos.containing(ax, mob.getY() + 1.01, az);
            BlockPos above = BlockPos.containing(ax, mob.getY() + 2.01, az);
            if (mob.level().getBlockState(feet).isSolid() && !mob.level().getBlockState(head).isSolid()
                    && !mob.level().getBlockState(above).isSolid()) {
                AttributeInstance jump = mob.getAttribute(Attributes.JUMP_STRENGTH);
                vy = jump == null ? 0.42 : jump.getValue();
            }
        }
        // Walking never slows a faster push (a leap or knockback): friction wears it down instead.
        if (old.horizontalDistance() > speed) mob.setDeltaMovement(new Vec3(old.x, vy, old.z));
        else mob.setDeltaMovement(new Vec3(dx * s, vy, dz * s));
    }
}
