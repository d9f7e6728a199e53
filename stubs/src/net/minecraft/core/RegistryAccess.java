// Stand-in for Minecraft: the registries a level can look up by key.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceKey;

/**
 * Holds whatever registries add puts in, while the game's registry access has no add method.
 */
public class RegistryAccess {
    private final Map<ResourceKey<?>, Registry<?>> registries = new HashMap<>();

    public <T> void add(Registry<T> registry) {
        registries.put(registry.key(), registry);
    }

    @SuppressWarnings("unchecked")
    public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        Registry<?> registry = registries.get(key);
        if (registry == null) throw new IllegalStateException("Missing registry: " + key.location());
        return (Registry<T>) registry;
    }
}
