// Stand-in for Minecraft: a creaking, which freezes while a player looks at it.
package net.minecraft.world.entity.monster.creaking;

import java.util.Comparator;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Creaking extends Monster {
    private boolean active;
    private boolean canMove = true;

    public Creaking(EntityType<? extends Creaking> type, Level level) {
        super(type, level);
    }

    public boolean isActive() { return active; }
    /**
     * Always false in this stub, unlike Minecraft, where a creaking reports true while it is being
     * torn down.
     */
    public boolean isTearingDown() { return false; }
    public boolean canMove() { return canMove; }

    public void activate(Player player) {
        active = true;
        setTarget(player);
        if (!level().isClientSide()) MinecraftServer.report(getName().getString() + " activates");
    }

    public void deactivate() {
        active = false;
        setTarget(null);
        if (!level().isClientSide()) MinecraftServer.report(getName().getString() + " deactivates");
    }

    /** Frozen (false) while a player that is not a spectator looks at it; activates on the nearest player. */
    private boolean checkCanMove() {
        List<Player> players = brain.getMemory(MemoryModuleType.NEAREST_PLAYERS).orElse(List.of());
        boolean active = isActive();
        if (players.isEmpty()) {
            if (active) deactivate();
            return true;
        }
        boolean watched = false;
        for (Player player : players) {
            if (player.isSpectator() || isAlliedTo(player)) continue;
            if (!active && player.distanceToSqr(this) < 144.0) {
                activate(player);
                active = true;
            }
            if (isLookingAtMe(player)) watched = true;
        }
        return !watched;
    }

    private boolean isLookingAtMe(Player player) {
        Vec3 view = player.getViewVector(1.0F).normalize();
        Vec3 to = new Vec3(getX() - player.getX(), getEyeY() - player.getEyeY(), getZ() - player.getZ());
        double len = to.length();
        if (len < 1.0E-4) return true;
        return view.dot(to.scale(1.0 / len)) > 1.0 - 0.5 / len && player.hasLineOfSight(this);
    }

    @Override
    public void aiStep() {
        if (!level().isClientSide()) {
            List<Player> near = level().getEntitiesOfClass(Player.class, getBoundingBox().inflate(24.0), p -> p.isAlive());
            near = near.stream().sorted(Comparator.comparingDouble(p -> p.distanceToSqr(this))).toList();
            brain.setMemory(MemoryModuleType.NEAREST_PLAYERS, near);
            canMove = checkCanMove();
            if (!canMove) {
                getNavigation().stop();
                Vec3 m = getDeltaMovement();
                setDeltaMovement(0.0, m.y, 0.0);
                applyGravityAndMove(0.0);
                return;
            }
        }
        super.aiStep();
    }
}
