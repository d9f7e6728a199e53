// Stand-in for Minecraft: an end crystal, which explodes when hurt.
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.level.Level;

public class EndCrystal extends Entity {
    private boolean showBottom = true;

    public EndCrystal(EntityType<? extends EndCrystal> type, Level level) {
        super(type, level);
        setNoGravity(true);
    }

    public EndCrystal(Level level, double x, double y, double z) {
        this(EntityTypes.END_CRYSTAL, level);
        setPos(x, y, z);
    }

    public void setShowBottom(boolean showBottom) { this.showBottom = showBottom; }
    public boolean showsBottom() { return showBottom; }

    @Override
    public void tick() {
        baseTick();
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Minecraft's crystal ignores hits from the Ender Dragon; this stub does not.
        if (isInvulnerable() || isRemoved()) return false;
        remove("explodes");
        level.explode(null, getX(), getY(), getZ(), 6.0F, Level.ExplosionInteraction.BLOCK);
        return true;
    }
}
