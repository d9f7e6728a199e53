/*
 * Persists the shared ModEvents.mobPlacedBlocks collection as a list of block positions under the
 * revmobs:mob_blocks saved-data key; the instance holds no fields, so loading and saving only move
 * positions between the codec and that collection.
 */
package com.ralnetia.reversemod.util;

import com.ralnetia.reversemod.events.ModEvents;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class MobBlocksData extends SavedData {
    public static final SavedDataType<MobBlocksData> TYPE = new SavedDataType<>(
        Identifier.fromNamespaceAndPath("revmobs", "mob_blocks"),
        MobBlocksData::new,
        BlockPos.CODEC.listOf().xmap(MobBlocksData::fromList, MobBlocksData::toList)
    );

    /**
     * Loading adds the saved positions to whatever the collection already holds rather than
     * replacing it.
     */
    private static MobBlocksData fromList(List<BlockPos> list) {
        ModEvents.mobPlacedBlocks.addAll(list);
        return new MobBlocksData();
    }

    private static List<BlockPos> toList(MobBlocksData data) {
        return new ArrayList<>(ModEvents.mobPlacedBlocks);
    }

    @Override
    public boolean isDirty() {
        // Always dirty, so every save rewrites the current positions.
        return true;
    }
}
