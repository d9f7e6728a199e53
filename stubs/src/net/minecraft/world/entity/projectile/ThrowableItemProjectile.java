// Stand-in for Minecraft: a thrown item (egg, potion, pearl) falling under gravity.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class ThrowableItemProjectile extends Projectile {
    private ItemStack item = ItemStack.EMPTY;

    protected ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    /**
     * Copies the full count; Minecraft stores a one-item copy, synced to clients.
     */
    public void setItem(ItemStack stack) { this.item = stack.copy(); }
    public ItemStack getItem() { return item; }

    @Override
    public void tick() {
        baseTick();
        stepAndHit(0.03, 0.99);
    }
}
