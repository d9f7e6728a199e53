// Stand-in for Minecraft: a rabbit, whose variant may be the killer bunny.
package net.minecraft.world.entity.animal.rabbit;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public class Rabbit extends Animal {
    public enum Variant { BROWN, WHITE, BLACK, WHITE_SPLOTCHED, GOLD, SALT, EVIL }

    private Variant variant = Variant.BROWN;

    public Rabbit(EntityType<? extends Rabbit> type, Level level) {
        super(type, level);
    }

    public Variant getVariant() { return variant; }

    private void setVariant(Variant variant) {
        // Unlike Minecraft's rabbit, which reports nothing when its variant changes, this stub
        // reports each server-side change.
        if (variant != this.variant && !level().isClientSide()) {
            MinecraftServer.report(getName().getString() + " turns into the " + variant.name().toLowerCase() + " rabbit");
        }
        this.variant = variant;
    }
}
