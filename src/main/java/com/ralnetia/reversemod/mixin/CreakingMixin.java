/*
 * Takes over the Creaking's checkCanMove at its head and always returns true, so vanilla's
 * freeze-when-watched logic never runs. It still manages activation from the brain's
 * NEAREST_PLAYERS memory: with no remembered players it deactivates. Otherwise it activates on the
 * first non-spectator, non-allied player closer than 12 blocks, and it deactivates only if no
 * remembered player qualifies.
 */
package com.ralnetia.reversemod.mixin;

import java.util.List;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.creaking.Creaking;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Creaking.class)
public abstract class CreakingMixin extends Monster {

    protected CreakingMixin(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level);
    }

    @Inject(method = "checkCanMove", at = @At("HEAD"), cancellable = true)
    private void revmobs$neverFreeze(CallbackInfoReturnable<Boolean> cir) {
        Creaking self = (Creaking) (Object) this;
        // An absent memory is treated as an empty list, which takes the deactivate path.
        List<Player> players = this.brain.getMemory(MemoryModuleType.NEAREST_PLAYERS).orElse(List.of());
        boolean active = self.isActive();

        if (players.isEmpty()) {
            if (active) self.deactivate();
            // Can always move, never frozen by being looked at
            cir.setReturnValue(true);
            return;
        }

        boolean hasPotentialTarget = false;

        for (Player player : players) {
            if (!player.isSpectator() && !self.isAlliedTo(player)) {
                hasPotentialTarget = true;

                // Activate on the first valid player within 12 blocks
                if (!active && player.distanceToSqr(self) < 144.0) {
                    self.activate(player);
                    // Marking the creaking active means later players in the loop never trigger a
                    // second activate call.
                    active = true;
                }
            }
        }

        // Staying active needs only some valid remembered player; that player does not have to be
        // within 12 blocks.
        if (!hasPotentialTarget && active) {
            // No valid player left, turn off
            self.deactivate();
        }

        // Always allow movement
        cir.setReturnValue(true);
    }
}
