// Stand-in for Minecraft: an observer, facing any of six directions.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class ObserverBlock extends Block {
    /**
     * This stub has no POWERED property, unlike Minecraft's observer.
     */
    public static final EnumProperty<Direction> FACING = EnumProperty.create("facing", Direction.class);

    public ObserverBlock(Identifier id) {
        super(id, Settings.of(3.0F, 3.0F), FACING);
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.SOUTH));
    }
}
