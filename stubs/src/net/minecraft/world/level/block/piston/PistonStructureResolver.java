// Stand-in for Minecraft: works out which blocks a piston would push (or a sticky piston pull).
package net.minecraft.world.level.block.piston;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class PistonStructureResolver {
    public static final int MAX_PUSH_DEPTH = 12;

    private final Level level;
    private final BlockPos pistonPos;
    private final Direction pistonDirection;
    private final boolean extending;
    private final List<BlockPos> toPush = new ArrayList<>();
    private final List<BlockPos> toDestroy = new ArrayList<>();

    public PistonStructureResolver(Level level, BlockPos pistonPos, Direction pistonDirection, boolean extending) {
        this.level = level;
        this.pistonPos = pistonPos;
        this.pistonDirection = pistonDirection;
        this.extending = extending;
    }

    /** Fills the lists; false when the blocks cannot move (too many, or an immovable one in the way). */
    public boolean resolve() {
        toPush.clear();
        toDestroy.clear();
        // Blocks move only in a straight line here; Minecraft's resolver also drags blocks stuck
        // to slime or honey and follows each block's push reaction.
        if (extending) {
            BlockPos pos = pistonPos.relative(pistonDirection);
            while (true) {
                BlockState state = level.getBlockState(pos);
                if (state.isAir() || state.getBlock().isFluid()) return true;
                if (!state.isSolid()) {
                    toDestroy.add(pos);
                    return true;
                }
                if (!isPushable(state)) return false;
                if (toPush.size() >= MAX_PUSH_DEPTH) return false;
                toPush.add(pos);
                pos = pos.relative(pistonDirection);
            }
        }
        BlockPos pulled = pistonPos.relative(pistonDirection, 2);
        BlockState state = level.getBlockState(pulled);
        if (state.isSolid() && isPushable(state)) toPush.add(pulled);
        return true;
    }

    private static boolean isPushable(BlockState state) {
        return state.getDestroySpeed(null, null) >= 0 && !state.hasBlockEntity() && !state.is(Blocks.OBSIDIAN)
                && !state.is(Blocks.PISTON_HEAD);
    }

    public List<BlockPos> getToPush() {
        return toPush;
    }

    public List<BlockPos> getToDestroy() {
        return toDestroy;
    }

    public Direction getPushDirection() {
        return extending ? pistonDirection : pistonDirection.getOpposite();
    }
}
