// Stand-in for Minecraft: a world (dimension) holding block states, block entities and entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

public class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_end"));

    /** setBlock flags: 1 tells neighbours, 2 sends the change to clients, 16 skips shape updates, 32 drops nothing. */
    public static final int UPDATE_NEIGHBORS = 1;
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_KNOWN_SHAPE = 16;
    public static final int UPDATE_SUPPRESS_DROPS = 32;

    /** What an explosion may do to blocks. */
    public enum ExplosionInteraction {
        NONE, BLOCK, MOB, TNT, TRIGGER
    }

    public final RandomSource random = RandomSource.create();

    @Nullable
    private final MinecraftServer server;
    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private final DamageSources damageSources = new DamageSources();
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    protected long gameTime;

    public Level(@Nullable MinecraftServer server, ResourceKey<Level> dimension, boolean clientSide) {
        this.server = server;
        this.dimension = dimension;
        this.clientSide = clientSide;
    }

    // ---- basics ----

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    @Override
    public boolean isClientSide() {
        return clientSide;
    }

    @Nullable
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public long getGameTime() {
        return gameTime;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    public RandomSource getRandom() {
        return random;
    }

    public RegistryAccess registryAccess() {
        return server != null ? server.registryAccess() : MinecraftServer.defaultRegistryAccess();
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    // ---- blocks ----

    /** The flat ground every dimension starts with: bedrock at y=-64, dirt -63..-62, grass -61, air above. */
    protected BlockState generatedBlock(BlockPos pos) {
        // Positions never set fall back to this fixed layout, while a Minecraft level reads them
        // from chunks made by its world generator.
        int y = pos.getY();
        if (y == -64) return Blocks.BEDROCK.defaultBlockState();
        if (y == -63 || y == -62) return Blocks.DIRT.defaultBlockState();
        if (y == -61) return Blocks.GRASS_BLOCK.defaultBlockState();
        return Blocks.AIR.defaultBlockState();
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state != null ? state : generatedBlock(pos);
    }

    public boolean isEmptyBlock(BlockPos pos) {
        return getBlockState(pos).isAir();
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old.equals(state)) return false;
        blocks.put(pos, state);
        if (old.getBlock() != state.getBlock()) blockEntities.remove(pos);
        if (state.hasBlockEntity() && !blockEntities.containsKey(pos)) {
            blockEntities.put(pos, state.getBlock().newBlockEntity(pos, state));
        } else if (blockEntities.containsKey(pos)) {
            blockEntities.get(pos).setBlockState(state);
        }
        // Flag 1 is never read, so unlike Minecraft no neighbour gets notified, and flag 2 only
        // writes a report line.
        if (!clientSide && (flags & UPDATE_CLIENTS) != 0) {
            MinecraftServer.report("block at " + pos + " changes from " + old + " to " + state);
        }
        if ((flags & UPDATE_KNOWN_SHAPE) == 0) updateShapeAfterRemoval(pos, old, state);
        return true;
    }

    /** A bed loses its other half when one half goes, as the game's shape updates do. */
    private void updateShapeAfterRemoval(BlockPos pos, BlockState old, BlockState now) {
        if (!(old.getBlock() instanceof BedBlock) || now.getBlock() == old.getBlock()) return;
        BlockPos other = pos.relative(BedBlock.getConnectedDirection(old));
        BlockState otherState = getBlockState(other);
        BedPart otherPart = old.getValue(BedBlock.PART) == BedPart.FOOT ? BedPart.HEAD : BedPart.FOOT;
        if (otherState.getBlock() == old.getBlock() && otherState.getValue(BedBlock.PART) == otherPart) {
            setBlock(other, Blocks.AIR.defaultBlockState(), UPDATE_NEIGHBORS | UPDATE_CLIENTS | UPDATE_SUPPRESS_DROPS);
        }
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, UPDATE_NEIGHBORS | UPDATE_CLIENTS);
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        // isMoving is ignored and air is always left; in Minecraft a waterlogged block leaves its
        // water behind.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), UPDATE_NEIGHBORS | UPDATE_CLIENTS);
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        return destroyBlock(pos, dropBlock, null);
    }

    /** Breaks a block, leaving air; with dropBlock its item falls as an item entity. */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, @Nullable Entity breaker) {
        BlockState state = getBlockState(pos);
        if (state.isAir() || state.getBlock().isFluid()) return false;
        // The breaker is ignored and one fixed drop falls; Minecraft rolls the block's loot table
        // with the breaker and fires the break level event.
        if (dropBlock && !clientSide) dropItem(pos, state.getBlock().getDrop(state));
        return setBlock(pos, Blocks.AIR.defaultBlockState(), UPDATE_NEIGHBORS | UPDATE_CLIENTS);
    }

    /** Drops a stack as an item entity at the middle of a block. */
    public void dropItem(BlockPos pos, ItemStack stack) {
        if (stack.isEmpty()) return;
        ItemEntity item = new ItemEntity(this, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack);
        addFreshEntity(item);
    }

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** An entity places a block: posts BlockEvent.EntityPlaceEvent; cancelled means nothing is placed. */
    public boolean entityPlaceBlock(@Nullable Entity entity, BlockPos pos, BlockState state) {
        BlockState replaced = getBlockState(pos);
        BlockEvent.EntityPlaceEvent event = new BlockEvent.EntityPlaceEvent(this, pos, state, replaced, entity);
        if (NeoForge.EVENT_BUS.post(event).isCanceled()) return false;
        return setBlock(pos, state, UPDATE_NEIGHBORS | UPDATE_CLIENTS);
    }

    /** A ray from one point to another, stopped by the first solid block it enters. */
    public BlockHitResult clip(Vec3 from, Vec3 to) {
        Vec3 delta = to.subtract(from);
        double length = delta.length();
        // Samples points 0.1 apart and counts a whole solid block as hit; Minecraft's clip takes a
        // ClipContext and walks block shapes exactly, so thin gaps or partial blocks can give
        // other results.
        int steps = Math.max(1, (int) Math.ceil(length / 0.1));
        BlockPos last = null;
        for (int i = 0; i <= steps; i++) {
            Vec3 point = from.add(delta.scale((double) i / steps));
            BlockPos pos = BlockPos.containing(point.x, point.y, point.z);
            if (pos.equals(last)) continue;
            last = pos;
            if (getBlockState(pos).isSolid()) return new BlockHitResult(HitResult.Type.BLOCK, point, pos);
        }
        return new BlockHitResult(HitResult.Type.MISS, to, null);
    }

    // ---- entities ----

    /** Adds an entity after posting EntityJoinLevelEvent; a cancelled event keeps it out. */
    public boolean addFreshEntity(Entity entity) {
        if (entity == null || entity.isRemoved() || entities.contains(entity)) return false;
        if (entity.level() != this) entity.setLevel(this);
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        entities.add(entity);
        return true;
    }

    /** Takes a removed entity out of the level (Entity.discard calls it). */
    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public List<Entity> getAllEntities() {
        return new ArrayList<>(entities);
    }

    @Nullable
    public Entity getEntity(int id) {
        for (Entity e : entities) {
            if (e.getId() == id) return e;
        }
        return null;
    }

    public List<? extends Player> players() {
        List<Player> players = new ArrayList<>();
        for (Entity e : entities) {
            if (e instanceof Player p && !p.isRemoved()) players.add(p);
        }
        return players;
    }

    /** The closest player within range of the entity (any range if range < 0), spectators left out. */
    @Nullable
    public Player getNearestPlayer(Entity entity, double range) {
        return getNearestPlayer(entity.getX(), entity.getY(), entity.getZ(), range, false);
    }

    @Nullable
    public Player getNearestPlayer(double x, double y, double z, double range, boolean creativeToo) {
        Player best = null;
        double bestDist = Double.MAX_VALUE;
        for (Player p : players()) {
            // The boolean is ignored here; in Minecraft true also leaves creative players out.
            if (p.isSpectator() || !p.isAlive()) continue;
            double d = p.distanceToSqr(x, y, z);
            if ((range < 0 || d < range * range) && d < bestDist) {
                best = p;
                bestDist = d;
            }
        }
        return best;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, e -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            if (!e.isRemoved() && type.isInstance(e) && e.getBoundingBox().intersects(box)) {
                T t = type.cast(e);
                if (filter.test(t)) out.add(t);
            }
        }
        return out;
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB box) {
        return getEntities(except, box, e -> true);
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities) {
            if (e != except && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(e)) out.add(e);
        }
        return out;
    }

    /** Entity status bytes drive client animations; nothing to do here. */
    public void broadcastEntityEvent(Entity entity, byte event) {
    }

    // ---- sounds (heard by players) and effects nobody needs to see in the stand-in ----

    public void playSound(@Nullable Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Nothing reaches players, only a report line; Minecraft's server sends the sound to
        // nearby clients.
        if (!clientSide) MinecraftServer.report("sound " + sound + String.format(" at (%.1f, %.1f, %.1f), volume %.1f", x, y, z, volume));
    }

    public void playSound(@Nullable Entity except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    /**
     * Does nothing, while Minecraft's server sends the event to nearby clients.
     */
    @Override
    public void levelEvent(@Nullable Entity source, int type, BlockPos pos, int data) {
    }

    // ---- explosions ----

    public void explode(@Nullable Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        explode(source, null, null, x, y, z, radius, false, interaction);
    }

    public void explode(@Nullable Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        explode(source, null, null, x, y, z, radius, fire, interaction);
    }

    public void explode(@Nullable Entity source, @Nullable DamageSource damageSource, @Nullable ExplosionDamageCalculator calculator,
                        Vec3 center, float radius, boolean fire, ExplosionInteraction interaction) {
        explode(source, damageSource, calculator, center.x, center.y, center.z, radius, fire, interaction);
    }

    /** Explosions happen on the server; a client level does nothing. */
    public void explode(@Nullable Entity source, @Nullable DamageSource damageSource, @Nullable ExplosionDamageCalculator calculator,
                        double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
    }
}
