// Stand-in for Minecraft: a projectile that flies in a line and hits the first entity or solid block on its way.
package net.minecraft.world.entity.projectile;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    @Nullable private Entity owner;
    @Nullable private Set<Entity> startedInside;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void setOwner(@Nullable Entity owner) { this.owner = owner; }
    @Nullable public Entity getOwner() { return owner; }

    /** Aims along (x, y, z) at the given speed, spread by the inaccuracy. */
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        double len = Math.sqrt(x * x + y * y + z * z);
        if (len < 1.0E-7) return;
        double spread = 0.0172275 * inaccuracy;
        Vec3 dir = new Vec3(x / len + random.nextGaussian() * spread, y / len + random.nextGaussian() * spread,
                z / len + random.nextGaussian() * spread).scale(velocity);
        setDeltaMovement(dir);
        double flat = Math.sqrt(dir.x * dir.x + dir.z * dir.z);
        setYRot((float) Math.toDegrees(Math.atan2(dir.x, dir.z)));
        setXRot((float) Math.toDegrees(Math.atan2(dir.y, flat)));
    }

    protected boolean canHitEntity(Entity target) {
        if (!target.isAlive() || target == this || target instanceof Projectile) return false;
        if (owner != null && (target == owner || target.isPassengerOfSameVehicle(owner)) && tickCount < 5) return false;
        return true;
    }

    /** Moves one step; on hitting an entity or a solid block calls onHitEntity / onHitBlock. */
    protected void stepAndHit(double gravity, double drag) {
        // Entities it was spawned inside (its thrower) are passed through until it has left them.
        if (startedInside == null) startedInside = new HashSet<>(level().getEntities(this, getBoundingBox().inflate(0.3), e -> true));
        startedInside.removeIf(e -> !e.getBoundingBox().intersects(getBoundingBox().inflate(0.3)));
        Vec3 from = position();
        Vec3 motion = getDeltaMovement();
        Vec3 to = from.add(motion);
        int steps = Math.max(1, (int) Math.ceil(motion.length() / 0.25));
        AABB box = getBoundingBox();
        for (int i = 1; i <= steps; i++) {
            double t = (double) i / steps;
            Vec3 at = new Vec3(from.x + motion.x * t, from.y + motion.y * t, from.z + motion.z * t);
            AABB here = box.move(at.x - from.x, at.y - from.y, at.z - from.z).inflate(0.3);
            List<Entity> hits = level().getEntities(this, here, e -> canHitEntity(e) && !startedInside.contains(e));
            if (!hits.isEmpty()) {
                setPos(at.x, at.y, at.z);
                // Takes the first listed entity at the earliest step, unlike Minecraft, which hits
                // the entity nearest along the path.
                onHitEntity(hits.get(0));
                return;
            }
            // Tests only whether the block containing the point is solid, unlike Minecraft, which
            // traces block collision shapes.
            if (level().getBlockState(BlockPos.containing(at.x, at.y, at.z)).isSolid()) {
                setPos(at.x, at.y, at.z);
                onHitBlock(BlockPos.containing(at.x, at.y, at.z));
                return;
            }
        }
        setPos(to.x, to.y, to.z);
        setDeltaMovement(motion.scale(drag).add(0, -gravity, 0));
        if (getY() < -128) discard();
    }

    protected void onHitEntity(Entity target) { onHit(); }

    protected void onHitBlock(BlockPos pos) { onHit(); }

    protected void onHit() { }
}
