package com.ralnetia.reversemod.mixin;

import com.ralnetia.reversemod.util.RevmobsGhastPlatform;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adds player riding, rider steering and a temporary standing platform to every Ghast. The still
 * state is exposed through RevmobsGhastPlatform.
 */
@Mixin(Ghast.class)
public abstract class GhastMixin extends Mob implements RevmobsGhastPlatform {

    // --- Platform state (server-side only) ---

    @Unique
    private static final int REVMOBS_STILL_TICKS = 10;

    /**
     * Ticks left in still-platform mode, where a value above 0 means the ghast holds position. It
     * is only changed by the server-side travel hook, so it stays 0 on the client.
     */
    @Unique
    private int revmobs_stillTimeout = 0;

    /**
     * Whether the previous server travel tick had a rider. Used to detect the dismount edge.
     */
    @Unique
    private boolean revmobs_wasVehicle = false;

    protected GhastMixin(EntityType<? extends Mob> entityType, Level level) {
        super(entityType, level);
    }

    // ==================== MOUNT SYSTEM ====================

    @Nullable
    public LivingEntity getControllingPassenger() {
        // Only a player in the first passenger slot steers. Any other first passenger leaves the
        // ghast uncontrolled.
        Entity first = this.getFirstPassenger();
        return first instanceof Player p ? p : null;
    }

    /**
     * Passengers (players) only — position them on top of the ghast.
     * Other passengers keep their default vanilla position.
     */
    @Override
    protected void positionRider(Entity passenger, Entity.MoveFunction callback) {
        super.positionRider(passenger, callback);
        if (passenger instanceof Player) {
            // The player sits 2 blocks ahead along the ghast's facing and 3.2 above it. At yaw 0
            // the offset is (0, 3.2, +2).
            float yawRad=this.getYRot() * Mth.DEG_TO_RAD;
            double fwd=2.0; //2.0 ghasttan ne kadar önde olduğu...
            callback.accept(passenger, this.getX() - Math.sin(yawRad) * fwd,this.getY() + 3.2,this.getZ() + Math.cos(yawRad) * fwd
            );
        }
    }

    protected Vec3 getRiddenInput(Player player,Vec3 travelVector) {
        // Forward input maps to z and strafe to x, with no vertical part. Vertical motion comes
        // from pitch, jump and descend.
        float forward = player.zza;
        float strafe  = player.xxa;
        return new Vec3(strafe, 0.0, forward);
    }

    protected float getRiddenSpeed(Player player) {
        return 0.08F;
    }

    /**
     * Player controls a ghast. W/S/A/D move horizontally, space/shift go up/down.
     */
    @Override
    protected void tickRidden(Player player, Vec3 movementInput) {
        // Vanilla ridden logic runs first, then the body and head follow the rider's yaw and half
        // the rider's pitch.
        super.tickRidden(player, movementInput);

        //  Follow player
        this.setYRot(player.getYRot());
        this.yRotO = this.getYRot();
        this.setXRot(player.getXRot() * 0.5F);
        this.yBodyRot = this.getYRot();
        this.yHeadRot  = this.getYRot();
        this.setNoGravity(true);

        //  Mimic of vanilla flying mob controls
        float forward = (float) movementInput.z;
        float strafe  = (float) movementInput.x;
        float speed   = this.getRiddenSpeed(player);

        if (forward != 0.0F || strafe != 0.0F) {
            // Move to look direction
            double yawRad   = Math.toRadians(this.getYRot());
            double pitchRad = Math.toRadians(player.getXRot());

            // Horizontal component
            double moveX = -Math.sin(yawRad) * forward + Math.cos(yawRad) * strafe;
            double moveZ =  Math.cos(yawRad) * forward + Math.sin(yawRad) * strafe;
            // Vertical component
            double moveY = -Math.sin(pitchRad) * forward;

            this.setDeltaMovement(this.getDeltaMovement()
                    .add(moveX * speed, moveY * speed, moveZ * speed));
        }

        //  Space=up,  Shift=down
        try {
            // Reads the rider's jumping flag by reflection every tick. Any exception is ignored,
            // and then no ascent is applied.
            java.lang.reflect.Field jumpField =
                    net.minecraft.world.entity.LivingEntity.class.getDeclaredField("jumping");
            jumpField.setAccessible(true);
            if (jumpField.getBoolean(player)) {
                this.setDeltaMovement(this.getDeltaMovement().add(0.0, 0.08, 0.0));
            }
        } catch (Exception ignored) {}

        //  left shift=down
        if (com.ralnetia.reversemod.client.GhastHudOverlay.descendPressed) {
            this.setDeltaMovement(this.getDeltaMovement().add(0.0, -0.08, 0.0));
        }

        //  Air resistance
        Vec3 vel = this.getDeltaMovement();
        // Damping is 0.9 per tick. Holding steady 0.08 thrust settles at v = 0.9 × (v + 0.08),
        // which is 0.72 blocks per tick, not counting other drag.
        this.setDeltaMovement(vel.x * 0.9, vel.y * 0.9, vel.z * 0.9);
    }

    //  Ghast targeting

    @Override
    public void setTarget(@Nullable LivingEntity target) {
        // Ghasts never target players. Other targets are unaffected.
        if (target instanceof Player) {
            super.setTarget(null);
            return;
        }
        super.setTarget(target);
    }

    // Dismount passengers on top of the ghast
    public Vec3 getDismountLocationForPassenger(LivingEntity passenger) {
        // A dismounted passenger is placed at the centre of the top face.
        return new Vec3(this.getX(), this.getBoundingBox().maxY, this.getZ());
    }

    // ==================== PLATFORM COLLISION ====================
    public boolean canBeCollidedWith(@Nullable Entity other) {
        if (!this.isAlive()) return false;
        // Own passengers never collide, so riders are not pushed by their mount.
        if (other != null && other.getVehicle() == this) return false;
        // On the client the timeout stays 0, so this top-face check is what lets a player stand on
        // the ghast there.
        if (this.level().isClientSide() && other instanceof Player
                && other.position().y >= this.getBoundingBox().maxY) {
            return true;
        }
        // Still platform: allow riders/entities to stand on top
        return revmobs_stillTimeout > 0;
    }

    @Override
    public boolean revmobs$isStillPlatform() {
        return revmobs_stillTimeout > 0;
    }

    /**
     * Sets the still-platform timeout. On 0→positive transition, syncs position
     * to tracking players.
     */
    @Unique
    private void revmobs$setStillTimeout(int ticks) {
        // Only on the 0 → positive transition is a full-precision position sent. This keeps the
        // clients' copy where the server holds the platform.
        if (revmobs_stillTimeout <= 0 && ticks > 0
                && this.level() instanceof ServerLevel serverLevel) {
            // Set position codec first
            syncPacketPositionCodec(this.getX(), this.getY(), this.getZ());
            // Full-precision position sync to tracking players
            serverLevel.getChunkSource().chunkMap.sendToTrackingPlayers(
                    this, net.minecraft.network.protocol.game.ClientboundEntityPositionSyncPacket.of(this));
        }
        revmobs_stillTimeout = ticks;
    }

    /**
     * Scans for players (or their root vehicle, unless it is a ghast) standing on top.
     * Called every tick to keep the timeout from expiring while someone stands there.
     * Returns true if one was found on top.
     */
    @Unique
    private boolean revmobs$scanPlayerAbove() {
        AABB box = this.getBoundingBox();
        // The zone is the footprint widened by 1 block on each side, from just below the top face
        // up to half the box height above it. A 4-high box reaches 2 blocks above.
        AABB zone = new AABB(
            box.minX - 1.0, box.maxY - 1e-5, box.minZ - 1.0,
            box.maxX + 1.0, box.maxY + box.getYsize() / 2.0, box.maxZ + 1.0
        );
        for (Player player : this.level().players()) {
            if (player.isSpectator()) continue;
            Entity root = player.getRootVehicle();
            // Root vehicles are tested so a player in a boat on top still counts. Players riding
            // any ghast are skipped.
            if (root instanceof Ghast) continue;
            if (zone.contains(root.position())) {
                return true;
            }
        }
        return false;
    }

    @Inject(method = "travel", at = @At("HEAD"), cancellable = true)
    private void revmobs$platformTick(Vec3 input, CallbackInfo ci) {
        // The platform state is driven only on the server.
        if (this.level().isClientSide()) return;

        // Has rider → stay airborne, clear still timeout.
        if (this.isVehicle()) {
            // While ridden, the timeout is cleared every tick and normal flight applies.
            revmobs_wasVehicle = true;
            revmobs_stillTimeout = 0;
            return;
        }

        // Rider just dismounted → start still-mode timeout
        if (revmobs_wasVehicle) {
            // The dismount edge starts 10 still ticks, even if nobody is standing on top.
            revmobs_wasVehicle = false;
            this.revmobs$setStillTimeout(REVMOBS_STILL_TICKS);
        }

        // Reset timeout while a player (or its vehicle) stands on top
        if (this.revmobs$scanPlayerAbove()) {
            // Standing on top refreshes the timeout to 10 every tick. Once clear, it counts down,
            // so the ghast holds for 10 ticks after the last player leaves.
            this.revmobs$setStillTimeout(REVMOBS_STILL_TICKS);
        } else if (revmobs_stillTimeout > 0) {
            revmobs_stillTimeout--;
        }

        if (revmobs_stillTimeout > 0) {
            // Cancelling vanilla travel keeps the ghast from drifting while it acts as a platform.
            this.stopInPlace();
            ci.cancel();
        }
    }

}
