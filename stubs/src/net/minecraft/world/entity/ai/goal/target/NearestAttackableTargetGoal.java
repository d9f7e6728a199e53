// Stand-in for Minecraft: a target goal that picks the nearest entity of a class as the mob's target.
package net.minecraft.world.entity.ai.goal.target;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends Goal {
    protected final Mob mob;
    protected final Class<T> targetType;
    protected final int randomInterval;
    protected final boolean mustSee;
    @Nullable protected final Predicate<LivingEntity> selector;
    @Nullable protected LivingEntity target;
    private int unseenTicks;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        this(mob, targetType, 10, mustSee, false, null);
    }

    /**
     * mustReach is ignored in this stub; in Minecraft it also demands a path that reaches the
     * target.
     */
    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee,
                                       boolean mustReach, @Nullable Predicate<LivingEntity> selector) {
        this.mob = mob;
        this.targetType = targetType;
        this.randomInterval = reducedTickDelay(randomInterval);
        this.mustSee = mustSee;
        this.selector = selector;
        setFlags(EnumSet.of(Flag.TARGET));
    }

    protected double getFollowDistance() {
        AttributeInstance range = mob.getAttribute(Attributes.FOLLOW_RANGE);
        return range == null ? 16.0 : range.getValue();
    }

    private boolean isValid(LivingEntity e) {
        if (e == mob || !e.isAlive()) return false;
        // Creative players stay valid in this stub; Minecraft skips players that cannot be hurt.
        if (e instanceof Player p && p.isSpectator()) return false;
        if (mob.distanceToSqr(e) > getFollowDistance() * getFollowDistance()) return false;
        if (mustSee && !mob.hasLineOfSight(e)) return false;
        return selector == null || selector.test(e);
    }

    @Override
    public boolean canUse() {
        if (randomInterval > 0 && mob.getRandom().nextInt(randomInterval) != 0) return false;
        target = null;
        double range = getFollowDistance();
        List<LivingEntity> candidates = new ArrayList<>();
        if (Player.class.isAssignableFrom(targetType)) candidates.addAll(mob.level().players());
        else candidates.addAll(mob.level().getEntitiesOfClass(targetType, mob.getBoundingBox().inflate(range, 4.0, range)));
        double best = Double.MAX_VALUE;
        for (LivingEntity e : candidates) {
            if (!targetType.isInstance(e) || !isValid(e)) continue;
            double d = mob.distanceToSqr(e);
            if (d < best) {
                best = d;
                target = e;
            }
        }
        return target != null;
    }

    @Override
    public void start() {
        mob.setTarget(target);
        unseenTicks = 0;
    }

    @Override
    public boolean canContinueToUse() {
        LivingEntity current = mob.getTarget();
        if (current == null) current = target;
        if (current == null || !current.isAlive()) return false;
        if (current instanceof Player p && p.isSpectator()) return false;
        double range = getFollowDistance();
        if (mob.distanceToSqr(current) > range * range) return false;
        if (mustSee) {
            unseenTicks = mob.hasLineOfSight(current) ? 0 : unseenTicks + 1;
            if (unseenTicks > reducedTickDelay(60)) return false;
        }
        mob.setTarget(current);
        return true;
    }

    @Override
    public void stop() {
        mob.setTarget(null);
        target = null;
    }
}
