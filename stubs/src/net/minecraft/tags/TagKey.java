// Stand-in for Minecraft: a named tag of registry entries; here it lists its members itself.
package net.minecraft.tags;

import java.util.Set;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, Identifier location, Set<Identifier> members) {
    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier location, Set<Identifier> members) {
        return new TagKey<>(registry, location, members);
    }

    public boolean contains(ResourceKey<T> key) {
        return members.contains(key.location());
    }

    public boolean contains(Identifier id) {
        return members.contains(id);
    }
}
