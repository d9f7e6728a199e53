// Stand-in for Minecraft: a goal that makes a mob chase its target and hit it when in reach.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class MeleeAttackGoal extends Goal {
    protected final Mob mob;
    private final double speedModifier;
    private final boolean followingTargetEvenIfNotSeen;
    private int ticksUntilNextAttack;
    private int ticksUntilRepath;
    private Vec3 aimedAt;

    public MeleeAttackGoal(Mob mob, double speedModifier, boolean followingTargetEvenIfNotSeen) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.followingTargetEvenIfNotSeen = followingTargetEvenIfNotSeen;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        LivingEntity target = mob.getTarget();
        // Minecraft also needs a path to the target here, or the target already in reach.
        return target != null && target.isAlive();
    }

    @Override
    public boolean canContinueToUse() {
        LivingEntity target = mob.getTarget();
        return target != null && target.isAlive() && (followingTargetEvenIfNotSeen || mob.hasLineOfSight(target));
    }

    @Override
    public void start() {
        mob.getNavigation().moveTo(mob.getTarget(), speedModifier);
        aimedAt = mob.getTarget().position();
        ticksUntilRepath = 10;
        ticksUntilNextAttack = 0;
    }

    @Override
    public void stop() {
        mob.getNavigation().stop();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void tick() {
        LivingEntity target = mob.getTarget();
        if (target == null) return;
        mob.getLookControl().setLookAt(target, 30.0F, 30.0F);
        // Re-plans now and then, when the target has moved a block or at random, not whenever walking stopped.
        if (--ticksUntilRepath <= 0 && (target.position().distanceToSqr(aimedAt) >= 1.0 || mob.getRandom().nextFloat() < 0.05F)) {
            mob.getNavigation().moveTo(target, speedModifier);
            aimedAt = target.position();
            ticksUntilRepath = 10;
        }
        ticksUntilNextAttack = Math.max(ticksUntilNextAttack - 1, 0);
        // Reach here is 2 blocks between positions; Minecraft tests the mob's attack box against
        // the target's box and also swings the arm.
        if (ticksUntilNextAttack == 0 && mob.distanceToSqr(target) <= 4.0 && mob.level() instanceof ServerLevel level) {
            ticksUntilNextAttack = adjustedTickDelay(20);
            mob.doHurtTarget(level, target);
        }
    }
}
