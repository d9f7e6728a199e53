// Stand-in for Minecraft: the damage type tags the mod checks, with the vanilla damage types they hold.
package net.minecraft.tags;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {
    public static final TagKey<DamageType> IS_EXPLOSION = create("is_explosion",
            "explosion", "player_explosion", "fireworks", "bad_respawn_point", "fireball", "wither_skull");
    public static final TagKey<DamageType> IS_FALL = create("is_fall", "fall", "ender_pearl", "stalagmite");
    public static final TagKey<DamageType> IS_PROJECTILE = create("is_projectile",
            "arrow", "trident", "mob_projectile", "unattributed_fireball", "fireball", "wither_skull", "thrown", "wind_charge", "spit");

    private DamageTypeTags() {
    }

    /**
     * The members are fixed in code here; in Minecraft a tag's contents come from data pack tag
     * files.
     */
    private static TagKey<DamageType> create(String name, String... members) {
        Set<Identifier> ids = new HashSet<>();
        for (String m : members) ids.add(Identifier.withDefaultNamespace(m));
        return TagKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace(name), Set.copyOf(ids));
    }
}
