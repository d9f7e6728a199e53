// Stand-in for Minecraft: the blocks the mod names, plus the flat world's grass.
package net.minecraft.world.level.block;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Function;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.Block.Settings;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.piston.PistonHeadBlock;

public final class Blocks {
    /** One block per dye color. */
    public static final class ByColor<B extends Block> {
        private final Map<DyeColor, B> blocks = new EnumMap<>(DyeColor.class);

        ByColor(Function<DyeColor, B> factory) {
            for (DyeColor color : DyeColor.values()) blocks.put(color, factory.apply(color));
        }

        public B pick(DyeColor color) {
            return blocks.get(color);
        }
    }

    public static final Block AIR = block("air", Settings.of(0.0F, 0.0F).air());
    public static final Block BEDROCK = block("bedrock", Settings.of(-1.0F, 3600000.0F));
    public static final Block DIRT = block("dirt", Settings.of(0.5F, 0.5F));
    public static final Block GRASS_BLOCK = block("grass_block", Settings.of(0.6F, 0.6F));
    public static final Block FARMLAND = block("farmland", Settings.of(0.6F, 0.6F));
    /**
     * Water and lava carry no LEVEL property here, while Minecraft's liquid blocks have one, from
     * 0 to 15.
     */
    public static final Block LAVA = block("lava", Settings.of(100.0F, 100.0F).fluid());
    public static final Block WATER = block("water", Settings.of(100.0F, 100.0F).fluid());
    public static final Block OAK_PLANKS = block("oak_planks", Settings.of(2.0F, 3.0F));
    public static final Block OAK_SLAB = block("oak_slab", Settings.of(2.0F, 3.0F).notFull());
    public static final Block OAK_FENCE = block("oak_fence", Settings.of(2.0F, 3.0F).notFull());
    public static final Block CHEST = block("chest", Settings.of(2.5F, 2.5F).notFull().blockEntity());
    public static final Block HOPPER = block("hopper", Settings.of(3.0F, 4.8F).notFull().blockEntity());
    public static final Block CAMPFIRE = block("campfire", Settings.of(2.0F, 2.0F).notFull().blockEntity());
    public static final Block GLASS = block("glass", Settings.of(0.3F, 0.3F));
    public static final Block TNT = new TntBlock(Identifier.withDefaultNamespace("tnt"));
    public static final Block OBSIDIAN = block("obsidian", Settings.of(50.0F, 1200.0F));
    public static final Block SOUL_SAND = block("soul_sand", Settings.of(0.5F, 0.5F));
    public static final Block WITHER_SKELETON_SKULL = block("wither_skeleton_skull", Settings.of(1.0F, 1.0F).notSolid());
    public static final Block END_ROD = new EndRodBlock(Identifier.withDefaultNamespace("end_rod"));
    public static final Block STICKY_PISTON = new PistonBaseBlock(Identifier.withDefaultNamespace("sticky_piston"), true);
    public static final Block PISTON_HEAD = new PistonHeadBlock(Identifier.withDefaultNamespace("piston_head"));
    public static final Block OBSERVER = new ObserverBlock(Identifier.withDefaultNamespace("observer"));
    public static final Block FLETCHING_TABLE = block("fletching_table", Settings.of(2.5F, 2.5F));
    public static final Block CARVED_PUMPKIN = block("carved_pumpkin", Settings.of(1.0F, 1.0F));
    public static final Block CRIMSON_FUNGUS = block("crimson_fungus", Settings.of(0.0F, 0.0F).notSolid());
    public static final Block WARPED_FUNGUS = block("warped_fungus", Settings.of(0.0F, 0.0F).notSolid());
    public static final Block CRIMSON_STEM = block("crimson_stem", Settings.of(2.0F, 2.0F));
    public static final Block WARPED_STEM = block("warped_stem", Settings.of(2.0F, 2.0F));
    public static final Block CRIMSON_HYPHAE = block("crimson_hyphae", Settings.of(2.0F, 2.0F));
    public static final Block WARPED_HYPHAE = block("warped_hyphae", Settings.of(2.0F, 2.0F));
    public static final Block NETHER_WART_BLOCK = block("nether_wart_block", Settings.of(1.0F, 1.0F));
    public static final Block WARPED_WART_BLOCK = block("warped_wart_block", Settings.of(1.0F, 1.0F));
    public static final Block SHROOMLIGHT = block("shroomlight", Settings.of(1.0F, 1.0F));
    public static final Block WEEPING_VINES = block("weeping_vines", Settings.of(0.0F, 0.0F).notSolid());
    public static final Block WEEPING_VINES_PLANT = block("weeping_vines_plant", Settings.of(0.0F, 0.0F).notSolid());
    public static final Block TWISTING_VINES = block("twisting_vines", Settings.of(0.0F, 0.0F).notSolid());
    public static final Block TWISTING_VINES_PLANT = block("twisting_vines_plant", Settings.of(0.0F, 0.0F).notSolid());
    public static final Block WHEAT = new CropBlock(Identifier.withDefaultNamespace("wheat"));
    /**
     * Minecraft has one field per color (WHITE_BED and so on); here every bed is reached through
     * ByColor.pick.
     */
    public static final ByColor<BedBlock> BED = new ByColor<>(BedBlock::new);

    private Blocks() {
    }

    private static Block block(String name, Settings settings) {
        return new Block(Identifier.withDefaultNamespace(name), settings);
    }
}
