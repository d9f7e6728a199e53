package com.ralnetia.reversemod.mixin;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EnderMan.class)
public abstract class EnderManMixin extends Monster {

    // Main island radius
    private static final double REVMOBS_END_ISLAND_RADIUS = 80.0;

    // Outer island safe zone — outside 160 blocks, island logic is disabled
    private static final double REVMOBS_END_MAIN_ISLAND_ZONE = 160.0;

    protected EnderManMixin(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * Intercepts Enderman teleport. While the Enderman is within 160 blocks
     * of the End origin, a teleport to a spot more than 80 blocks out and
     * farther out than its current position is cancelled.
     * <p>
     * Outside that zone teleporting works as normal.
     */
    @Inject(method = "teleport(DDD)Z", at = @At("HEAD"), cancellable = true)
    private void revmobs$keepOnEndIsland(double x, double y, double z, CallbackInfoReturnable<Boolean> cir) {
        // Only applies in the End dimension
        if (this.level().dimension() != Level.END) return;

        // Horizontal distance from the End origin, ignoring y. For example, (60, 80) gives 100.
        double selfDist = Math.sqrt(this.getX() * this.getX() + this.getZ() * this.getZ());

        // Only main island zone (within 160 blocks of origin)
        if (selfDist > REVMOBS_END_MAIN_ISLAND_ZONE) return; // Outside 160 blocks: outer island, teleport is normal

        // Compute horizontal distance of teleport destination from origin
        double targetDist = Math.sqrt(x * x + z * z);

        // A teleport is refused only if it lands beyond 80 and farther out than now. At 100, a
        // target at 90 is allowed and one at 120 is refused. At 50, a target at 70 is allowed and
        // one at 85 is refused.
        if (targetDist > REVMOBS_END_ISLAND_RADIUS && targetDist > selfDist) {
            cir.setReturnValue(false);
        }
    }
}
