// Stand-in for Minecraft: which half of a bed a block is.
package net.minecraft.world.level.block.state.properties;

public enum BedPart {
    HEAD, FOOT;

    @Override
    public String toString() {
        return name().toLowerCase();
    }
}
