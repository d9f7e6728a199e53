/*
 * Registers three client-to-server payloads and turns them into rider actions on the server: a
 * ghast fireball, a ravager dash and a hit on a pig riding the player. Each handler checks that
 * the sender is a server player and defers the action with enqueueWork, so it runs on the main
 * server thread and not the network thread. Fireball and dash are rate-limited per player UUID by
 * the game time kept in two static maps. The dash hands its charge to the ravager through
 * RevmobsDashable.
 */
package com.ralnetia.reversemod.network;

import com.ralnetia.reversemod.util.RevmobsDashable;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.pig.Pig;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.hurtingprojectile.LargeFireball;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@EventBusSubscriber(modid = "revmobs")
public class ModNetwork {

    /**
     * Cooldowns and the full-charge hold are counted in game ticks.
     */
    public static final int GHAST_FIREBALL_COOLDOWN = 50;
    public static final int RAVAGER_DASH_COOLDOWN = 60;
    public static final int RAVAGER_DASH_MAX_CHARGE = 160;

    /**
     * Maps each player's UUID to the game time of their last accepted use; rejected requests leave
     * the entry untouched.
     */
    private static final Map<UUID, Long> ghastFireballCooldowns = new HashMap<>();
    private static final Map<UUID, Long> ravagerDashCooldowns = new HashMap<>();

    @SubscribeEvent
    public static void onRegisterPayloads(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar("1");
        registrar.playToServer(
                GhastFireballPayload.TYPE,
                GhastFireballPayload.CODEC,
                (GhastFireballPayload payload, IPayloadContext context) -> {
                    Player player = context.player();
                    if (player instanceof ServerPlayer serverPlayer) {
                        context.enqueueWork(() -> shootGhastFireball(serverPlayer));
                    }
                }
        );
        registrar.playToServer(
                RavagerDashPayload.TYPE,
                RavagerDashPayload.CODEC,
                (RavagerDashPayload payload, IPayloadContext context) -> {
                    Player player = context.player();
                    if (player instanceof ServerPlayer serverPlayer) {
                        context.enqueueWork(() -> ravagerDash(serverPlayer, payload.chargeTicks()));
                    }
                }
        );
        registrar.playToServer(
                PigHitPayload.TYPE,
                PigHitPayload.CODEC,
                (PigHitPayload payload, IPayloadContext context) -> {
                    Player player = context.player();
                    if (player instanceof ServerPlayer serverPlayer) {
                        context.enqueueWork(() -> hitPigOnHead(serverPlayer));
                    }
                }
        );
    }

    private static void hitPigOnHead(ServerPlayer player) {
        Pig target = null;
        // 优先攻击骑在玩家身上的猪（玩家的乘客）
        for (Entity passenger : player.getPassengers()) {
            // The first pig among the player's passengers is chosen.
            if (passenger instanceof Pig pig) {
                target = pig;
                break;
            }
        }
        // 回退：查找附近标记为在玩家头上的猪
        if (target == null) {
            // The fallback scans only pigs within 2 blocks of the player's box and takes the first
            // one with revmobs_pig_on_head set.
            for (Pig nearby : player.level().getEntitiesOfClass(
                    Pig.class,
                    player.getBoundingBox().inflate(2.0))) {
                if (nearby.getPersistentData().getBoolean("revmobs_pig_on_head").orElse(false)) {
                    target = nearby;
                    break;
                }
            }
        }
        if (target != null && target.isAlive()) {
            // Uses the player's normal melee attack, so damage follows the usual player attack
            // rules.
            player.attack(target);
        }
    }

    private static void ravagerDash(ServerPlayer player, int chargeTicks) {
        if (!(player.getVehicle() instanceof Ravager ravager)) return;
        if (!(ravager.level() instanceof ServerLevel level)) return;
        if (!(ravager instanceof RevmobsDashable dashable)) return;
        // A request during an ongoing dash is rejected before the cooldown check, so it does not
        // use up the cooldown.
        if (dashable.revmobs$isDashing()) return;

        long gameTime = level.getGameTime();
        Long lastUse = ravagerDashCooldowns.get(player.getUUID());
        // E.g. after a use at tick 1000, a request at 1059 is dropped and one at 1060 goes
        // through.
        if (lastUse != null && gameTime - lastUse < RAVAGER_DASH_COOLDOWN) return;
        ravagerDashCooldowns.put(player.getUUID(), gameTime);

        // Ticks map linearly onto 0–1 against 160, e.g. 80 gives 0.5, negatives give 0 and
        // anything from 160 up gives 1.
        float charge = Math.min(1.0f, Math.max(0, chargeTicks) / (float) RAVAGER_DASH_MAX_CHARGE);
        dashable.revmobs$startDash(charge);
        // 咆哮声，音调随蓄力提高
        ravager.playSound(SoundEvents.RAVAGER_ROAR, 1.0F, 0.8F + charge * 0.4F);
    }

    private static void shootGhastFireball(ServerPlayer player) {
        if (!(player.getVehicle() instanceof Ghast ghast)) return;
        if (!(ghast.level() instanceof ServerLevel level)) return;

        long gameTime = level.getGameTime();
        Long lastUse = ghastFireballCooldowns.get(player.getUUID());
        if (lastUse != null && gameTime - lastUse < GHAST_FIREBALL_COOLDOWN) return;
        ghastFireballCooldowns.put(player.getUUID(), gameTime);

        Vec3 look = player.getLookAngle();

        // The ghast is the owner and the last argument is the explosion power; the zero motion is
        // replaced below.
        LargeFireball fireball = new LargeFireball(
                level,
                ghast,
                Vec3.ZERO,
                1
        );
        // The fireball starts 4 blocks out along the look vector horizontally and 2 × look.y above
        // the ghast's eyes.
        fireball.setPos(ghast.getX() + look.x * 4, ghast.getEyeY() + look.y * 2, ghast.getZ() + look.z * 4);
        // The look vector has length 1, so the fireball flies at 1.5 blocks per tick.
        fireball.setDeltaMovement(look.scale(1.5));
        level.addFreshEntity(fireball);
        ghast.playSound(SoundEvents.GHAST_SHOOT, 1.0F, 1.0F);
    }
}
