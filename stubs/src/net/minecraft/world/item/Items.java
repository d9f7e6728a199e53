// Stand-in for Minecraft: the items the mod names.
package net.minecraft.world.item;

import net.minecraft.resources.Identifier;

public final class Items {
    public static final Item AIR = item("air", 64);
    public static final Item ARROW = item("arrow", 64);
    public static final Item BONE = item("bone", 64);
    /**
     * These are plain Item here, whereas Minecraft makes carrot on a stick, crossbow, fishing rod,
     * boat, shield and splash potion instances of their own Item subclasses.
     */
    public static final Item CARROT_ON_A_STICK = item("carrot_on_a_stick", 1);
    public static final Item CROSSBOW = item("crossbow", 1);
    public static final Item EMERALD = item("emerald", 64);
    public static final Item FISHING_ROD = item("fishing_rod", 1);
    public static final Item GOLD_INGOT = item("gold_ingot", 64);
    public static final Item IRON_AXE = new AxeItem(Identifier.withDefaultNamespace("iron_axe"));
    public static final Item WOODEN_AXE = new AxeItem(Identifier.withDefaultNamespace("wooden_axe"));
    public static final Item LEATHER_HELMET = item("leather_helmet", 1);
    public static final Item OAK_BOAT = item("oak_boat", 1);
    public static final Item POPPY = item("poppy", 64);
    public static final Item SHIELD = item("shield", 1);
    public static final Item SPLASH_POTION = item("splash_potion", 1);
    public static final Item STICK = item("stick", 64);
    public static final Item TOTEM_OF_UNDYING = item("totem_of_undying", 1);
    public static final Item WHEAT = item("wheat", 64);

    private Items() {
    }

    private static Item item(String name, int maxStack) {
        return new Item(Identifier.withDefaultNamespace(name), maxStack);
    }
}
