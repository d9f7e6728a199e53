// Stand-in for Minecraft: a goal in a GoalSelector with its priority and running state.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

/**
 * Has no equals or hashCode in this stub, so two wrappers of one goal are unequal, unlike
 * Minecraft, where WrappedGoal compares and hashes by its wrapped goal.
 */
public class WrappedGoal extends Goal {
    private final Goal goal;
    private final int priority;
    private boolean running;

    public WrappedGoal(int priority, Goal goal) {
        this.priority = priority;
        this.goal = goal;
    }

    public boolean canBeReplacedBy(WrappedGoal other) {
        return isInterruptable() && other.getPriority() < getPriority();
    }

    @Override public boolean canUse() { return goal.canUse(); }
    @Override public boolean canContinueToUse() { return goal.canContinueToUse(); }
    @Override public boolean isInterruptable() { return goal.isInterruptable(); }
    @Override public boolean requiresUpdateEveryTick() { return goal.requiresUpdateEveryTick(); }
    @Override public void tick() { goal.tick(); }
    @Override public void setFlags(EnumSet<Flag> flags) { goal.setFlags(flags); }
    @Override public EnumSet<Flag> getFlags() { return goal.getFlags(); }

    @Override
    public void start() {
        if (running) return;
        running = true;
        goal.start();
    }

    @Override
    public void stop() {
        if (!running) return;
        running = false;
        goal.stop();
    }

    public boolean isRunning() {
        return running;
    }

    public int getPriority() {
        return priority;
    }

    public Goal getGoal() {
        return goal;
    }

    @Override
    public String toString() {
        return "[" + priority + "] " + goal;
    }
}
