// Stand-in for Minecraft: a ghast's large fireball; it flies straight and explodes on hit.
package net.minecraft.world.entity.projectile.hurtingprojectile;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class LargeFireball extends Projectile {
    private int explosionPower = 1;
    private int life;

    public LargeFireball(EntityType<? extends LargeFireball> type, Level level) {
        super(type, level);
        setNoGravity(true);
    }

    public LargeFireball(Level level, LivingEntity owner, Vec3 movement, int explosionPower) {
        this(EntityTypes.FIREBALL, level);
        setOwner(owner);
        setPos(owner.getX(), owner.getEyeY(), owner.getZ());
        setDeltaMovement(movement);
        this.explosionPower = explosionPower;
    }

    @Override
    public void tick() {
        baseTick();
        if (++life > 400) {
            discard();
            return;
        }
        stepAndHit(0.0, 1.0);
    }

    @Override
    protected void onHitEntity(Entity target) {
        if (level() instanceof ServerLevel sl) target.hurtServer(sl, damageSources().fireball(this, getOwner()), 6.0F);
        onHit();
    }

    @Override
    protected void onHitBlock(BlockPos pos) { onHit(); }

    @Override
    protected void onHit() {
        if (isRemoved()) return;
        remove("explodes");
        if (level() instanceof ServerLevel sl) {
            // Uses BLOCK interaction without fire, unlike Minecraft, which uses MOB interaction
            // and sets fire when mob griefing is on.
            sl.explode(this, getX(), getY(), getZ(), explosionPower, Level.ExplosionInteraction.BLOCK);
        }
    }
}
