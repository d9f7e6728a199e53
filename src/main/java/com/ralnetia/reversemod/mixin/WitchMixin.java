/*
 * Keeps witches from locking on to players: setTarget swaps a player target for null unless the
 * witch's persistent data holds revmobs_angered as true, and passes every other target through
 * unchanged.
 */
package com.ralnetia.reversemod.mixin;

import javax.annotation.Nullable;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.raid.Raider;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(Witch.class)
public abstract class WitchMixin extends Raider {

    protected WitchMixin(EntityType<? extends Raider> type, Level level) {
        super(type, level);
    }

    // 默认不锁定玩家，除非已被激怒
    @Override
    public void setTarget(@Nullable LivingEntity target) {
        if (target instanceof Player) {
            // A missing flag reads as false, so an unprovoked witch clears any player target.
            boolean angered = getPersistentData().getBoolean("revmobs_angered").orElse(false);
            if (!angered) { super.setTarget(null); return; }
        }
        super.setTarget(target);
    }
}
