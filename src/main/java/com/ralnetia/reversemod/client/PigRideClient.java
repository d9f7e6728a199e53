package com.ralnetia.reversemod.client;

import com.ralnetia.reversemod.ReverseMod;
import com.ralnetia.reversemod.network.PigHitPayload;
import com.ralnetia.reversemod.util.RevMobsUtil;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.pig.Pig;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ComputeFovModifierEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/**
 * Client-side pig-ride support.
 *
 * {@link #onAttackKey} intercepts the attack key while a pig is on the
 * player's head: it cancels the normal attack, keeps the arm swing, and
 * sends {@link PigHitPayload} to the server instead.
 *
 * {@link #onComputeFov} amplifies the FOV modifier while the pig-ride
 * movement-speed modifier (see {@code com.ralnetia.reversemod.util.RevMobsUtil.PIG_RIDE_LOCK_ID}) is present.
 */
@EventBusSubscriber(modid = ReverseMod.MOD_ID, value = Dist.CLIENT)
public class PigRideClient {

    /** True when a pig is riding on (or just above) the player's head. */
    public static boolean pigOnHead(Player player) {
        // A pig riding the player counts first. Otherwise, the search box is the player's hitbox
        // lifted by its own height and grown 0.4 on every side, so a pig merely standing on the
        // head also counts.
        for (Entity passenger : player.getPassengers()) {
            if (passenger instanceof Pig) {
                return true;
            }
        }
        // Also counts a pig standing just above the player's head
        return !player.level().getEntitiesOfClass(Pig.class,
                player.getBoundingBox().move(0, player.getBbHeight(), 0).inflate(0.4)).isEmpty();
    }

    /** Cancels the attack key while a pig is on the player's head and notifies the server. */
    @SubscribeEvent
    public static void onAttackKey(InputEvent.InteractionKeyMappingTriggered event) {
        // Only attack presses are intercepted; use presses pass through untouched.
        if (!event.isAttack()) return;
        Player player = Minecraft.getInstance().player;
        // mc.player is null outside a world.
        if (player == null || !pigOnHead(player)) return;

        event.setCanceled(true);   // no client-side attack
        event.setSwingHand(true);  // but still animate the arm for feedback
        // One packet per attack press, sent in place of the cancelled client attack.
        ClientPacketDistributor.sendToServer(PigHitPayload.INSTANCE);
    }

    /**
     * While the pig-ride lock modifier is on the player's movement speed, recovers the raw
     * FOV modifier from the blended value, doubles it and blends it back with the same scale.
     */
    @SubscribeEvent
    public static void onComputeFov(ComputeFovModifierEvent event) {
        Player player = event.getPlayer();
        AttributeInstance speed = player.getAttribute(Attributes.MOVEMENT_SPEED);
        // The attribute can be null for players without it. The change only applies while the lock
        // modifier is present.
        if (speed == null || !speed.hasModifier(RevMobsUtil.PIG_RIDE_LOCK_ID)) return;

        float curveWeight = event.getFovScale();
        // The FOV effect scale can be 0, which would divide by zero below. The modifier is then
        // left unchanged.
        if (curveWeight <= 0f) return;

        // Undo the blend lerp(curveWeight, 1, raw) to get the raw modifier, then
        // re-blend the doubled modifier with the same weight.
        float rawModifier = (event.getFovModifier() - (1f - curveWeight)) / curveWeight;
        // For scale 0.5 and modifier 1.05: raw = (1.05-0.5)/0.5 = 1.1, doubled to 2.2, re-blended
        // to 1+0.5*(2.2-1) = 1.6. The whole modifier is doubled, not just its excess over 1.
        event.setNewFovModifier(Mth.lerp(curveWeight, 1f, rawModifier * 2f));
    }
}
