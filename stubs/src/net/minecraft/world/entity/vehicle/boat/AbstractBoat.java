// Stand-in for Minecraft: a boat, carrying two passengers, steered by a player in front, broken by players.
package net.minecraft.world.entity.vehicle.boat;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractBoat extends Entity {
    private final Supplier<Item> dropItem;
    private float damage;

    protected AbstractBoat(EntityType<? extends AbstractBoat> type, Level level, Supplier<Item> dropItem) {
        super(type, level);
        this.dropItem = dropItem;
    }

    public Item getDropItem() { return dropItem.get(); }

    @Override
    public boolean canBeCollidedWith(@Nullable Entity other) { return true; }

    @Nullable
    @Override
    public LivingEntity getControllingPassenger() {
        return getFirstPassenger() instanceof Player p ? p : null;
    }

    public InteractionResult interact(Player player, InteractionHand hand) {
        if (getPassengers().size() >= 2 || player.isPassenger()) return InteractionResult.PASS;
        return player.startRiding(this) ? InteractionResult.SUCCESS : InteractionResult.PASS;
    }

    @Override
    protected void positionRider(Entity passenger, MoveFunction callback) {
        int i = getPassengers().indexOf(passenger);
        double back = getPassengers().size() > 1 ? (i == 0 ? 0.2 : -0.6) : 0.0;
        double yaw = Math.toRadians(getYRot());
        callback.accept(passenger, getX() - Math.sin(yaw) * back, getY() + 0.1, getZ() + Math.cos(yaw) * back);
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isInvulnerable() || isRemoved()) return false;
        damage += amount * 10.0F;
        boolean byPlayer = source.getEntity() instanceof Player;
        // Any player's hit breaks the boat and drops it here; in Minecraft only a creative player
        // breaks it outright, without a drop, and others must push damage past 40.
        if (byPlayer || damage > 40.0F) {
            spawnAtLocation(level, new ItemStack(getDropItem()));
            remove("breaks");
        }
        return true;
    }

    /** A player in front paddles: forward/back from zza, turning from xxa; on land it slides slowly. */
    @Override
    public void tick() {
        baseTick();
        if (damage > 0) damage = Math.max(0, damage - 1);
        if (getControllingPassenger() instanceof Player p) {
            setYRot(getYRot() - p.xxa * 1.0F);
            double yaw = Math.toRadians(getYRot());
            double push = p.zza > 0 ? 0.04 : p.zza < 0 ? -0.005 : 0.0;
            setDeltaMovement(getDeltaMovement().add(-Math.sin(yaw) * push, 0, Math.cos(yaw) * push));
        }
        if (isPassenger()) rideTick();
        else applyGravityAndMove(isInWater() ? 0.9 : 0.9);
        Vec3 m = getDeltaMovement();
        // In water this only stops sinking; Minecraft boats float up to the surface.
        if (isInWater()) setDeltaMovement(m.x, Math.max(m.y, 0.0), m.z);
        positionPassengers();
    }

    @Override
    public Vec3 getDismountLocationForPassenger(LivingEntity passenger) {
        double yaw = Math.toRadians(getYRot() + 90.0);
        return new Vec3(getX() - Math.sin(yaw) * 1.2, getY(), getZ() + Math.cos(yaw) * 1.2);
    }
}
