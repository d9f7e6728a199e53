// Stand-in for Minecraft: a crop that grows through AGE 0..7.
package net.minecraft.world.level.block;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class CropBlock extends Block {
    public static final IntegerProperty AGE = IntegerProperty.create("age", 0, 7);

    public CropBlock(Identifier id) {
        super(id, Settings.of(0.0F, 0.0F).notSolid(), AGE);
    }

    public int getAge(BlockState state) {
        return state.getValue(AGE);
    }

    public boolean isMaxAge(BlockState state) {
        // Compares with a fixed 7 in this stub, unlike the game's overridable getMaxAge().
        return getAge(state) >= 7;
    }
}
