// Stand-in for Minecraft: a happy ghast, a big friendly flying mob.
package net.minecraft.world.entity.animal.happyghast;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

/**
 * Takes no harness or riders in this stub, unlike Minecraft's happy ghast, which carries players
 * when harnessed.
 */
public class HappyGhast extends Animal {
    public HappyGhast(EntityType<? extends HappyGhast> type, Level level) {
        super(type, level);
        setNoGravity(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Brain<HappyGhast> getBrain() { return (Brain<HappyGhast>) super.getBrain(); }
}
