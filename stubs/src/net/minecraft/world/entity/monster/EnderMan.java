// Stand-in for Minecraft: an enderman, which teleports away when hit by projectiles or in water.
package net.minecraft.world.entity.monster;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public class EnderMan extends Monster {
    public EnderMan(EntityType<? extends EnderMan> type, Level level) {
        super(type, level);
    }

    /** Teleports to a random spot up to 32 blocks away. */
    protected boolean teleport() {
        double x = getX() + (random.nextFloat() - 0.5) * 64.0;
        double y = getY() + (random.nextInt(64) - 32);
        double z = getZ() + (random.nextFloat() - 0.5) * 64.0;
        return teleport(x, y, z);
    }

    /** Teleports onto the first solid floor at or below (x, y, z); false when there is none. */
    private boolean teleport(double x, double y, double z) {
        int bx = (int) Math.floor(x), bz = (int) Math.floor(z);
        int by = (int) Math.floor(y);
        int floor = Math.max(-64, by - 64);
        while (by > floor && !level().getBlockState(new BlockPos(bx, by - 1, bz)).isSolid()) by--;
        BlockPos pos = new BlockPos(bx, by, bz);
        if (!level().getBlockState(pos.below()).isSolid() || level().getBlockState(pos).isSolid()
                || level().getBlockState(pos.above()).isSolid()) return false;
        double fromX = getX(), fromZ = getZ();
        teleportTo(x, pos.getY(), z);
        getNavigation().stop();
        if (!level().isClientSide()) {
            MinecraftServer.report(getName().getString() + String.format(" teleports from (%.1f, %.1f) to (%.1f, %d, %.1f)",
                    fromX, fromZ, x, pos.getY(), z));
        }
        return true;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isInvulnerable()) return false;
        if (source.is(DamageTypeTags.IS_PROJECTILE)) {
            if (NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount)).isCanceled()) return false;
            for (int i = 0; i < 64; i++) if (teleport()) return false;
            return false;
        }
        boolean hurt = super.hurtServer(level, source, amount);
        // Minecraft's enderman teleports here only when the damage has no living attacker; this
        // stub also teleports after hits from players.
        if (hurt && isAlive() && random.nextInt(10) != 0) teleport();
        return hurt;
    }

    @Override
    public void aiStep() {
        // Minecraft's enderman takes damage in water and teleports because of it; here it
        // teleports without being hurt.
        if (isInWater() && level() instanceof ServerLevel) teleport();
        super.aiStep();
    }
}
