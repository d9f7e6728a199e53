/*
 * Turns a ravager into a mount that a player rider steers, with a charged jump and a dash.
 * onPlayerJump stores a 0–1 jump strength that tickRidden spends on the next grounded tick, and an
 * eight-tick landing cooldown then damps horizontal speed. getRiddenInput and getRiddenSpeed read
 * the same airborne, cooldown and pending-jump state to scale steering. revmobs$startDash, reached
 * through RevmobsDashable, loads the dash fields; while dash ticks remain, tickRidden forces
 * forward velocity and rider input is zeroed. Meanwhile the server-side aiStep hook breaks blocks
 * ahead and knocks entities aside.
 */
package com.ralnetia.reversemod.mixin;

import com.ralnetia.reversemod.events.ModEvents;
import com.ralnetia.reversemod.util.RevmobsDashable;

import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PlayerRideableJumping;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Ravager.class)
public abstract class RavagerMixin extends Mob implements PlayerRideableJumping, RevmobsDashable {

    /**
     * Ticks left in which horizontal velocity is cut to 30% after a jump; a jump sets it to 8.
     */
    @Unique private int revmobs_landingCooldown = 0;
    /**
     * Pending jump strength in 0–1; zero means no jump is queued.
     */
    @Unique private float revmobs_jumpPending = 0;

    protected RavagerMixin(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    @Nullable
    public LivingEntity getControllingPassenger() {
        // Only a player riding in the first seat counts as controller; any other first passenger
        // gives null, so no ridden input is applied.
        Entity passenger = getFirstPassenger();
        return (passenger instanceof Player player) ? player : null;
    }

    // 跳跃力度：根据按住时间归一化 (0.0-1.0)
    @Override
    public void onPlayerJump(int jumpPower) {
        if (jumpPower > 0) {
            // Scales the hold time to 0–1, e.g. 50 gives 0.5 and anything from 100 up gives 1.0;
            // zero or negative power leaves the pending value as it was.
            revmobs_jumpPending = Math.min(1.0F, jumpPower / 100.0F);
        }
    }

    @Override
    public boolean canJump() {
        // Jumping is allowed only while something rides the ravager.
        return isVehicle();
    }

    @Override
    public void handleStartJump(int jumpPower) {
        // Only plays a roar; the jump strength comes from onPlayerJump.
        playSound(SoundEvents.RAVAGER_ROAR, 0.6F, 1.3F);
    }

    @Override
    public void handleStopJump() {
        // Drops any strength that tickRidden has not yet spent.
        revmobs_jumpPending = 0;
    }

    @Override
    protected void tickRidden(Player player, Vec3 travelVector) {
        super.tickRidden(player, travelVector);

        if (revmobs_dashTicks > 0) {
            // The server counts the dash down in its aiStep hook.
            if (level().isClientSide()) revmobs_dashTicks--;
            // The dash direction comes from the yaw with zero pitch, so it is always horizontal.
            Vec3 fwd = Vec3.directionFromRotation(0, getYRot());
            Vec3 dm = getDeltaMovement();
            // 冲刺时只施加水平速度，空中维持/减缓下落
            double vy = onGround() ? 0.0 : Math.max(dm.y, -0.3);
            setDeltaMovement(fwd.x * revmobs_dashSpeed, vy, fwd.z * revmobs_dashSpeed);
            // 禁止落地冲击伤害
            this.fallDistance = 0;
            return;
        }

        boolean moving = Math.abs(travelVector.z) > 0.001 || Math.abs(travelVector.x) > 0.001;

        if (moving) {
            float targetYaw = player.getYRot();
            float currentYaw = getYRot();
            // Yaw moves toward the rider's by at most 9 degrees per tick, e.g. turning from 0 to
            // 90 takes ten ticks; pitch is forced to 0.
            float newYaw = Mth.approachDegrees(currentYaw, targetYaw, 9.0F);
            setRot(newYaw, 0);
            yHeadRot = getYRot();
            yBodyRot = getYRot();
            this.yRotO = getYRot();
        }

        // 跳跃：按住越久纵向力度越大
        if (revmobs_jumpPending > 0 && onGround()) {
            // Power runs from 0.4 at strength 0 to 0.95 at full strength, e.g. 0.5 gives 0.675.
            float power = 0.4F + revmobs_jumpPending * 0.55F;
            setDeltaMovement(getDeltaMovement().add(0, power, 0));
            // The cooldown is decremented later in this same tick, so damping covers eight ticks
            // counting the jump tick.
            revmobs_landingCooldown = 8;
            revmobs_jumpPending = 0;
            playSound(SoundEvents.RAVAGER_STEP, 1.0F, 0.6F);
        }

        // 空中/着陆：禁止跌落伤害（fallDistance 归零）
        this.fallDistance = 0;
        if (revmobs_landingCooldown > 0) {
            revmobs_landingCooldown--;
            Vec3 dm = getDeltaMovement();
            setDeltaMovement(dm.x * 0.3, dm.y, dm.z * 0.3);
        }

        // 空中水平速度上限
        if (!onGround()) {
            Vec3 dm = getDeltaMovement();
            double maxH = 0.15;
            double hs = Math.sqrt(dm.x * dm.x + dm.z * dm.z);
            // X and Z are scaled by the same factor so the direction is kept, e.g. a horizontal
            // speed of 0.3 gives s = 0.5 and ends at 0.15.
            if (hs > maxH) {
                double s = maxH / hs;
                setDeltaMovement(dm.x * s, dm.y, dm.z * s);
            }
        }
    }

    @Override
    protected Vec3 getRiddenInput(Player player, Vec3 travelVector) {
        if (revmobs_dashTicks > 0) return Vec3.ZERO; // 冲刺由 tickRidden 直接控制
        // Strafe is always halved, and the penalties below multiply, e.g. airborne with a pending
        // jump leaves forward at 0.3 × 0.4 = 0.12 of the input.
        float forward = player.zza;
        float strafe = player.xxa * 0.5F;
        if (!onGround()) { forward *= 0.3F; strafe *= 0.15F; }
        if (revmobs_landingCooldown > 0) { forward *= 0.3F; strafe *= 0.3F; }
        if (revmobs_jumpPending > 0) { forward *= 0.4F; strafe *= 0.2F; }
        return new Vec3(strafe, 0, forward);
    }

    @Override
    protected float getRiddenSpeed(Player player) {
        // The checks are ordered, so airborne wins over cooldown and pending jump; only a
        // grounded, idle ravager gets the full 0.22.
        if (!onGround()) return 0.05F;
        if (revmobs_landingCooldown > 0) return 0.08F;
        if (revmobs_jumpPending > 0) return 0.1F;
        return 0.22F;
    }

    // 默认不锁定玩家，除非已被激怒
    @Override
    public void setTarget(@Nullable LivingEntity target) {
        if (target instanceof Player) {
            // A missing flag reads as false, so an unprovoked ravager drops any player target.
            boolean angered = getPersistentData().getBoolean("revmobs_angered").orElse(false);
            if (!angered) { super.setTarget(null); return; }
        }
        super.setTarget(target);
    }

    // 骑乘下车：在侧面偏移
    @Override
    public Vec3 getDismountLocationForPassenger(LivingEntity passenger) {
        // (cos, sin) of the yaw is perpendicular to the forward vector (-sin, cos), so the rider
        // lands 2 blocks to one side at the ravager's height; e.g. yaw 0 puts them at X + 2.
        float yaw = getYRot() * Mth.DEG_TO_RAD;
        double dx = Math.cos(yaw) * 2.0;
        double dz = Math.sin(yaw) * 2.0;
        return new Vec3(getX() + dx, getY(), getZ() + dz);
    }

    // ---- 冲刺（服务端触发）----
    @Unique private int revmobs_dashTicks = 0;
    /**
     * Dash strength in 0–1, horizontal speed per tick, and IDs of entities already struck this
     * dash; the set is created lazily.
     */
    @Unique private float revmobs_dashCharge = 0f;
    @Unique private double revmobs_dashSpeed = 0;
    @Unique private Set<Integer> revmobs_dashHitEntities;

    @Override
    public void revmobs$startDash(float charge) {
        charge = Mth.clamp(charge, 0f, 1f);
        revmobs_dashCharge = charge;
        // E.g. charge 0 gives 5 ticks at speed 0.8, charge 1 gives 22 ticks at 1.5, and 0.5 gives
        // 5 + round(8.5) = 14 ticks at 1.15.
        revmobs_dashTicks = 5 + Math.round(charge * 17);
        revmobs_dashSpeed = 0.8 + charge * 0.7;
        if (revmobs_dashHitEntities == null) revmobs_dashHitEntities = new HashSet<>();
        // Emptying the set lets entities from an earlier dash be hit again, and zeroing the jump
        // state stops a queued jump or landing damping from acting after the dash.
        revmobs_dashHitEntities.clear();
        revmobs_jumpPending = 0;
        revmobs_landingCooldown = 0;
    }

    @Override
    public boolean revmobs$isDashing() { return revmobs_dashTicks > 0; }

    @Override
    public float revmobs$getDashCharge() { return revmobs_dashCharge; }

    @Inject(method = "aiStep", at = @At("HEAD"))
    private void revmobs$dashServerTick(CallbackInfo ci) {
        // Runs only on the server and only while dash ticks remain; the client counts its own copy
        // down in tickRidden.
        if (revmobs_dashTicks <= 0 || !(level() instanceof ServerLevel level)) return;
        revmobs_dashTicks--;
        Vec3 fwd = Vec3.directionFromRotation(0, getYRot());

        // 开山：破坏前方通道内的方块
        AABB body = getBoundingBox();
        // The tunnel starts 0.05 above the feet, which leaves out the block the ravager stands on,
        // rises 1.2 above its head, widens 0.3 sideways and reaches 6 blocks ahead.
        AABB tunnel = new AABB(
                body.minX,       body.minY + 0.05, body.minZ,
                body.maxX,       body.maxY + 1.2,   body.maxZ)
            .inflate(0.3, 0, 0.3)
            .expandTowards(fwd.scale(6.0));
        // The hardness limit grows from 0.3 with no charge to 4.9 at full charge.
        float maxHardness = 0.3f + revmobs_dashCharge * 4.6f;
        int broken = 0;
        for (BlockPos pos : BlockPos.betweenClosed(tunnel)) {
            BlockState st = level.getBlockState(pos);
            if (st.isAir() || !st.getFluidState().isEmpty()) continue;
            float hardness = st.getDestroySpeed(level, pos);
            // Negative hardness marks unbreakable blocks, which are skipped like air and fluids.
            if (hardness < 0 || hardness > maxHardness) continue;
            // betweenClosed reuses one mutable position, so a copy is taken before the position is
            // used as a key or passed on.
            BlockPos immut = pos.immutable();
            ModEvents.mobPlacedBlocks.remove(immut);
            // The false flag destroys the block without dropping items, with the ravager given as
            // the breaker.
            if (level.destroyBlock(immut, false, this)) broken++;
        }
        if (broken > 0 && this.tickCount % 2 == 0) this.playSound(SoundEvents.RAVAGER_STEP, 1.0F, 0.5F);

        // 横扫：击飞附近实体
        if (revmobs_dashHitEntities == null) revmobs_dashHitEntities = new HashSet<>();
        // The hit box is the body widened by 0.5 and 0.2 and stretched 1.5 blocks forward, which
        // is shorter than the tunnel.
        AABB hitBox = body.inflate(0.5, 0.2, 0.5).expandTowards(fwd.scale(1.5));
        for (Entity e : level.getEntities(this, hitBox,
                en -> en instanceof LivingEntity && en.isAlive() && !en.isPassengerOfSameVehicle(this))) {
            // Skips the ravager's own rider, and Set.add returning false stops one entity from
            // being struck twice in a dash.
            if (e.getVehicle() != this && revmobs_dashHitEntities.add(e.getId())) {
                // Damage runs from 4 with no charge to 12 at full charge.
                float dmg = 4.0f + revmobs_dashCharge * 8.0f;
                e.hurtServer(level, damageSources().mobAttack(this), dmg);
                e.push(fwd.x * 1.3, 0.45 + revmobs_dashCharge * 0.3, fwd.z * 1.3);
                // Marks the velocity as changed so the push reaches the client.
                e.hurtMarked = true;
                this.playSound(SoundEvents.RAVAGER_ATTACK, 1.0F, 0.9F);
            }
        }

        // 尾迹粒子
        level.sendParticles(ParticleTypes.CLOUD,
                getX() - fwd.x, getY() + 0.3, getZ() - fwd.z,
                3, 0.6, 0.2, 0.6, 0.02);
    }

}
