// Stand-in for Minecraft: a named potion kind with its effects.
package net.minecraft.world.item.alchemy;

import java.util.List;
import net.minecraft.world.effect.MobEffectInstance;

public record Potion(String name, List<MobEffectInstance> effects) {
    public List<MobEffectInstance> getEffects() {
        return effects;
    }
}
