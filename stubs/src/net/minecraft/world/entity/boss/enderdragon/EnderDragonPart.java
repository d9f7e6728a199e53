// Stand-in for Minecraft: one body part of the Ender Dragon (its head), following the dragon.
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;

public class EnderDragonPart extends Entity {
    public final EnderDragon parentMob;
    public final String name;

    public EnderDragonPart(EnderDragon parent, String name) {
        super(EntityTypes.ENDER_DRAGON, parent.level());
        this.parentMob = parent;
        this.name = name;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Minecraft passes this part along too, so hits on parts other than the head are weakened;
        // here every part passes on the full damage.
        return parentMob.hurtServer(level, source, amount);
    }

    @Override
    public void tick() { }
}
