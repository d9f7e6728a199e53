// Stand-in for Minecraft: walks a mob straight toward a point or an entity until it is there.
package net.minecraft.world.entity.ai.navigation;

import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private static final double POINT_REACH = 0.5;
    private static final double ENTITY_REACH = 1.0;
    private static final int GIVE_UP_TICKS = 60;

    protected final Mob mob;
    @Nullable private Vec3 target;
    @Nullable private Entity targetEntity;
    private double speedModifier;
    private double bestDistance;
    private int ticksWithoutProgress;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    public boolean moveTo(double x, double y, double z, double speedModifier) {
        Vec3 next = new Vec3(x, y, z);
        if (targetEntity != null || target == null || target.distanceToSqr(next) > 1.0) resetProgress();
        targetEntity = null;
        target = next;
        this.speedModifier = speedModifier;
        // Always true in this stub, which walks straight; Minecraft plans a path around blocks and
        // returns false when none is found.
        return true;
    }

    public boolean moveTo(@Nullable Entity entity, double speedModifier) {
        if (entity == null || entity.isRemoved()) return false;
        if (targetEntity != entity) resetProgress();
        targetEntity = entity;
        target = entity.position();
        this.speedModifier = speedModifier;
        return true;
    }

    public void setSpeedModifier(double speedModifier) {
        this.speedModifier = speedModifier;
    }

    public boolean isDone() {
        return target == null;
    }

    /** Stops walking: the mob's own horizontal motion ends with the path. */
    public void stop() {
        if (target == null) return;
        target = null;
        targetEntity = null;
        Vec3 v = mob.getDeltaMovement();
        mob.setDeltaMovement(new Vec3(0.0, v.y, 0.0));
    }

    /** Ground mobs walk flat; a mob in water swims straight in 3D. */
    protected boolean canMoveFreely() {
        return mob.isInWater();
    }

    public void tick() {
        if (target == null) return;
        if (targetEntity != null) {
            if (targetEntity.isRemoved()) {
                stop();
                return;
            }
            target = targetEntity.position();
        }
        boolean free = canMoveFreely();
        double dx = target.x - mob.getX();
        double dy = target.y - mob.getY();
        double dz = target.z - mob.getZ();
        double dist = Math.sqrt(dx * dx + dz * dz + (free ? dy * dy : 0.0));
        if (dist <= (targetEntity != null ? ENTITY_REACH : POINT_REACH)) {
            stop();
            return;
        }
        if (dist < bestDistance - 0.05) {
            bestDistance = dist;
            ticksWithoutProgress = 0;
        } else if (++ticksWithoutProgress > GIVE_UP_TICKS) {
            stop(); // stuck: the game gives up on a path that makes no progress too
            return;
        }
        MoveControl.step(mob, target.x, target.y, target.z, speedModifier, free);
    }

    private void resetProgress() {
        bestDistance = Double.MAX_VALUE;
        ticksWithoutProgress = 0;
    }
}
