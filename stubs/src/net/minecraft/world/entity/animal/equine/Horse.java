// Stand-in for Minecraft: a horse.
package net.minecraft.world.entity.animal.equine;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public class Horse extends Animal {
    /**
     * A plain field in this stub, unlike Minecraft, where AbstractHorse keeps tamed state as a
     * synced data flag.
     */
    private boolean tamed;

    public Horse(EntityType<? extends Horse> type, Level level) {
        super(type, level);
    }

    public boolean isTamed() { return tamed; }
    public void setTamed(boolean tamed) { this.tamed = tamed; }
}
