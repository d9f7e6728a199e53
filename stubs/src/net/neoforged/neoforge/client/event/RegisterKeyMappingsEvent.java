// Stand-in for NeoForge: mod-bus event in which mods register their key mappings.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterKeyMappingsEvent extends Event implements IModBusEvent {

    public RegisterKeyMappingsEvent() {
    }

    /** The mapping gets input from now on. */
    public void register(KeyMapping mapping) {
        KeyMapping.register(mapping);
    }
}
