// Stand-in for Minecraft: a thrown egg; it breaks on hit, sometimes hatching a baby chicken.
package net.minecraft.world.entity.projectile.throwableitemprojectile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.animal.chicken.Chicken;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.level.Level;

public class ThrownEgg extends ThrowableItemProjectile {
    public ThrownEgg(EntityType<? extends ThrownEgg> type, Level level) {
        super(type, level);
    }

    @Override
    protected void onHitEntity(Entity target) {
        if (level() instanceof ServerLevel sl) target.hurtServer(sl, damageSources().thrown(this, getOwner()), 0.0F);
        onHit();
    }

    @Override
    protected void onHit() {
        // Spawns chicks with no variant and sends no break particles, unlike Minecraft, where the
        // egg item sets the chick's variant.
        if (level() instanceof ServerLevel sl && random.nextInt(8) == 0) {
            int count = random.nextInt(32) == 0 ? 4 : 1;
            for (int i = 0; i < count; i++) {
                Chicken chick = EntityTypes.CHICKEN.create(sl, EntitySpawnReason.TRIGGERED);
                if (chick == null) continue;
                chick.setAge(-24000);
                chick.setPos(getX(), getY(), getZ());
                chick.setYRot(getYRot());
                sl.addFreshEntity(chick);
            }
        }
        remove("breaks");
    }
}
