// Stand-in for Minecraft: an explosion on the server: collects blocks and entities, posts the detonate event, then acts.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ExplosionEvent;

public class ServerExplosion implements Explosion {
    private static final ExplosionDamageCalculator DEFAULT_CALCULATOR = new ExplosionDamageCalculator();

    private final ServerLevel level;
    @Nullable
    private final Entity source;
    private final DamageSource damageSource;
    private final ExplosionDamageCalculator calculator;
    private final Vec3 center;
    private final float radius;
    private final Level.ExplosionInteraction interaction;

    /**
     * The fire flag is not kept, so no fires start, unlike Minecraft.
     */
    public ServerExplosion(ServerLevel level, @Nullable Entity source, @Nullable DamageSource damageSource,
                           @Nullable ExplosionDamageCalculator calculator, Vec3 center, float radius, boolean fire,
                           Level.ExplosionInteraction interaction) {
        this.level = level;
        this.source = source;
        this.damageSource = damageSource != null ? damageSource : level.damageSources().explosion(source, source);
        this.calculator = calculator != null ? calculator : DEFAULT_CALCULATOR;
        this.center = center;
        this.radius = radius;
        this.interaction = interaction;
    }

    @Override
    public Vec3 center() {
        return center;
    }

    @Override
    public float radius() {
        return radius;
    }

    @Override
    @Nullable
    public Entity getDirectSourceEntity() {
        return source;
    }

    @Override
    public Level level() {
        return level;
    }

    @Override
    public Level.ExplosionInteraction getBlockInteraction() {
        return interaction;
    }

    public boolean breaksBlocks() {
        return interaction != Level.ExplosionInteraction.NONE && interaction != Level.ExplosionInteraction.TRIGGER;
    }

    public void explode() {
        List<BlockPos> blocks = breaksBlocks() ? collectBlocks() : new ArrayList<>();
        List<Entity> entities = collectEntities();
        NeoForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, this, blocks, entities));
        MinecraftServer.report(String.format("explosion at (%.1f, %.1f, %.1f), power %.1f", center.x, center.y, center.z, radius));
        int hit = hurtEntities(entities);
        int broken = breakBlocks(blocks);
        MinecraftServer.report("explosion broke " + broken + " block(s) and hit " + hit + " entit" + (hit == 1 ? "y" : "ies"));
    }

    /** Blocks in the sphere whose blast resistance the remaining power overcomes. */
    private List<BlockPos> collectBlocks() {
        List<BlockPos> out = new ArrayList<>();
        int r = (int) Math.ceil(radius);
        BlockPos middle = BlockPos.containing(center.x, center.y, center.z);
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    BlockPos pos = middle.offset(dx, dy, dz);
                    double dist = Vec3.atCenterOf(pos).distanceTo(center);
                    if (dist > radius) continue;
                    BlockState state = level.getBlockState(pos);
                    if (state.isAir() || state.getBlock().isFluid() || state.getDestroySpeed(level, pos) < 0) continue;
                    // A fixed sphere with no randomness; Minecraft casts rays whose power starts
                    // at a random 0.7 to 1.3 times the radius and weakens along each step, so
                    // results differ.
                    double power = radius - dist * 0.75 - (state.getExplosionResistance() + 0.3) * 0.3;
                    if (power > 0) out.add(pos);
                }
            }
        }
        return out;
    }

    private List<Entity> collectEntities() {
        double reach = radius * 2.0;
        AABB box = new AABB(center.x - reach - 1, center.y - reach - 1, center.z - reach - 1,
                center.x + reach + 1, center.y + reach + 1, center.z + reach + 1);
        List<Entity> out = new ArrayList<>();
        for (Entity e : level.getEntities(null, box)) {
            if (e.isSpectator()) continue;
            if (Math.sqrt(e.distanceToSqr(center)) / reach <= 1.0) out.add(e);
        }
        return out;
    }

    private int hurtEntities(List<Entity> entities) {
        double reach = radius * 2.0;
        int hit = 0;
        for (Entity e : entities) {
            if (e.isRemoved()) continue;
            double dist = Math.sqrt(e.distanceToSqr(center)) / reach;
            if (dist > 1.0) continue;
            float seen = getSeenPercent(center, e);
            if (calculator.shouldDamageEntity(this, e)) {
                if (e.hurtServer(level, damageSource, calculator.getEntityDamageAmount(this, e, seen))) hit++;
            }
            Vec3 away = new Vec3(e.getX() - center.x, e.getEyeY() - center.y, e.getZ() - center.z).normalize();
            // No explosion knockback resistance applies here, unlike Minecraft, which scales a
            // living entity's push by that attribute.
            double knock = (1.0 - dist) * seen * calculator.getKnockbackMultiplier(e);
            if (knock > 0) {
                e.setDeltaMovement(e.getDeltaMovement().add(away.scale(knock)));
                if (e instanceof Player) e.hurtMarked = true;
            }
        }
        return hit;
    }

    private int breakBlocks(List<BlockPos> blocks) {
        int broken = 0;
        for (BlockPos pos : blocks) {
            BlockState state = level.getBlockState(pos);
            if (state.isAir()) continue;
            if (state.getBlock().dropsFromExplosion()) level.dropItem(pos, state.getBlock().getDrop(state));
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), Level.UPDATE_NEIGHBORS | Level.UPDATE_CLIENTS);
            state.getBlock().wasExploded(level, pos, this);
            broken++;
        }
        return broken;
    }

    /** The share of points of the entity's box that see the center without a solid block in between. */
    public static float getSeenPercent(Vec3 center, Entity entity) {
        AABB box = entity.getBoundingBox();
        int seen = 0;
        int total = 0;
        // Always 27 points at corners, edges and middles; Minecraft spaces its sample points by
        // the box size, so larger boxes get more.
        for (int i = 0; i <= 2; i++) {
            for (int j = 0; j <= 2; j++) {
                for (int k = 0; k <= 2; k++) {
                    Vec3 point = new Vec3(box.minX + box.getXsize() * i / 2.0, box.minY + box.getYsize() * j / 2.0,
                            box.minZ + box.getZsize() * k / 2.0);
                    total++;
                    if (entity.level().clip(point, center).getType() == HitResult.Type.MISS) seen++;
                }
            }
        }
        return (float) seen / total;
    }
}
