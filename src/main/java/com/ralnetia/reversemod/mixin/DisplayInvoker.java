/*
 * Mixin invoker that exposes Display's non-public setPosRotInterpolationDuration; callers cast a
 * Display to this interface and call the prefixed method.
 */
package com.ralnetia.reversemod.mixin;

import net.minecraft.world.entity.Display;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(Display.class)
public interface DisplayInvoker {
    @Invoker("setPosRotInterpolationDuration")
    void revmobs$setPosRotInterpolationDuration(int duration);
}
