// Stand-in for Minecraft: an item lying in the world, picked up by players who touch it.
package net.minecraft.world.entity.item;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private static final int LIFETIME = 6000;
    private ItemStack item = ItemStack.EMPTY;
    private int pickupDelay;
    private int age;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityTypes.ITEM, level);
        setPos(x, y, z);
        setYRot(random.nextFloat() * 360.0F);
        setDeltaMovement(random.nextFloat() * 0.2 - 0.1, 0.2, random.nextFloat() * 0.2 - 0.1);
        setItem(stack);
    }

    public ItemStack getItem() { return item; }
    public void setItem(ItemStack stack) { this.item = stack; }
    public void setPickUpDelay(int ticks) { this.pickupDelay = ticks; }
    public void setDefaultPickUpDelay() { this.pickupDelay = 10; }
    public void setNoPickUpDelay() { this.pickupDelay = 0; }
    public boolean hasPickUpDelay() { return pickupDelay > 0; }

    @Override
    public net.minecraft.network.chat.Component getName() {
        return net.minecraft.network.chat.Component.literal(item.isEmpty() ? "Item"
                : "Item (" + item.getCount() + " " + item.getHoverName().getString() + ")");
    }

    /** Leaves the level once a player has taken all of it. */
    public void pickedUpBy(net.minecraft.world.entity.player.Player player) {
        remove("picked up by " + player.getName().getString());
    }

    @Override
    public void tick() {
        if (item.isEmpty()) {
            discard();
            return;
        }
        super.tick();
        if (pickupDelay > 0 && pickupDelay != 32767) pickupDelay--;
        if (!level().isClientSide() && ++age >= LIFETIME) remove("despawns");
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isInvulnerable()) return false;
        // Minecraft's item has 5 health that fire and other damage wear down; here only explosions
        // destroy it, and at once.
        if (source.is(DamageTypeTags.IS_EXPLOSION)) {
            remove("is destroyed");
            return true;
        }
        return false;
    }
}
