// Stand-in for Minecraft: a mob with goals, a target, navigation and look/move/jump controls.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    public final GoalSelector goalSelector = new GoalSelector();
    public final GoalSelector targetSelector = new GoalSelector();
    protected final PathNavigation navigation;
    protected LookControl lookControl;
    protected MoveControl moveControl;
    protected JumpControl jumpControl;
    @Nullable private LivingEntity target;
    private boolean noAi, aggressive, canPickUpLoot;
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.navigation = new PathNavigation(this);
        this.lookControl = new LookControl(this);
        this.moveControl = new MoveControl(this);
        this.jumpControl = new JumpControl(this);
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(type.getDefaultAttackDamage());
        registerGoals();
    }

    /** Where a mob type adds its own goals. */
    protected void registerGoals() { }

    public PathNavigation getNavigation() { return navigation; }
    public LookControl getLookControl() { return lookControl; }
    public MoveControl getMoveControl() { return moveControl; }
    public JumpControl getJumpControl() { return jumpControl; }

    @Nullable public LivingEntity getTarget() { return target; }
    public void setTarget(@Nullable LivingEntity target) { this.target = target; }

    public boolean isNoAi() { return noAi; }
    public void setNoAi(boolean noAi) { this.noAi = noAi; }
    public boolean isAggressive() { return aggressive; }
    public void setAggressive(boolean aggressive) { this.aggressive = aggressive; }
    public boolean canPickUpLoot() { return canPickUpLoot; }
    public void setCanPickUpLoot(boolean canPickUpLoot) { this.canPickUpLoot = canPickUpLoot; }
    /**
     * Always false, since this stub has no leash. In Minecraft it reports whether the mob is tied
     * to a leash holder.
     */
    public boolean isLeashed() { return false; }

    public void setDropChance(EquipmentSlot slot, float chance) { dropChances.put(slot, chance); }

    @Override
    protected float getEquipmentDropChance(EquipmentSlot slot) { return dropChances.getOrDefault(slot, 0.085F); }

    /** Turns toward the entity by at most the given steps (degrees). */
    public void lookAt(Entity entity, float maxYRotIncrease, float maxXRotIncrease) {
        double dx = entity.getX() - getX();
        double dz = entity.getZ() - getZ();
        double dy = entity.getEyeY() - getEyeY();
        double flat = Math.sqrt(dx * dx + dz * dz);
        float wantY = (float) (Math.toDegrees(Math.atan2(dz, dx))) - 90.0F;
        float wantX = (float) -Math.toDegrees(Math.atan2(dy, flat));
        setXRot(rotlerp(getXRot(), wantX, maxXRotIncrease));
        setYRot(rotlerp(getYRot(), wantY, maxYRotIncrease));
    }

    private static float rotlerp(float from, float to, float max) {
        float d = ((to - from) % 360.0F + 540.0F) % 360.0F - 180.0F;
        return from + Math.max(-max, Math.min(max, d));
    }

    /** A melee hit with the ATTACK_DAMAGE attribute. */
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        // Only the ATTACK_DAMAGE attribute counts here. Minecraft also adds weapon enchantment
        // bonuses and extra knockback from the ATTACK_KNOCKBACK attribute.
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        boolean hurt = target.hurtServer(level, damageSources().mobAttack(this), damage);
        if (hurt) setLastHurtMob(target);
        return hurt;
    }

    /** Goals, targets, navigation and controls, run by the server each tick. */
    protected void serverAiStep() {
        ++noActionTime;
        boolean notMobControlled = !(getControllingPassenger() instanceof Mob);
        boolean notInBoat = !(getVehicle() instanceof AbstractBoat);
        goalSelector.setControlFlag(Goal.Flag.MOVE, notMobControlled);
        goalSelector.setControlFlag(Goal.Flag.JUMP, notMobControlled && notInBoat);
        goalSelector.setControlFlag(Goal.Flag.LOOK, notMobControlled);
        targetSelector.tick();
        goalSelector.tick();
        if (level() instanceof ServerLevel sl) tickBrain(sl);
        if (!(getControllingPassenger() instanceof Player)) {
            navigation.tick();
            moveControl.tick();
        }
        lookControl.tick();
        jumpControl.tick();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void tickBrain(ServerLevel sl) {
        ((net.minecraft.world.entity.ai.Brain) brain).tick(sl, this);
    }

    @Override
    public void aiStep() {
        if (!noAi && !level().isClientSide()) serverAiStep();
        super.aiStep();
    }

    @Override
    public void rideTick() {
        super.rideTick();
        if (!noAi && !level().isClientSide()) {
            targetSelector.tick();
            goalSelector.tick();
            lookControl.tick();
        }
    }
}
