// Stand-in for Minecraft: an explosion as its listeners see it.
package net.minecraft.world.level;

import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public interface Explosion {
    Vec3 center();

    float radius();

    @Nullable
    Entity getDirectSourceEntity();

    Level level();

    Level.ExplosionInteraction getBlockInteraction();
}
