// Stand-in for Minecraft: a player's inventory: 36 slots (0-8 the hotbar), armour 36-39, offhand 40.
package net.minecraft.world.entity.player;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int INVENTORY_SIZE = 36;
    public static final int SLOT_OFFHAND = 40;
    private static final int SIZE = 41;

    public final Player player;
    private final ItemStack[] items = new ItemStack[SIZE];
    private int selected;

    public Inventory(Player player) {
        this.player = player;
        java.util.Arrays.fill(items, ItemStack.EMPTY);
    }

    public int getContainerSize() { return SIZE; }
    public int getSelectedSlot() { return selected; }
    public void setSelectedSlot(int slot) { if (slot >= 0 && slot < 9) selected = slot; }
    public ItemStack getSelectedItem() { return items[selected]; }

    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < SIZE ? items[slot] : ItemStack.EMPTY;
    }

    public void setItem(int slot, ItemStack stack) {
        if (slot < 0 || slot >= SIZE) return;
        ItemStack old = items[slot];
        items[slot] = stack == null ? ItemStack.EMPTY : stack;
        reportChange(slot, old, items[slot]);
    }

    /** The slot holding the equipment slot's item. */
    public int slotFor(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> selected;
            case OFFHAND -> SLOT_OFFHAND;
            case FEET -> 36;
            case LEGS -> 37;
            case CHEST -> 38;
            case HEAD -> 39;
        };
    }

    /** Puts as much of the stack as fits into the 36 main slots (merging first); true if all of it went in. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        int before = stack.getCount();
        String name = nameOf(stack);
        // Merges only in slot order 0 to 35, unlike Minecraft, which first tries the selected slot
        // and then the offhand.
        for (int i = 0; i < INVENTORY_SIZE && !stack.isEmpty(); i++) {
            ItemStack here = items[i];
            if (!here.isEmpty() && ItemStack.isSameItemSameComponents(here, stack) && here.getCount() < here.getMaxStackSize()) {
                int move = Math.min(stack.getCount(), here.getMaxStackSize() - here.getCount());
                here.grow(move);
                stack.shrink(move);
            }
        }
        for (int i = 0; i < INVENTORY_SIZE && !stack.isEmpty(); i++) {
            if (items[i].isEmpty()) {
                items[i] = stack.split(Math.min(stack.getCount(), stack.getMaxStackSize()));
            }
        }
        int added = before - stack.getCount();
        if (added > 0) report(player.getName().getString() + " gets " + added + " " + name);
        return stack.isEmpty();
    }

    public boolean contains(net.minecraft.world.item.Item item) {
        for (ItemStack s : items) if (s.is(item)) return true;
        return false;
    }

    public void dropAll() {
        for (int i = 0; i < SIZE; i++) {
            if (!items[i].isEmpty()) {
                player.drop(items[i], true);
                items[i] = ItemStack.EMPTY;
            }
        }
    }

    private void reportChange(int slot, ItemStack old, ItemStack now) {
        String who = player.getName().getString();
        if (old.isEmpty() && now.isEmpty()) return;
        if (old.isEmpty()) report(who + " gets " + now.getCount() + " " + nameOf(now) + " (slot " + slot + ")");
        else if (now.isEmpty()) report(who + " loses " + old.getCount() + " " + nameOf(old) + " (slot " + slot + ")");
        else if (old != now) report(who + "'s slot " + slot + ": " + old.getCount() + " " + nameOf(old)
                + " -> " + now.getCount() + " " + nameOf(now));
    }

    private static String nameOf(ItemStack s) { return s.getHoverName().getString(); }

    private void report(String line) {
        if (!player.level().isClientSide()) MinecraftServer.report(line);
    }
}
