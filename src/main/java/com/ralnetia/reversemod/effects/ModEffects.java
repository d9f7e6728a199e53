/*
 * Creates a deferred mob-effect register under the revmobs namespace and declares two effects that
 * add no behaviour of their own: beneficial non_touchable and neutral inventory_lock. The holders
 * resolve only after MOB_EFFECTS has been attached to the mod event bus and registration has run.
 */
package com.ralnetia.reversemod.effects;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModEffects {
    public static final DeferredRegister<MobEffect> MOB_EFFECTS = DeferredRegister.create(Registries.MOB_EFFECT, "revmobs");

    public static final DeferredHolder<MobEffect, MobEffect> NON_TOUCHABLE = MOB_EFFECTS.register("non_touchable", NonTouchableEffect::new);
    public static final DeferredHolder<MobEffect, MobEffect> INVENTORY_LOCK = MOB_EFFECTS.register("inventory_lock", InventoryLockEffect::new);

    public static class InventoryLockEffect extends MobEffect {
        public InventoryLockEffect() {
            // The second argument is the packed RGB colour used to display the effect.
            super(MobEffectCategory.NEUTRAL, 0xB87333);
        }
    }

    public static class NonTouchableEffect extends MobEffect {
        public NonTouchableEffect() {
            super(MobEffectCategory.BENEFICIAL, 0xBFFF);
        }
    }
}
