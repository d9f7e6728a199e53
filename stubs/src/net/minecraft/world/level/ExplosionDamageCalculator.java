// Stand-in for Minecraft: decides whom an explosion damages, how much, and how hard it pushes.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ExplosionDamageCalculator {
    public boolean shouldDamageEntity(Explosion explosion, Entity entity) {
        return true;
    }

    public float getKnockbackMultiplier(Entity entity) {
        return 1.0F;
    }

    /** Damage falls off with distance (up to twice the radius) and with cover. */
    public float getEntityDamageAmount(Explosion explosion, Entity entity, float seenPercent) {
        float reach = explosion.radius() * 2.0F;
        Vec3 center = explosion.center();
        double distance = Math.sqrt(entity.distanceToSqr(center)) / reach;
        double impact = (1.0 - distance) * seenPercent;
        return (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0);
    }
}
