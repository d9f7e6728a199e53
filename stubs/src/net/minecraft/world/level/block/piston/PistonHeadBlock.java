// Stand-in for Minecraft: the head of an extended piston.
package net.minecraft.world.level.block.piston;

import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class PistonHeadBlock extends Block {
    /**
     * This stub has no TYPE or SHORT property, unlike Minecraft's piston head.
     */
    public static final EnumProperty<Direction> FACING = EnumProperty.create("facing", Direction.class);

    public PistonHeadBlock(Identifier id) {
        super(id, Settings.of(1.5F, 1.5F).notFull().noDrops(), FACING);
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH));
    }
}
