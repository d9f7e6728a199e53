// Stand-in for Minecraft: runs a mob's goals by priority and control flags.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public class GoalSelector {
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);
    private final EnumSet<Goal.Flag> disabledFlags = EnumSet.noneOf(Goal.Flag.class);
    private int calls;

    public void addGoal(int priority, Goal goal) {
        availableGoals.add(new WrappedGoal(priority, goal));
    }

    public void removeGoal(Goal goal) {
        removeAllGoals(g -> g == goal);
    }

    public void removeAllGoals(Predicate<Goal> filter) {
        Iterator<WrappedGoal> it = availableGoals.iterator();
        while (it.hasNext()) {
            WrappedGoal wrapped = it.next();
            if (filter.test(wrapped.getGoal())) {
                wrapped.stop();
                it.remove();
            }
        }
        releaseStaleLocks();
    }

    public Set<WrappedGoal> getAvailableGoals() {
        return availableGoals;
    }

    public void setControlFlag(Goal.Flag flag, boolean enabled) {
        if (enabled) disabledFlags.remove(flag); else disabledFlags.add(flag);
    }

    /**
     * Called by the mob every game tick. As in the game, every other call re-evaluates the goals
     * and ticks all running ones; the calls in between only tick goals that need every tick.
     */
    public void tick() {
        // This stub alternates on its own call count, so every mob's first call is a full one;
        // Minecraft makes this choice in the mob, from its tick count plus its entity id.
        boolean full = calls++ % 2 == 0;
        if (!full) {
            tickRunningGoals(false);
            return;
        }
        for (WrappedGoal wrapped : availableGoals) {
            if (wrapped.isRunning() && (usesAny(wrapped, disabledFlags) || !wrapped.canContinueToUse())) {
                wrapped.stop();
            }
        }
        releaseStaleLocks();
        for (WrappedGoal wrapped : availableGoals) {
            if (wrapped.isRunning() || usesAny(wrapped, disabledFlags) || !flagsFree(wrapped) || !wrapped.canUse()) {
                continue;
            }
            for (Goal.Flag flag : wrapped.getFlags()) {
                WrappedGoal holder = lockedFlags.get(flag);
                if (holder != null && holder != wrapped) holder.stop();
                lockedFlags.put(flag, wrapped);
            }
            wrapped.start();
        }
        tickRunningGoals(true);
    }

    private void tickRunningGoals(boolean all) {
        for (WrappedGoal wrapped : availableGoals.toArray(new WrappedGoal[0])) {
            if (wrapped.isRunning() && (all || wrapped.requiresUpdateEveryTick())) {
                wrapped.tick();
            }
        }
    }

    private boolean flagsFree(WrappedGoal wrapped) {
        for (Goal.Flag flag : wrapped.getFlags()) {
            WrappedGoal holder = lockedFlags.get(flag);
            if (holder != null && holder != wrapped && !holder.canBeReplacedBy(wrapped)) return false;
        }
        return true;
    }

    private static boolean usesAny(WrappedGoal wrapped, EnumSet<Goal.Flag> flags) {
        for (Goal.Flag flag : wrapped.getFlags()) {
            if (flags.contains(flag)) return true;
        }
        return false;
    }

    // A lock is dropped once its goal stopped or was taken out of the set (then it is stopped too).
    private void releaseStaleLocks() {
        lockedFlags.values().removeIf(holder -> {
            if (holder.isRunning() && !availableGoals.contains(holder)) holder.stop();
            return !holder.isRunning();
        });
    }
}
