// Stand-in for Minecraft: the client's own player; it follows the linked ServerPlayer's state.
package net.minecraft.client.player;

import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.Holder;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private final ServerPlayer linked;
    private int swings;
    @Nullable private Entity copyOf, vehicleCopy;

    public LocalPlayer(ClientLevel level, ServerPlayer linked) {
        super(level, linked.getName().getString());
        this.linked = linked;
        syncFromServer();
    }

    /** Takes position, rotation and motion from the server's player, as the server's updates would. */
    public void syncFromServer() {
        setPos(linked.getX(), linked.getY(), linked.getZ());
        setYRot(linked.getYRot());
        setXRot(linked.getXRot());
        setDeltaMovement(linked.getDeltaMovement());
    }

    /** The client's player tick: follows the server, counts the tick, plays the arm swing. */
    @Override
    public void tick() {
        syncFromServer();
        tickVehicleCopy();
        tickCount++;
        if (swinging && ++swingTime >= 6) {
            swingTime = 0;
            swinging = false;
        }
    }

    /** Swings the arm here and tells the server, which swings its player's arm too. */
    @Override
    public void swing(InteractionHand hand) {
        super.swing(hand);
        swings++;
        linked.swing(hand);
        MinecraftServer.report(getName().getString() + " swings "
                + (hand == InteractionHand.MAIN_HAND ? "the main hand" : "the off hand"));
    }

    /** How many times the arm was swung on this client. */
    public int swingCount() {
        return swings;
    }

    /**
     * The client's own copy of the server's vehicle (same type), ridden by this player; it follows
     * the server's one and ticks here, as the vehicle a client controls does.
     */
    @Override
    @Nullable
    public Entity getVehicle() {
        if (linked == null) return super.getVehicle();
        Entity server = linked.getVehicle();
        if (server != copyOf) {
            copyOf = server;
            vehicleCopy = server == null ? null : server.getType().create(level(), EntitySpawnReason.LOAD);
            if (vehicleCopy != null) startRiding(vehicleCopy, true, false);
        }
        return vehicleCopy == null ? server : vehicleCopy;
    }

    private void tickVehicleCopy() {
        if (getVehicle() != vehicleCopy || vehicleCopy == null) return;
        vehicleCopy.setPos(copyOf.getX(), copyOf.getY(), copyOf.getZ());
        vehicleCopy.setYRot(copyOf.getYRot());
        vehicleCopy.setDeltaMovement(copyOf.getDeltaMovement());
        vehicleCopy.tick();
    }

    @Override
    public boolean isPassenger() {
        return linked == null ? super.isPassenger() : linked.isPassenger();
    }

    @Override
    public List<Entity> getPassengers() {
        return linked == null ? super.getPassengers() : linked.getPassengers();
    }

    @Override
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        // The superclass constructor asks before linked is set.
        return linked == null ? super.getAttribute(attribute) : linked.getAttribute(attribute);
    }
}
