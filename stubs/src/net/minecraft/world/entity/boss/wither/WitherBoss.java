// Stand-in for Minecraft: the Wither, which charges up (invulnerable) after it is summoned.
package net.minecraft.world.entity.boss.wither;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class WitherBoss extends Monster {
    private int invulnerableTicks;
    private final int[] alternativeTargets = new int[3];

    public WitherBoss(EntityType<? extends WitherBoss> type, Level level) {
        super(type, level);
        setNoGravity(true);
    }

    @Override
    protected void registerGoals() {
        // Minecraft's Wither targets only non-undead mobs; this goal accepts any living entity.
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, LivingEntity.class, true));
    }

    public int getInvulnerableTicks() { return invulnerableTicks; }

    /** Starts the summoning charge: 220 ticks of invulnerability, at a third of its health. */
    public void makeInvulnerable() {
        invulnerableTicks = 220;
        setHealth(getMaxHealth() / 3.0F);
        if (!level().isClientSide()) MinecraftServer.report(getName().getString() + " is charging up");
    }

    public void setAlternativeTarget(int head, int entityId) { alternativeTargets[head] = entityId; }
    public int getAlternativeTarget(int head) { return alternativeTargets[head]; }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // In Minecraft, damage that bypasses invulnerability still gets through the charge; this
        // stub blocks every source.
        if (invulnerableTicks > 0) return false;
        return super.hurtServer(level, source, amount);
    }

    @Override
    public void aiStep() {
        if (invulnerableTicks > 0) {
            invulnerableTicks--;
            if (invulnerableTicks % 10 == 0) heal(10.0F);
            if (invulnerableTicks == 0 && level() instanceof ServerLevel sl) {
                sl.explode(this, getX(), getEyeY(), getZ(), 7.0F, Level.ExplosionInteraction.BLOCK);
            }
            return;
        }
        super.aiStep();
    }
}
