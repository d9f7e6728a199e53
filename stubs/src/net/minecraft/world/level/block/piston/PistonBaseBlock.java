// Stand-in for Minecraft: a piston (sticky or not) facing any of six directions.
package net.minecraft.world.level.block.piston;

import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class PistonBaseBlock extends Block {
    public static final EnumProperty<Direction> FACING = EnumProperty.create("facing", Direction.class);
    public static final BooleanProperty EXTENDED = BooleanProperty.create("extended");

    private final boolean sticky;

    public PistonBaseBlock(Identifier id, boolean sticky) {
        super(id, Settings.of(1.5F, 1.5F), FACING, EXTENDED);
        this.sticky = sticky;
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH));
    }

    public boolean isSticky() {
        return sticky;
    }
}
