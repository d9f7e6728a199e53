// Stand-in for Minecraft: a colored two-block bed (FACING points from foot to head).
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class BedBlock extends Block {
    public static final EnumProperty<Direction> FACING =
            EnumProperty.create("facing", Direction.class, Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);
    /**
     * This stub has no OCCUPIED property, unlike Minecraft's bed, which also records whether
     * someone is sleeping in it.
     */
    public static final EnumProperty<BedPart> PART = EnumProperty.create("part", BedPart.class);

    private final DyeColor color;

    public BedBlock(DyeColor color) {
        super(Identifier.withDefaultNamespace(color.getName() + "_bed"), Settings.of(0.2F, 0.2F).notFull(), FACING, PART);
        this.color = color;
        registerDefaultState(defaultBlockState().setValue(PART, BedPart.FOOT));
    }

    public DyeColor getColor() {
        return color;
    }

    /** Where the other half of a bed block is. */
    public static Direction getConnectedDirection(net.minecraft.world.level.block.state.BlockState state) {
        Direction facing = state.getValue(FACING);
        return state.getValue(PART) == BedPart.FOOT ? facing : facing.getOpposite();
    }
}
