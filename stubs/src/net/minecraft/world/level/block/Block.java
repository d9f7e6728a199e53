// Stand-in for Minecraft: a block kind with its hardness, solidity, properties and default state.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class Block implements ItemLike {
    private static final Map<BlockState, Integer> STATE_IDS = new HashMap<>();
    private static final List<BlockState> STATES_BY_ID = new ArrayList<>();

    /** What a block is like: hardness, blast resistance and shape. */
    public static class Settings {
        float destroySpeed = 1.0F;
        float explosionResistance = 1.0F;
        boolean solid = true;
        boolean fullCube = true;
        boolean air;
        boolean fluid;
        boolean blockEntity;
        boolean drops = true;

        public static Settings of(float destroySpeed, float explosionResistance) {
            Settings s = new Settings();
            s.destroySpeed = destroySpeed;
            s.explosionResistance = explosionResistance;
            return s;
        }

        /** Smaller than a full cube (slab, fence, bed...): no sturdy face. */
        public Settings notFull() {
            fullCube = false;
            return this;
        }

        /** Nothing to stand on or be stopped by (plants, rods, skulls). */
        public Settings notSolid() {
            solid = false;
            fullCube = false;
            return this;
        }

        public Settings air() {
            air = true;
            drops = false;
            return notSolid();
        }

        public Settings fluid() {
            fluid = true;
            drops = false;
            return notSolid();
        }

        public Settings blockEntity() {
            blockEntity = true;
            return this;
        }

        public Settings noDrops() {
            drops = false;
            return this;
        }
    }

    private static final Map<Identifier, Block> BY_ID = new HashMap<>();

    private final Identifier id;
    private final Settings settings;
    private final List<Property<?>> properties;
    private BlockState defaultState;
    private Item item;

    public Block(Identifier id, Settings settings, Property<?>... properties) {
        this.id = id;
        this.settings = settings;
        this.properties = List.of(properties);
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (Property<?> p : properties) values.put(p, p.getPossibleValues().get(0));
        this.defaultState = new BlockState(this, values);
        BY_ID.put(id, this);
    }

    /** Reads back a state as BlockState.toString writes it, e.g. "minecraft:sticky_piston[extended=true,facing=east]". */
    public static BlockState parseState(String text) {
        String[] parts = text.split("[\\[\\],=]");
        BlockState state = BY_ID.getOrDefault(Identifier.parse(parts[0]), Blocks.AIR).defaultBlockState();
        for (int i = 1; i + 1 < parts.length; i += 2) {
            for (Property<?> p : state.getBlock().getProperties()) {
                if (p.getName().equals(parts[i])) state = withValue(state, p, parts[i + 1]);
            }
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, String text) {
        for (T value : property.getPossibleValues()) {
            if (String.valueOf(value).toLowerCase().equals(text)) return state.setValue(property, value);
        }
        return state;
    }

    protected final void registerDefaultState(BlockState state) {
        this.defaultState = state;
    }

    public final BlockState defaultBlockState() {
        return defaultState;
    }

    public List<Property<?>> getProperties() {
        return properties;
    }

    public Identifier getId() {
        return id;
    }

    public boolean isAir() {
        return settings.air;
    }

    public boolean isFluid() {
        return settings.fluid;
    }

    public boolean isSolid() {
        return settings.solid;
    }

    public boolean isFullCube() {
        return settings.fullCube;
    }

    public boolean hasBlockEntity() {
        return settings.blockEntity;
    }

    public float getDestroySpeed() {
        return settings.destroySpeed;
    }

    public float getExplosionResistance() {
        return settings.explosionResistance;
    }

    /** The item dropped when the block is broken with drops. */
    public ItemStack getDrop(BlockState state) {
        // The drop is always one item of the block itself, or none; Minecraft decides drops
        // through loot tables instead.
        return settings.drops ? new ItemStack(this) : ItemStack.EMPTY;
    }

    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return hasBlockEntity() ? new BlockEntity(pos, state) : null;
    }

    /** Whether an explosion that breaks the block drops its item. */
    public boolean dropsFromExplosion() {
        return settings.drops;
    }

    /** Called after an explosion removed this block; most blocks do nothing. */
    public void wasExploded(ServerLevel level, BlockPos pos, Explosion explosion) {
    }

    @Override
    public Item asItem() {
        // Every block gets its own item on the first call, air and fluids included; in Minecraft a
        // block with no item gives the air item.
        if (item == null) item = new Item(id, 64, this);
        return item;
    }

    /** A number for a block state, as the game sends with block particles. */
    public static int getId(BlockState state) {
        if (state == null) return 0;
        // Ids are handed out in the order states are first asked for, so they depend on call
        // order; Minecraft numbers every state in a registry at startup.
        return STATE_IDS.computeIfAbsent(state, s -> {
            STATES_BY_ID.add(s);
            return STATES_BY_ID.size() - 1;
        });
    }

    public static BlockState stateById(int id) {
        return id >= 0 && id < STATES_BY_ID.size() ? STATES_BY_ID.get(id) : Blocks.AIR.defaultBlockState();
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
