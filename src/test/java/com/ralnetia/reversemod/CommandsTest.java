/*
 * Exercises the revmobs command tree through the server's dispatcher: effect grants the
 * non-touchable effect for a number of seconds, and clearprotection removes that effect and resets
 * the pig-riding flag. Each test builds message-capturing players with listener and runs a command
 * line through run or through the raw dispatcher. It then checks the return value, the target
 * player's state and the chat lines seen by the sender and by other operators. Through run,
 * success returns 1 and a failure returns 0, while the raw dispatcher throws instead.
 */
package com.ralnetia.reversemod;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.ralnetia.reversemod.effects.ModEffects;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class CommandsTest extends ModTestBase {
    /**
     * Builds a player whose system messages are captured as plain strings in inbox. It is added to
     * the player list so it receives the feedback echoed to operators, and it gets permission
     * level 2 so it can run the commands; one test lowers this afterwards to check refusal.
     */
    private ServerPlayer listener(String name, List<String> inbox) {
        ServerPlayer p = new ServerPlayer(server, level, name) {
            @Override
            public void sendSystemMessage(Component message) {
                inbox.add(message.getString());
            }
        };
        server.getPlayerList().addPlayer(p);
        p.setPermissionLevel(2);
        return p;
    }

    /**
     * Both slashed and unslashed lines succeed through this call. Errors are reported to the
     * source as chat rather than thrown, and the call returns the command result or 0.
     */
    private int run(CommandSourceStack source, String line) {
        return server.getCommands().performPrefixedCommand(source, line);
    }

    @Test
    void effectGivesTimedNonTouchable() {
        List<String> mine = new ArrayList<>(), ops = new ArrayList<>();
        ServerPlayer sender = listener("Sender", mine);
        listener("Op", ops);
        assertEquals(1, run(sender.createCommandSourceStack(), "/revmobs effect Player 3"));
        MobEffectInstance e = player.getEffect(ModEffects.NON_TOUCHABLE);
        // 3 seconds at 20 ticks per second gives a duration of 60 ticks.
        assertEquals(60, e.getDuration());
        assertEquals(0, e.getAmplifier());
        assertTrue(e.isVisible());
        // The sender gets the text as is, while other operators get it wrapped as "[Sender: ...]".
        String text = "§aPlayer §eoyuncusuna §b3 §esaniye Non-Touchable efekti verildi!";
        assertEquals(List.of(text), mine);
        assertEquals(List.of("[Sender: " + text + "]"), ops);
        // After 59 ticks one tick of the 60 remains, so the effect is still present; the next tick
        // removes it.
        tick(59);
        assertTrue(player.hasEffect(ModEffects.NON_TOUCHABLE));
        tick(1);
        assertFalse(player.hasEffect(ModEffects.NON_TOUCHABLE));
    }

    @Test
    void clearProtectionFromConsole() {
        List<String> ops = new ArrayList<>();
        listener("Op", ops);
        player.getPersistentData().putBoolean("revmobs_pig_riding", true);
        player.addEffect(new MobEffectInstance(ModEffects.NON_TOUCHABLE, 400));
        // The console source has no player, so the echo to operators is tagged Server.
        assertEquals(1, run(server.createCommandSourceStack(), "revmobs clearprotection Player"));
        // The flag must still be present and now false, because orElseThrow would fail on a
        // missing key.
        assertEquals(false, player.getPersistentData().getBoolean("revmobs_pig_riding").orElseThrow());
        assertFalse(player.hasEffect(ModEffects.NON_TOUCHABLE));
        assertEquals(List.of("[Server: §aPlayer §eoyuncusunun tüm korumaları kaldırıldı!]"), ops);
    }

    @Test
    void badArgumentsFailAndChangeNothing() {
        List<String> mine = new ArrayList<>();
        CommandSourceStack src = listener("Sender", mine).createCommandSourceStack();
        // Each pair holds a command line and a fragment of its error text. Seconds must be an
        // integer from 1 to 9999, and the player argument must match exactly one online player.
        String[][] cases = {
            {"revmobs effect Player 0", "less than 1"}, {"revmobs effect Player 10000", "more than 9999"},
            {"revmobs effect Player ten", "Invalid integer"}, {"revmobs effect Nobody 5", "No player was found"},
            {"revmobs effect @a 5", "Only one player"}, {"revmobs clearprotection Nobody", "No player was found"}};
        player.getPersistentData().putBoolean("revmobs_pig_riding", true);
        for (String[] c : cases) {
            // Calling the dispatcher directly surfaces argument failures as
            // CommandSyntaxException, so the message text can be checked.
            CommandSyntaxException e = assertThrows(CommandSyntaxException.class, () -> server.getCommands().getDispatcher().execute(c[0], src), c[0]);
            assertTrue(e.getMessage().contains(c[1]), e.getMessage());
        }
        // The same failure through run returns 0 and delivers the error to the sender as its first
        // captured message.
        assertEquals(0, run(src, "/revmobs effect Player 0"));
        assertTrue(mine.get(0).contains("less than 1"), mine.toString());
        assertFalse(player.hasEffect(ModEffects.NON_TOUCHABLE));
        // None of the failing lines touched the target: no effect was added, and the flag set
        // before the loop survives.
        assertTrue(player.getPersistentData().getBoolean("revmobs_pig_riding").orElseThrow());
    }

    @Test
    void nonOperatorsAreRefused() {
        List<String> mine = new ArrayList<>();
        ServerPlayer guest = listener("Guest", mine);
        // At level 0 the dispatcher answers with an unknown-command error rather than running
        // either subcommand.
        guest.setPermissionLevel(0);
        player.addEffect(new MobEffectInstance(ModEffects.NON_TOUCHABLE, 400));
        assertEquals(0, run(guest.createCommandSourceStack(), "/revmobs clearprotection Player"));
        // Even targeting itself with a valid duration is refused.
        assertEquals(0, run(guest.createCommandSourceStack(), "/revmobs effect Guest 9999"));
        assertTrue(player.hasEffect(ModEffects.NON_TOUCHABLE));
        assertFalse(guest.hasEffect(ModEffects.NON_TOUCHABLE));
        assertTrue(mine.get(0).contains("Unknown or incomplete command"), mine.toString());
    }
}
