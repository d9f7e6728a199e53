// Stand-in for Minecraft: a dolphin.
package net.minecraft.world.entity.animal.dolphin;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Extends AgeableMob directly, with no swimming move control, unlike Minecraft's dolphin, a water
 * creature.
 */
public class Dolphin extends AgeableMob {
    public Dolphin(EntityType<? extends Dolphin> type, Level level) {
        super(type, level);
    }
}
