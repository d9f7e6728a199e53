// Stand-in for Minecraft: the fluid in a block space (empty for non-fluid blocks).
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Block;

public record FluidState(Block fluidBlock) {
    public static final FluidState EMPTY = new FluidState(null);

    public static FluidState of(Block fluidBlock) {
        return new FluidState(fluidBlock);
    }

    public boolean isEmpty() {
        return fluidBlock == null;
    }
}
