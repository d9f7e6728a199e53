/*
 * Registers an operator-only /revmobs command with two subcommands that each act on one selected
 * player and return 1 on success. clearprotection sets the persistent revmobs_pig_riding flag to
 * false and strips the NON_TOUCHABLE effect, while effect grants NON_TOUCHABLE for a given number
 * of seconds. Both send a success message to the sender, and the true flag also broadcasts it to
 * other operators.
 */
package com.ralnetia.reversemod.commands;

import com.ralnetia.reversemod.effects.ModEffects;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

@EventBusSubscriber(modid = "revmobs")
public class ModCommands {

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // The requires check sits on the root literal, so it gates both subcommands: sources below
        // permission level 2 can neither see nor run them.
        dispatcher.register(
            Commands.literal("revmobs")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("clearprotection")
                    .then(Commands.argument("player", EntityArgument.player())
                        .executes(context -> {
                            // If the selector matches no player, getPlayer throws a command syntax
                            // exception and Brigadier reports the error before any change is made.
                            ServerPlayer target = EntityArgument.getPlayer(context, "player");

                            // The flag is overwritten with false rather than removed, so any later
                            // read finds an explicit false.
                            target.getPersistentData().putBoolean("revmobs_pig_riding", false);

                            // The effect is removed only when present, so clearing a player
                            // without protection still succeeds.
                            if (target.hasEffect(ModEffects.NON_TOUCHABLE)) {
                                target.removeEffect(ModEffects.NON_TOUCHABLE);
                            }

                            context.getSource().sendSuccess(() -> Component.literal("§a" + target.getName().getString() + " §eoyuncusunun tüm korumaları kaldırıldı!"), true);
                            return 1;
                        })
                    )
                )
                .then(Commands.literal("effect")
                    .then(Commands.argument("player", EntityArgument.player())
                        .then(Commands.argument("duration", IntegerArgumentType.integer(1, 9999))
                            .executes(context -> {
                                ServerPlayer target = EntityArgument.getPlayer(context, "player");
                                // The argument type bounds duration to 1..9999 seconds, so
                                // duration * 20 peaks at 199980 ticks and cannot overflow; for
                                // example, 30 becomes 600 ticks at amplifier 0.
                                int duration = IntegerArgumentType.getInteger(context, "duration");

                                // Efekti saniye cinsinden ver (duration * 20 tick)
                                target.addEffect(new MobEffectInstance(ModEffects.NON_TOUCHABLE, duration * 20, 0, false, true));

                                context.getSource().sendSuccess(() -> Component.literal("§a" + target.getName().getString() + " §eoyuncusuna §b" + duration + " §esaniye Non-Touchable efekti verildi!"), true);
                                return 1;
                            })
                        )
                    )
                )
        );
    }
}
