// Stand-in for NeoForge: events about a block in a level.
package net.neoforged.neoforge.event.level;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class BlockEvent extends Event {
    private final LevelAccessor level;
    private final BlockPos pos;
    private final BlockState state;

    protected BlockEvent(LevelAccessor level, BlockPos pos, BlockState state) {
        this.level = level;
        this.pos = pos;
        this.state = state;
    }

    public LevelAccessor getLevel() {
        return level;
    }

    public BlockPos getPos() {
        return pos;
    }

    public BlockState getState() {
        return state;
    }

    /** An entity places a block; cancel it and the block is not placed. */
    public static class EntityPlaceEvent extends BlockEvent implements ICancellableEvent {
        private final BlockState replacedBlock;
        @Nullable
        private final Entity entity;

        /**
         * NeoForge builds this event from a BlockSnapshot and the block placed against; this stub
         * drops both and takes the replaced state directly.
         */
        public EntityPlaceEvent(LevelAccessor level, BlockPos pos, BlockState placedBlock, BlockState replacedBlock, @Nullable Entity entity) {
            super(level, pos, placedBlock);
            this.replacedBlock = replacedBlock;
            this.entity = entity;
        }

        @Nullable
        public Entity getEntity() {
            return entity;
        }

        public BlockState getPlacedBlock() {
            return getState();
        }

        public BlockState getReplacedBlock() {
            return replacedBlock;
        }
    }
}
