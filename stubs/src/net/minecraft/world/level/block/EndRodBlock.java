// Stand-in for Minecraft: an end rod, pointing in any of six directions.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class EndRodBlock extends Block {
    public static final EnumProperty<Direction> FACING = EnumProperty.create("facing", Direction.class);

    public EndRodBlock(Identifier id) {
        super(id, Settings.of(0.0F, 0.0F).notSolid(), FACING);
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.UP));
    }
}
