// Stand-in for Minecraft: a squid.
package net.minecraft.world.entity.animal.squid;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Extends AgeableMob directly, unlike Minecraft, where Squid is an AgeableWaterCreature that
 * squirts ink.
 */
public class Squid extends AgeableMob {
    public Squid(EntityType<? extends Squid> type, Level level) {
        super(type, level);
    }
}
