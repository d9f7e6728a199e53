// Stand-in for Minecraft: a server-side level: ticks its entities, runs explosions, pistons, block breaking, saved data.
package net.minecraft.server.level;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerExplosion;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.piston.PistonHeadBlock;
import net.minecraft.world.level.block.piston.PistonStructureResolver;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.PistonEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Its tick leaves out weather, scheduled block ticks and chunk loading, which the game's level
 * also runs. Blocks persist in one text file beside the data folder and are loaded back in the
 * constructor, not kept in chunk region files. Lit TNT is only a countdown in tntFuses with no
 * primed TNT entity, so it cannot be pushed and its power-4 blast has no source entity. Pistons
 * move their blocks within one call, instead of animating them as moving blocks over the following
 * ticks. sendParticles sends nothing and returns the requested count, while the game returns how
 * many players it sent the particles to.
 */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final Path blocksFile;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    private final Map<BlockPos, Integer> tntFuses = new HashMap<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path dataDir) {
        super(server, dimension, false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(dataDir);
        this.blocksFile = dataDir.resolveSibling("blocks.txt");
        if (Files.exists(blocksFile)) {
            try {
                for (String line : Files.readAllLines(blocksFile)) {
                    String[] f = line.split(" ", 4);
                    BlockPos pos = new BlockPos(Integer.parseInt(f[0]), Integer.parseInt(f[1]), Integer.parseInt(f[2]));
                    setBlock(pos, Block.parseState(f[3]), UPDATE_KNOWN_SHAPE);
                }
            } catch (IOException e) {
                throw new UncheckedIOException("Cannot read blocks " + blocksFile, e);
            }
        }
    }

    /** Writes each placed or changed block as a line "x y z state", read back when the level is created again. */
    public void saveBlocks() {
        List<String> lines = new ArrayList<>();
        blocks.forEach((pos, state) -> lines.add(pos.getX() + " " + pos.getY() + " " + pos.getZ() + " " + state));
        try {
            Files.createDirectories(blocksFile.getParent());
            Files.write(blocksFile, lines);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot write blocks " + blocksFile, e);
        }
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity e : entities) {
            if (e instanceof ServerPlayer p && !p.isRemoved()) players.add(p);
        }
        return players;
    }

    /** One game tick: time moves on, lit TNT burns down, then every entity ticks with its tick events. */
    public void tick() {
        gameTime++;
        tickTnt();
        for (Entity entity : new ArrayList<>(entities)) {
            if (entity.isRemoved()) continue;
            if (entity instanceof Player player) {
                NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(player));
                player.tick();
                NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
            } else {
                if (NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(entity)).isCanceled()) continue;
                entity.tick();
                NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
            }
        }
    }

    // ---- explosions and TNT ----

    @Override
    public void explode(@Nullable Entity source, @Nullable DamageSource damageSource, @Nullable ExplosionDamageCalculator calculator,
                        double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        new ServerExplosion(this, source, damageSource, calculator, new Vec3(x, y, z), radius, fire, interaction).explode();
    }

    /** Lights TNT that was at pos: it explodes with power 4 after fuse ticks. */
    public void primeTnt(BlockPos pos, int fuse) {
        tntFuses.put(pos, fuse);
    }

    private void tickTnt() {
        List<BlockPos> due = new ArrayList<>();
        tntFuses.replaceAll((pos, fuse) -> fuse - 1);
        tntFuses.forEach((pos, fuse) -> {
            if (fuse <= 0) due.add(pos);
        });
        for (BlockPos pos : due) {
            tntFuses.remove(pos);
            explode(null, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, 4.0F, ExplosionInteraction.TNT);
        }
    }

    // ---- players and pistons acting on blocks ----

    /** A player breaks a block: BreakBlockEvent first (cancelled: nothing happens), else it breaks with drops. */
    public boolean playerBreakBlock(Player player, BlockPos pos) {
        BlockState state = getBlockState(pos);
        if (state.isAir() || state.getBlock().isFluid() || state.getDestroySpeed(this, pos) < 0) return false;
        if (NeoForge.EVENT_BUS.post(new BreakBlockEvent(this, pos, state, player)).isCanceled()) return false;
        return destroyBlock(pos, true, player);
    }

    /**
     * Powers (extend) or unpowers (retract) the piston at pos: posts PistonEvent.Pre (cancelled: nothing moves),
     * then moves what the structure resolver finds, placing or removing the piston head.
     */
    public boolean movePiston(BlockPos pos, boolean extend) {
        BlockState piston = getBlockState(pos);
        if (!(piston.getBlock() instanceof PistonBaseBlock base)) return false;
        if (piston.getValue(PistonBaseBlock.EXTENDED) == extend) return false;
        Direction facing = piston.getValue(PistonBaseBlock.FACING);
        PistonEvent.PistonMoveType type = extend ? PistonEvent.PistonMoveType.EXTEND : PistonEvent.PistonMoveType.RETRACT;
        if (NeoForge.EVENT_BUS.post(new PistonEvent.Pre(this, pos, facing, type)).isCanceled()) return false;
        PistonStructureResolver resolver = new PistonStructureResolver(this, pos, facing, extend);
        if (!resolver.resolve()) return false;

        BlockPos headPos = pos.relative(facing);
        if (!extend && getBlockState(headPos).is(Blocks.PISTON_HEAD)) setBlock(headPos, Blocks.AIR.defaultBlockState(), 3);
        for (BlockPos p : resolver.getToDestroy()) destroyBlock(p, true);
        List<BlockPos> moving = extend || base.isSticky() ? resolver.getToPush() : List.of();
        List<BlockState> states = new ArrayList<>();
        for (BlockPos p : moving) states.add(getBlockState(p));
        for (BlockPos p : moving) setBlock(p, Blocks.AIR.defaultBlockState(), 3 | UPDATE_KNOWN_SHAPE);
        Direction move = resolver.getPushDirection();
        for (int i = 0; i < moving.size(); i++) setBlock(moving.get(i).relative(move), states.get(i), 3);
        if (extend) setBlock(headPos, Blocks.PISTON_HEAD.defaultBlockState().setValue(PistonHeadBlock.FACING, facing), 3);
        setBlock(pos, piston.setValue(PistonBaseBlock.EXTENDED, extend), 3);
        return true;
    }

    // ---- particles: only clients draw them ----

    public int sendParticles(ParticleOptions particle, double x, double y, double z, int count,
                             double dx, double dy, double dz, double speed) {
        return count;
    }

    public int sendParticles(ParticleOptions particle, boolean overrideLimiter, boolean alwaysShow, double x, double y, double z,
                             int count, double dx, double dy, double dz, double speed) {
        return count;
    }

    @Override
    public String toString() {
        return "ServerLevel[" + dimension().location() + "]";
    }
}
