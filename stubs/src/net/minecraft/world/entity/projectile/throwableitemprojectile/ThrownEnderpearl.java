// Stand-in for Minecraft: a thrown ender pearl; where it lands its owner is teleported.
package net.minecraft.world.entity.projectile.throwableitemprojectile;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.level.Level;

public class ThrownEnderpearl extends ThrowableItemProjectile {
    public ThrownEnderpearl(EntityType<? extends ThrownEnderpearl> type, Level level) {
        super(type, level);
    }

    @Override
    protected void onHitEntity(Entity target) {
        if (level() instanceof ServerLevel sl) target.hurtServer(sl, damageSources().thrown(this, getOwner()), 0.0F);
        onHit();
    }

    @Override
    protected void onHit() {
        Entity owner = getOwner();
        if (level() instanceof ServerLevel sl && owner != null && owner.isAlive() && owner.level() == sl) {
            if (owner.isPassenger()) owner.stopRiding();
            owner.teleportTo(getX(), getY(), getZ());
            MinecraftServer.report(owner.getName().getString() + " teleports by ender pearl to " + fmt(position()));
            if (owner instanceof Player) owner.hurtServer(sl, damageSources().enderPearl(this, owner), 5.0F);
        }
        // Never spawns an endermite, unlike Minecraft, which has a 5% chance of one on landing.
        remove("breaks");
    }
}
