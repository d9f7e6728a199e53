// Stand-in for NeoForge: collects a mod's entries for one registry and registers them on the registry event.
package net.neoforged.neoforge.registries;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.IEventBus;

/**
 * Holds entries until a matching RegisterEvent reaches onRegister, which calls each factory and
 * binds its holder; NeoForge fires these events during loading, while this stub depends on events
 * posted to the bus, such as those registryEvents builds from BuiltInRegistries' public static
 * fields.
 */
public class DeferredRegister<T> {
    private record Entry<T>(DeferredHolder<T, ? extends T> holder, Supplier<? extends T> factory) {
    }

    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String namespace;
    private final List<Entry<T>> entries = new ArrayList<>();
    private boolean registered;

    private DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        this.registryKey = registryKey;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        return new DeferredRegister<>(registryKey, namespace);
    }

    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> factory) {
        if (registered) throw new IllegalStateException("Cannot register new entries after the registry event");
        DeferredHolder<T, I> holder = new DeferredHolder<>(ResourceKey.create(registryKey, Identifier.fromNamespaceAndPath(namespace, name)));
        entries.add(new Entry<>(holder, factory));
        return holder;
    }

    public void register(IEventBus modBus) {
        modBus.addListener(RegisterEvent.class, this::onRegister);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void onRegister(RegisterEvent event) {
        if (!event.getRegistryKey().equals(registryKey) || registered) return;
        registered = true;
        for (Entry<T> entry : entries) {
            ((DeferredHolder) entry.holder()).bind(event.getRegistry(), entry.factory());
        }
    }

    /** One registry event per registry of BuiltInRegistries. */
    public static List<RegisterEvent> registryEvents() {
        List<RegisterEvent> events = new ArrayList<>();
        for (Field field : BuiltInRegistries.class.getFields()) {
            try {
                if (Modifier.isStatic(field.getModifiers()) && field.get(null) instanceof Registry<?> registry) {
                    events.add(new RegisterEvent(registry.key(), registry));
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return events;
    }
}
