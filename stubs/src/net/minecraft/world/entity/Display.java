// Stand-in for Minecraft: a display entity (shows an item or block, never moves by itself).
package net.minecraft.world.entity;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Display extends Entity {
    private int posRotInterpolationDuration;

    protected Display(EntityType<?> type, Level level) {
        super(type, level);
        setNoGravity(true);
    }

    private void setPosRotInterpolationDuration(int duration) { this.posRotInterpolationDuration = duration; }
    public int getPosRotInterpolationDuration() { return posRotInterpolationDuration; }

    @Override
    public void tick() {
        baseTick();
    }

    public static class ItemDisplay extends Display {
        private ItemStack itemStack = ItemStack.EMPTY;
        private ItemDisplayContext itemTransform = ItemDisplayContext.NONE;

        public ItemDisplay(EntityType<?> type, Level level) {
            super(type, level);
        }

        private void setItemStack(ItemStack stack) {
            this.itemStack = stack;
            // Besides storing the stack, this reports the change on the server side; vanilla only
            // writes the stack to synced entity data.
            if (!level().isClientSide()) {
                MinecraftServer.report(getName().getString() + " now shows " + stack.getHoverName().getString());
            }
        }

        public ItemStack getItemStack() { return itemStack; }

        private void setItemTransform(ItemDisplayContext transform) { this.itemTransform = transform; }
        public ItemDisplayContext getItemTransform() { return itemTransform; }
    }
}
