// Stand-in for Minecraft: a block with values for its properties; immutable, setValue gives a new state.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;

public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = Map.copyOf(values);
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean isAir() {
        return block.isAir();
    }

    public boolean isSolid() {
        return block.isSolid();
    }

    public FluidState getFluidState() {
        return block.isFluid() ? FluidState.of(block) : FluidState.EMPTY;
    }

    public boolean hasBlockEntity() {
        return block.hasBlockEntity();
    }

    /** Hardness: the time factor for breaking it; -1 for unbreakable blocks. */
    public float getDestroySpeed(BlockGetter level, BlockPos pos) {
        return block.getDestroySpeed();
    }

    public float getExplosionResistance() {
        return block.getExplosionResistance();
    }

    /** A full solid face that can hold things standing on it. */
    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction face) {
        // This gives one answer for every face, position and level, taken from the full-cube flag
        // alone; Minecraft checks the shape of the given face.
        return block.isFullCube();
    }

    public boolean hasProperty(Property<?> property) {
        return values.containsKey(property);
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> v = values.get(property);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        return (T) v;
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        if (!property.getPossibleValues().contains(value)) throw new IllegalArgumentException("Value " + value + " not allowed for " + property);
        // Each call builds a new state, so states here must be compared with equals; Minecraft
        // returns shared, pre-built states.
        Map<Property<?>, Comparable<?>> copy = new LinkedHashMap<>(values);
        copy.put(property, value);
        return new BlockState(block, copy);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockState s && block == s.block && values.equals(s.values);
    }

    @Override
    public int hashCode() {
        return block.hashCode() * 31 + values.hashCode();
    }

    @Override
    public String toString() {
        if (values.isEmpty()) return block.toString();
        StringJoiner props = new StringJoiner(",", "[", "]");
        block.getProperties().forEach(p -> props.add(p.getName() + "=" + String.valueOf(values.get(p)).toLowerCase()));
        return block + props.toString();
    }
}
