// Stand-in for Minecraft: a thrown splash potion; its effects reach the living entities near the impact.
package net.minecraft.world.entity.projectile.throwableitemprojectile;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.Level;

/**
 * Minecraft drops effects lasting 20 ticks or less, applies instant ones at once and gives a
 * directly hit entity full strength; this stub does neither.
 */
public class ThrownSplashPotion extends ThrowableItemProjectile {
    public ThrownSplashPotion(EntityType<? extends ThrownSplashPotion> type, Level level) {
        super(type, level);
    }

    @Override
    public void tick() {
        baseTick();
        stepAndHit(0.05, 0.99);
    }

    @Override
    protected void onHit() {
        if (level() instanceof ServerLevel sl) {
            PotionContents contents = getItem().get(DataComponents.POTION_CONTENTS);
            List<MobEffectInstance> effects = contents == null ? List.of() : contents.getAllEffects();
            if (!effects.isEmpty()) {
                for (LivingEntity e : sl.getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(4.0, 2.0, 4.0))) {
                    double d2 = e.distanceToSqr(this);
                    if (d2 >= 16.0) continue;
                    double scale = 1.0 - Math.sqrt(d2) / 4.0;
                    for (MobEffectInstance eff : effects) {
                        int duration = (int) (scale * eff.getDuration() + 0.5);
                        if (duration > 0 || eff.getDuration() <= 1) {
                            e.addEffect(new MobEffectInstance(eff.getEffect(), Math.max(1, duration), eff.getAmplifier()));
                        }
                    }
                }
            }
        }
        remove("splashes");
    }
}
