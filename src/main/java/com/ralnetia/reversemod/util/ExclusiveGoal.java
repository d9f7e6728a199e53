package com.ralnetia.reversemod.util;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

/**
 * Decorator que garante exclusividade de interação por jogador, com no máximo
 * `capacity` mobs ao mesmo tempo (padrão 1).
 *
 * canUse() tenta obter uma vaga para este mob e, se conseguir, repassa a
 * decisão ao goal interno. canContinueToUse()/tick()/etc. apenas delegam.
 *
 * stop() libera exclusivamente a vaga que este goal conquistou em canUse(), sem
 * chamar Mob.setTarget/etc.
 */
public class ExclusiveGoal extends Goal {

    private static final double CLAIM_RANGE = 32.0;

    private final String type;
    private final Mob mob;
    private final Goal inner;
    private final int capacity;
    private boolean claimedByMe = false;

    public ExclusiveGoal(String type, Mob mob, Goal inner) {
        this(type, mob, inner, 1);
    }

    public ExclusiveGoal(String type, Mob mob, Goal inner, int capacity) {
        this.type = type;
        this.mob = mob;
        this.inner = inner;
        this.capacity = capacity;
        // Flags are copied so the goal selector gives this wrapper the same control slots as the
        // inner goal.
        setFlags(inner.getFlags());
    }

    @Override
    public boolean canUse() {
        // Only the nearest player within 32 blocks is considered; with none, no slot is claimed.
        Player player = mob.level().getNearestPlayer(mob, CLAIM_RANGE);
        if (player == null) return false;
        // Read before claiming so a refused inner goal releases only a slot newly taken here, not
        // one held earlier.
        boolean wasHolder = RevMobsUtil.isInteractionHolder(type, mob, player);
        if (!RevMobsUtil.tryClaimInteraction(type, mob, player, capacity)) return false;
        if (inner.canUse()) {
            claimedByMe = true;
            return true;
        }
        // Release removes this mob from this type's keys only, so a slot of another type stays.
        if (!wasHolder) RevMobsUtil.releaseInteraction(type, mob);
        return false;
    }

    @Override
    public boolean canContinueToUse() {
        return inner.canContinueToUse();
    }

    @Override
    public boolean isInterruptable() {
        return inner.isInterruptable();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return inner.requiresUpdateEveryTick();
    }

    @Override
    public void start() {
        inner.start();
    }

    @Override
    public void tick() {
        inner.tick();
    }

    @Override
    public void stop() {
        inner.stop();
        // Only a slot won in canUse() triggers release.
        if (claimedByMe) {
            claimedByMe = false;
            RevMobsUtil.releaseInteraction(type, mob);
        }
    }

    @Override
    public String toString() {
        return "Exclusive[" + type + "]" + inner;
    }
}
