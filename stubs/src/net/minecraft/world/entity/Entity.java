// Stand-in for Minecraft: the base of every entity (position, motion, a simple physics step, riding, removal).
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityMountEvent;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    protected static final double GRAVITY = 0.08;

    private final EntityType<?> type;
    private Level level;
    private final int id = NEXT_ID.getAndIncrement();
    private final UUID uuid = UUID.randomUUID();
    private double x, y, z;
    public double xo, yo, zo;
    private float yRot, xRot;
    public float yRotO, xRotO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb;
    private boolean onGround;
    public double fallDistance;
    public boolean hurtMarked;
    public int tickCount;
    public int invulnerableTime;
    private boolean noGravity, removed, invulnerable, silent, invisible, sprinting, shownAppearing;
    private int airSupply = 300;
    private int ticksFrozen;
    private CompoundTag persistentData;
    @Nullable private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    protected final RandomSource random;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.random = level.getRandom();
        this.bb = makeBoundingBox();
    }

    @FunctionalInterface
    public interface MoveFunction {
        void accept(Entity entity, double x, double y, double z);
    }

    // --- identity ---
    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public int getId() { return id; }
    public UUID getUUID() { return uuid; }
    public RandomSource getRandom() { return random; }
    public Component getName() { return Component.literal(type.getDisplayName()); }
    public RegistryAccess registryAccess() { return level.registryAccess(); }
    public DamageSources damageSources() { return level.damageSources(); }

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    @Override
    public String toString() {
        return getName().getString() + "#" + id + String.format(" (%.1f, %.1f, %.1f)", x, y, z);
    }

    // --- position and rotation ---
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public double getY(double heightScale) { return y + getBbHeight() * heightScale; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.bb = makeBoundingBox();
    }

    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }

    public void teleportTo(double x, double y, double z) {
        setPos(x, y, z);
        xo = x; yo = y; zo = z;
        fallDistance = 0;
        for (Entity p : getPassengers()) positionRider(p);
    }

    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public void setXRot(float xRot) { this.xRot = Math.max(-90f, Math.min(90f, xRot)); }

    protected void setRot(float yRot, float xRot) {
        setYRot(yRot % 360.0F);
        setXRot(xRot % 360.0F);
    }

    public Direction getDirection() {
        int q = Math.floorMod(Math.round(yRot / 90.0F), 4);
        return q == 0 ? Direction.SOUTH : q == 1 ? Direction.WEST : q == 2 ? Direction.NORTH : Direction.EAST;
    }

    public float getBbWidth() { return type.getWidth(); }
    public float getBbHeight() { return type.getHeight(); }
    public float getEyeHeight() { return getBbHeight() * 0.85F; }
    public double getEyeY() { return y + getEyeHeight(); }
    public Vec3 getEyePosition() { return new Vec3(x, getEyeY(), z); }

    protected AABB makeBoundingBox() {
        double w = getBbWidth() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + getBbHeight(), z + w);
    }

    public AABB getBoundingBox() { return bb; }

    public Vec3 getViewVector(float partialTick) { return calculateViewVector(getXRot(), getYRot()); }
    public Vec3 getLookAngle() { return getViewVector(1.0F); }

    protected static Vec3 calculateViewVector(float xRot, float yRot) {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        double cosP = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * cosP, -Math.sin(pitch), Math.cos(yaw) * cosP);
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }
    public double distanceToSqr(Vec3 pos) { return distanceToSqr(pos.x, pos.y, pos.z); }
    public double distanceToSqr(Entity other) { return distanceToSqr(other.x, other.y, other.z); }
    public float distanceTo(Entity other) { return (float) Math.sqrt(distanceToSqr(other)); }

    // --- motion ---
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { this.deltaMovement = motion; }
    public void setDeltaMovement(double x, double y, double z) { this.deltaMovement = new Vec3(x, y, z); }
    public void push(double x, double y, double z) {
        setDeltaMovement(deltaMovement.add(x, y, z));
    }
    public boolean onGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }
    public boolean isNoGravity() { return noGravity; }
    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }
    public void stopInPlace() { setDeltaMovement(Vec3.ZERO); }
    /**
     * Empty here; vanilla records the position it uses to encode movement packets.
     */
    public void syncPacketPositionCodec(double x, double y, double z) { }

    protected double getGravity() { return noGravity ? 0.0 : GRAVITY; }

    /** Moves by the given offset, stopping on solid blocks below and beside; updates onGround and fall distance. */
    public void move(Vec3 delta) {
        // Blocks count only as full solid cubes or nothing, and there is no step-up; vanilla
        // collides with block and entity voxel shapes and steps up by the entity's step height.
        double dy = delta.y;
        boolean wasOnGround = onGround;
        double nx = x + delta.x, nz = z + delta.z, ny = y + dy;
        if (blockedAt(nx, y, z)) nx = x;
        if (blockedAt(nx, y, nz)) nz = z;
        boolean landed = false;
        if (dy < 0) {
            // the highest solid block top between y+dy and y under the footprint
            int top = (int) Math.floor(y - 1e-7);
            for (int by = top; by >= (int) Math.floor(ny); by--) {
                if (solidUnder(nx, by, nz)) {
                    ny = by + 1.0;
                    landed = true;
                    break;
                }
            }
            double onEntity = collidableTopUnder(nx, nz, ny, y + 0.6);
            if (onEntity >= ny) {
                ny = onEntity;
                landed = true;
            }
        } else if (dy > 0 && blockedAt(nx, ny, nz)) {
            ny = y;
        }
        onGround = landed || (dy == 0 && (solidUnder(nx, (int) Math.floor(y - 0.01), nz) && y - Math.floor(y) < 0.01
                || collidableTopUnder(nx, nz, y - 0.01, y) >= y - 0.01));
        if (landed) setDeltaMovement(deltaMovement.x, 0.0, deltaMovement.z);
        if (dy < 0 && !landed) fallDistance -= (ny - y);
        setPos(nx, ny, nz);
        if (onGround && !wasOnGround || landed) {
            if (fallDistance > 0) checkFallDamage(fallDistance);
            fallDistance = 0;
        } else if (onGround) {
            fallDistance = 0;
        }
    }

    protected void checkFallDamage(double distance) { }

    /** The highest top, between lo and hi, of an entity under the footprint that lets this one collide with it; else -infinity. */
    private double collidableTopUnder(double cx, double cz, double lo, double hi) {
        double w = getBbWidth() / 2.0;
        double best = Double.NEGATIVE_INFINITY;
        for (Entity e : level.getEntities(this, new AABB(cx - w, lo - 1e-7, cz - w, cx + w, hi, cz + w))) {
            double top = e.getBoundingBox().maxY;
            if (top >= lo && top <= hi && top > best && e != vehicle && e.canBeCollidedWith(this)) best = top;
        }
        return best;
    }

    /** Whether any block under the footprint (every block column it covers) at height by is solid. */
    private boolean solidUnder(double cx, int by, double cz) {
        double w = getBbWidth() / 2.0 - 1e-4;
        for (int bx = (int) Math.floor(cx - w); bx <= (int) Math.floor(cx + w); bx++) {
            for (int bz = (int) Math.floor(cz - w); bz <= (int) Math.floor(cz + w); bz++) {
                if (level.getBlockState(new BlockPos(bx, by, bz)).isSolid()) return true;
            }
        }
        return false;
    }

    private boolean blockedAt(double cx, double cy, double cz) {
        int y0 = (int) Math.floor(cy + 0.01), y1 = (int) Math.floor(cy + Math.max(0.02, getBbHeight() - 0.01));
        for (int by = y0; by <= y1; by++) {
            if (solidUnder(cx, by, cz)) return true;
        }
        return false;
    }

    // --- ticking ---
    public void tick() {
        baseTick();
        // Every entity here falls and moves from its base tick, while vanilla Entity.tick only
        // runs baseTick and leaves movement to subclasses.
        if (isPassenger()) rideTick();
        else applyGravityAndMove(0.98);
        positionPassengers();
    }

    protected void positionPassengers() {
        for (Entity p : getPassengers()) positionRider(p);
    }

    protected void baseTick() {
        if (!shownAppearing) onAddedToLevel();
        tickCount++;
        xo = x; yo = y; zo = z;
        yRotO = yRot; xRotO = xRot;
        if (invulnerableTime > 0) invulnerableTime--;
        if (ticksFrozen > 0 && tickCount % 2 == 0) ticksFrozen--;
        if (isInWater()) fallDistance = 0;
    }

    /** The plain physics step: gravity, move, drag. */
    protected void applyGravityAndMove(double drag) {
        Vec3 m = getDeltaMovement();
        if (!onGround || m.y > 0) m = m.add(0, -getGravity(), 0);
        setDeltaMovement(m);
        move(m);
        Vec3 after = getDeltaMovement();
        // Ground friction is a fixed 0.6 whatever block is below, where vanilla reads each block's
        // friction, so ice is no slipperier than stone here.
        double ground = onGround ? 0.6 : 1.0;
        setDeltaMovement(after.x * drag * ground, after.y * 0.98, after.z * drag * ground);
    }

    /** Reports the entity appearing once it is in a level. */
    public void onAddedToLevel() {
        if (shownAppearing) return;
        shownAppearing = true;
        if (level != null && !level.isClientSide()) {
            // Appearing, removal and riding changes post lines to MinecraftServer.report on the
            // server side, which vanilla's Entity does not do.
            MinecraftServer.report(getName().getString() + " appears at " + fmt(position()));
        }
    }

    protected static String fmt(Vec3 p) {
        return String.format("(%.1f, %.1f, %.1f)", p.x, p.y, p.z);
    }

    // --- state flags ---
    public boolean isRemoved() { return removed; }
    public boolean isAlive() { return !removed; }
    public boolean isInvulnerable() { return invulnerable; }
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
    public boolean isSilent() { return silent; }
    public void setSilent(boolean silent) { this.silent = silent; }
    public boolean isInvisible() { return invisible; }
    public void setInvisible(boolean invisible) { this.invisible = invisible; }
    public boolean isSprinting() { return sprinting; }
    public void setSprinting(boolean sprinting) { this.sprinting = sprinting; }
    public boolean isSpectator() { return false; }
    /**
     * Always false here; vanilla checks whether the two entities share a scoreboard team.
     */
    public boolean isAlliedTo(Entity other) { return false; }
    public int getAirSupply() { return airSupply; }
    public void setAirSupply(int air) { this.airSupply = air; }
    public int getTicksFrozen() { return ticksFrozen; }
    public void setTicksFrozen(int ticks) { this.ticksFrozen = ticks; }

    public boolean isInWater() {
        // Only a water block at the entity's block position counts, where vanilla tests the water
        // fluid tag over the bounding box, which also catches waterlogged blocks.
        return level != null && level.getBlockState(blockPosition()).is(net.minecraft.world.level.block.Blocks.WATER);
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        // Every sound goes out under the hostile source; vanilla uses getSoundSource(), which
        // defaults to neutral.
        if (!silent) level.playSound(null, x, y, z, sound, SoundSource.HOSTILE, volume, pitch);
    }

    // --- damage and removal ---
    /** Plain entities take no damage unless they say otherwise. */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }

    public boolean hurt(DamageSource source, float amount) {
        return level instanceof ServerLevel sl && hurtServer(sl, source, amount);
    }

    /**
     * Vanilla kill removes the entity with the killed reason and sends a death game event; here it
     * is a plain discard.
     */
    public void kill(ServerLevel level) { discard(); }

    public void discard() { remove("removed"); }

    protected void remove(String why) {
        if (removed) return;
        ejectPassengers();
        if (vehicle != null) stopRiding();
        removed = true;
        if (level != null) {
            level.removeEntity(this);
            if (!level.isClientSide() && shownAppearing) {
                MinecraftServer.report(getName().getString() + " " + why + " at " + fmt(position()));
            }
        }
    }

    @Nullable
    public ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level, x, y, z, stack);
        item.setDefaultPickUpDelay();
        return level.addFreshEntity(item) ? item : null;
    }

    // --- riding ---
    public boolean startRiding(Entity vehicle) { return startRiding(vehicle, false, true); }
    public boolean startRiding(Entity vehicle, boolean force) { return startRiding(vehicle, force, true); }

    /**
     * The force flag is ignored, since no canRide or canAddPassenger check is made here, unlike
     * vanilla, which makes them when force is false.
     */
    public boolean startRiding(Entity vehicle, boolean force, boolean sendEvent) {
        if (vehicle == this.vehicle) return false;
        for (Entity v = vehicle; v != null; v = v.vehicle) if (v == this) return false;
        if (sendEvent && NeoForge.EVENT_BUS.post(new EntityMountEvent(this, vehicle, level, true)).isCanceled()) return false;
        if (this.vehicle != null) stopRiding();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        vehicle.positionRider(this);
        report(getName().getString() + " starts riding " + vehicle.getName().getString());
        return true;
    }

    public void stopRiding() {
        Entity old = vehicle;
        if (old == null) return;
        if (!old.removed && !removed
                && NeoForge.EVENT_BUS.post(new EntityMountEvent(this, old, level, false)).isCanceled()) return;
        vehicle = null;
        old.passengers.remove(this);
        if (!removed && this instanceof LivingEntity living) {
            Vec3 at = old.getDismountLocationForPassenger(living);
            setPos(at.x, at.y, at.z);
        }
        report(getName().getString() + " stops riding " + old.getName().getString());
    }

    public void ejectPassengers() {
        for (Entity p : getPassengers()) p.stopRiding();
    }

    private void report(String line) {
        if (level != null && !level.isClientSide()) MinecraftServer.report(line);
    }

    @Nullable public Entity getVehicle() { return vehicle; }
    public List<Entity> getPassengers() { return List.copyOf(passengers); }
    @Nullable public Entity getFirstPassenger() { return passengers.isEmpty() ? null : passengers.get(0); }
    public boolean isPassenger() { return vehicle != null; }
    public boolean isVehicle() { return !passengers.isEmpty(); }
    public boolean hasPassenger(Entity e) { return passengers.contains(e); }

    public Entity getRootVehicle() {
        Entity e = this;
        while (e.vehicle != null) e = e.vehicle;
        return e;
    }

    public boolean isPassengerOfSameVehicle(Entity other) {
        return getRootVehicle() == other.getRootVehicle();
    }

    @Nullable public LivingEntity getControllingPassenger() { return null; }

    public final void positionRider(Entity passenger) {
        if (hasPassenger(passenger)) positionRider(passenger, Entity::setPos);
    }

    protected void positionRider(Entity passenger, MoveFunction callback) {
        callback.accept(passenger, x, y + getBbHeight(), z);
    }

    public Vec3 getDismountLocationForPassenger(LivingEntity passenger) {
        // The rider is set down beside the vehicle on the positive x side, clear of both
        // half-widths by 0.1; vanilla's base Entity puts it on top of the vehicle's bounding box.
        return new Vec3(x + getBbWidth() / 2.0 + passenger.getBbWidth() / 2.0 + 0.1, y, z);
    }

    public boolean canBeCollidedWith(@Nullable Entity other) { return false; }

    /** A player's right-click on this entity; plain entities do nothing with it. */
    public InteractionResult interact(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    /** The passenger's step: follow the vehicle. */
    public void rideTick() {
        setDeltaMovement(Vec3.ZERO);
        fallDistance = 0;
        onGround = false;
        if (vehicle != null) vehicle.positionRider(this);
    }
}
