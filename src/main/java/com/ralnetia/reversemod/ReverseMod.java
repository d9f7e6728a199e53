/*
 * Mod entry point: the loader passes the mod event bus to this constructor, which hooks the mob
 * effect registry onto that bus.
 */
package com.ralnetia.reversemod;

import com.ralnetia.reversemod.effects.ModEffects;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

@Mod(ReverseMod.MOD_ID)
public class ReverseMod {

    public static final String MOD_ID = "revmobs";

    public ReverseMod(IEventBus modEventBus) {
        ModEffects.MOB_EFFECTS.register(modEventBus);
    }
}
