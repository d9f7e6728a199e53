// Stand-in for Minecraft: an item kind, known by its id.
package net.minecraft.world.item;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;

public class Item implements ItemLike {
    private final Identifier id;
    private final int maxStackSize;
    private final Block block;

    public Item(Identifier id, int maxStackSize) {
        this(id, maxStackSize, null);
    }

    public Item(Identifier id, int maxStackSize, Block block) {
        this.id = id;
        this.maxStackSize = maxStackSize;
        this.block = block;
    }

    public Identifier getId() {
        return id;
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }

    /** The block this item places, or null. */
    public Block getBlock() {
        return block;
    }

    /** "oak_boat" -> "Oak Boat". */
    public String getName() {
        // Minecraft gives a translated name component for a stack; this stub title-cases the id
        // path instead.
        StringBuilder sb = new StringBuilder();
        for (String word : id.getPath().split("_")) {
            if (word.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return sb.toString();
    }

    @Override
    public Item asItem() {
        return this;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
