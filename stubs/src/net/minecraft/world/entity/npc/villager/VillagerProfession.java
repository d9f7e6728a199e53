// Stand-in for Minecraft: a villager's profession.
package net.minecraft.world.entity.npc.villager;

public final class VillagerProfession {
    public static final VillagerProfession NONE = new VillagerProfession("none");
    public static final VillagerProfession FLETCHER = new VillagerProfession("fletcher");

    private final String name;

    private VillagerProfession(String name) { this.name = name; }

    /** Whether this is the given profession (the game asks this of a registry holder). */
    public boolean is(VillagerProfession other) { return this == other; }

    @Override
    public String toString() { return name; }
}
