// Stand-in for Minecraft: a villager.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Villager extends AgeableMob {
    private VillagerData villagerData = new VillagerData(VillagerProfession.NONE, 1);

    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
    }

    public VillagerData getVillagerData() { return villagerData; }

    public void setVillagerData(VillagerData data) {
        // Reports a profession change through MinecraftServer.report, unlike Minecraft, which
        // instead clears the villager's trade offers here.
        if (data.profession() != villagerData.profession() && !level().isClientSide()) {
            MinecraftServer.report(getName().getString() + " becomes a " + data.profession() + " villager");
        }
        this.villagerData = data;
    }
}
