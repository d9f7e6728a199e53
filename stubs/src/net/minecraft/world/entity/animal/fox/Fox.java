// Stand-in for Minecraft: a fox, which can sit.
package net.minecraft.world.entity.animal.fox;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public class Fox extends Animal {
    /**
     * A plain field in this stub, unlike Minecraft, where the fox keeps sitting as a synced data
     * flag.
     */
    private boolean sitting;

    public Fox(EntityType<? extends Fox> type, Level level) {
        super(type, level);
    }

    public boolean isSitting() { return sitting; }
    public void setSitting(boolean sitting) { this.sitting = sitting; }
}
