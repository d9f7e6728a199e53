/*
 * Declares one key mapping, bound to G by default in the misc category, and hands it to the client
 * when the key-mapping registration event fires. The ghast HUD reads this same mapping to fire
 * fireballs, and the ravager dash HUD reads it to charge and release dashes.
 */
package com.ralnetia.reversemod.client;

import com.ralnetia.reversemod.ReverseMod;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

@EventBusSubscriber(modid = ReverseMod.MOD_ID, value = Dist.CLIENT)
public class GhastKeyBindings {

    /** KeyMapping (G by default) used to fire a ghast fireball while riding. */
    public static final KeyMapping FIREBALL_KEY = new KeyMapping(
            "key.revmobs.ghast_fireball",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_G,
            KeyMapping.Category.MISC
    );

    @SubscribeEvent
    public static void registerKeys(RegisterKeyMappingsEvent event) {
        event.register(FIREBALL_KEY);
    }
}
