/*
 * Defines the dash request, holding one int of charge ticks that ModNetwork clamps and divides by
 * 160 to get a 0–1 charge.
 */
package com.ralnetia.reversemod.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

// C2S: 掠夺兽冲刺，携带蓄力 tick
public record RavagerDashPayload(int chargeTicks) implements CustomPacketPayload {
    public static final Type<RavagerDashPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("revmobs", "ravager_dash"));
    /**
     * VAR_INT stores values below 128 in one byte, and composite writes the single field and
     * rebuilds the record through its constructor.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, RavagerDashPayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, RavagerDashPayload::chargeTicks,
                    RavagerDashPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
