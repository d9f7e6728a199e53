/*
 * Declares an empty payload asking the server to make the player hit the pig sitting on their
 * head.
 */
package com.ralnetia.reversemod.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record PigHitPayload() implements CustomPacketPayload {
    public static final PigHitPayload INSTANCE = new PigHitPayload();
    public static final Type<PigHitPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("revmobs", "pig_hit"));
    /**
     * The unit codec writes no bytes and decodes to INSTANCE; the revmobs:pig_hit id must match
     * the type ModNetwork registers.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PigHitPayload> CODEC =
            StreamCodec.unit(INSTANCE);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
