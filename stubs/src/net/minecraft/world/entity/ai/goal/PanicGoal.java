// Stand-in for Minecraft: a goal that makes a mob run to a random spot after it was hurt.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.Mob;

public class PanicGoal extends Goal {
    protected final Mob mob;
    protected final double speedModifier;

    public PanicGoal(Mob mob, double speedModifier) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        return mob.getLastHurtByMob() != null && mob.tickCount - mob.getLastHurtByMobTimestamp() < 100;
    }

    @Override
    public void start() {
        double x = mob.getX() + mob.getRandom().nextInt(11) - 5;
        double z = mob.getZ() + mob.getRandom().nextInt(11) - 5;
        mob.getNavigation().moveTo(x, mob.getY(), z, speedModifier);
    }

    @Override
    public boolean canContinueToUse() {
        return !mob.getNavigation().isDone();
    }
}
