// Stand-in for Minecraft: the client's settings, here the vanilla key mappings.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

/**
 * Only five key mappings exist in this stub, while the game's Options holds many more keys and
 * every other client setting.
 */
public class Options {
    public final KeyMapping keyAttack = vanilla("key.attack", InputConstants.Type.MOUSE,
            InputConstants.MOUSE_BUTTON_LEFT, KeyMapping.Category.GAMEPLAY);
    public final KeyMapping keyUse = vanilla("key.use", InputConstants.Type.MOUSE,
            InputConstants.MOUSE_BUTTON_RIGHT, KeyMapping.Category.GAMEPLAY);
    public final KeyMapping keyJump = vanilla("key.jump", InputConstants.Type.KEYSYM,
            InputConstants.KEY_SPACE, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyShift = vanilla("key.sneak", InputConstants.Type.KEYSYM,
            InputConstants.KEY_LSHIFT, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keySprint = vanilla("key.sprint", InputConstants.Type.KEYSYM,
            InputConstants.KEY_LCONTROL, KeyMapping.Category.MOVEMENT);

    private static KeyMapping vanilla(String name, InputConstants.Type type, int key, KeyMapping.Category category) {
        KeyMapping mapping = new KeyMapping(name, type, key, category);
        KeyMapping.register(mapping);
        return mapping;
    }
}
