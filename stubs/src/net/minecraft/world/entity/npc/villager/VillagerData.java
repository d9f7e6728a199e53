// Stand-in for Minecraft: a villager's profession and level.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.core.RegistryAccess;

public record VillagerData(VillagerProfession profession, int level) {
    public VillagerData withProfession(RegistryAccess registries, VillagerProfession profession) {
        return new VillagerData(profession, level);
    }
}
