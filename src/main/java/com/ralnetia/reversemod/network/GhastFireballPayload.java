/*
 * Declares an empty payload that asks the server to fire a fireball from the ghast the player
 * rides.
 */
package com.ralnetia.reversemod.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record GhastFireballPayload() implements CustomPacketPayload {
    public static final GhastFireballPayload INSTANCE = new GhastFireballPayload();
    public static final Type<GhastFireballPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("revmobs", "ghast_fireball"));
    /**
     * The unit codec writes no bytes and decodes to INSTANCE; the revmobs:ghast_fireball id must
     * match the type ModNetwork registers.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, GhastFireballPayload> CODEC =
            StreamCodec.unit(INSTANCE);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
