// Stand-in for NeoForge: a registry entry that resolves once the registry events have run.
package net.neoforged.neoforge.registries;

import java.util.Optional;
import java.util.function.Supplier;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * The value is set only by bind, called from DeferredRegister's event listener, unlike NeoForge,
 * where the holder looks its entry up in the registry by key.
 */
public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final ResourceKey<R> key;
    private T value;

    DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    @Override
    public T value() {
        if (value == null) throw new IllegalStateException("Registry entry not present: " + key.location() + " (registry events have not run)");
        return value;
    }

    @Override
    public T get() {
        return value();
    }

    public boolean isBound() {
        return value != null;
    }

    public Identifier getId() {
        return key.location();
    }

    public ResourceKey<R> getKey() {
        return key;
    }

    @SuppressWarnings("unchecked")
    void bind(Registry<R> registry, Supplier<? extends T> factory) {
        T created = factory.get();
        registry.register(key.location(), created);
        value = (T) created;
    }

    @Override
    public Optional<ResourceKey<R>> unwrapKey() {
        return Optional.of(key);
    }

    @Override
    public boolean equals(Object o) {
        return o == this || o instanceof Holder<?> h && h.unwrapKey().equals(Optional.of(key));
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "DeferredHolder{" + key.location() + "}";
    }
}
