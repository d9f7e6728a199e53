// Stand-in for Minecraft: a ghast, a big flying nether mob.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.hurtingprojectile.LargeFireball;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Ghast extends Mob {
    public Ghast(EntityType<? extends Ghast> type, Level level) {
        super(type, level);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(7, new GhastShootFireballGoal(this));
        targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    /** Flies: the input pushes it, no gravity, air drag each tick. */
    @Override
    public void travel(Vec3 input) {
        moveRelative(getSpeed(), input);
        move(getDeltaMovement());
        setDeltaMovement(getDeltaMovement().scale(0.91));
    }

    /** Charges 20 ticks while it sees its target, then shoots a large fireball at it. */
    static class GhastShootFireballGoal extends Goal {
        private final Ghast ghast;
        private int charge;

        GhastShootFireballGoal(Ghast ghast) { this.ghast = ghast; }

        @Override
        public boolean canUse() { return ghast.getTarget() != null; }

        @Override
        public void tick() {
            LivingEntity target = ghast.getTarget();
            if (target == null || !ghast.hasLineOfSight(target)) {
                // Minecraft's ghast counts its charge down by one when it loses sight and needs
                // its target within 64 blocks; this stub drops the charge to 0 and has no range
                // limit.
                charge = 0;
                return;
            }
            if (++charge < 20) return;
            charge = -40;
            Vec3 dir = new Vec3(target.getX() - ghast.getX(), target.getY(0.5) - ghast.getY(0.5), target.getZ() - ghast.getZ()).normalize();
            LargeFireball fireball = new LargeFireball(ghast.level(), ghast, dir, 1);
            fireball.setPos(ghast.getX() + dir.x * 4, ghast.getY(0.5) + 0.5, ghast.getZ() + dir.z * 4);
            ghast.level().addFreshEntity(fireball);
        }
    }
}
