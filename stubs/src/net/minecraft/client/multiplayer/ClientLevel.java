// Stand-in for Minecraft: the client's copy of a level; it shows what the linked player's server level holds.
package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Each query reads the linked player's current server level directly, so even the dimension
 * follows that player, whereas the game's client level keeps its own copy filled from network
 * packets.
 */
public class ClientLevel extends Level {
    private final ServerPlayer linked;

    public ClientLevel(ServerPlayer linked) {
        super(null, linked.level().dimension(), true);
        this.linked = linked;
    }

    /** The server level the linked player is in now. */
    private Level serverLevel() {
        return linked.level();
    }

    @Override
    public ResourceKey<Level> dimension() {
        return serverLevel().dimension();
    }

    @Override
    public long getGameTime() {
        return serverLevel().getGameTime();
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return serverLevel().getBlockState(pos);
    }

    @Override
    public List<? extends Player> players() {
        return serverLevel().players();
    }

    @Override
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        return serverLevel().getEntitiesOfClass(type, box, filter);
    }

    @Override
    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
        return serverLevel().getEntities(except, box, filter);
    }

    @Override
    public List<Entity> getAllEntities() {
        return serverLevel().getAllEntities();
    }
}
