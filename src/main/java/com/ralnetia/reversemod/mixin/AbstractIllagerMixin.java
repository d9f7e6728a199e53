/*
 * Overrides setTarget on illagers so that a player target becomes null unless the illager's
 * persistent revmobs_angered flag is true; non-player targets pass through unchanged. Passing null
 * to super also clears any target the illager already had, instead of keeping it.
 */
package com.ralnetia.reversemod.mixin;

import javax.annotation.Nullable;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.illager.AbstractIllager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.raid.Raider;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(AbstractIllager.class)
public abstract class AbstractIllagerMixin extends Raider {

    protected AbstractIllagerMixin(EntityType<? extends Raider> entityType, Level level) {
        super(entityType, level);
    }

    @Override
    public void setTarget(@Nullable LivingEntity target) {
        if (target instanceof Player && !this.getPersistentData().getBoolean("revmobs_angered").orElse(false)) {
            // Illager not angered yet — don't target players
            super.setTarget(null);
            return;
        }
        super.setTarget(target);
    }
}
