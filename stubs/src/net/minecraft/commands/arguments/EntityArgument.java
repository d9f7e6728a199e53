// Stand-in for Minecraft: a player argument, by name or by the selectors @p, @s, @r (@a and @e name several and are refused).
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public final class EntityArgument implements ArgumentType<EntityArgument.Selector> {
    /** The typed selector or player name, resolved when the command runs. */
    public record Selector(String text) {
    }

    private EntityArgument() {
    }

    public static EntityArgument player() {
        return new EntityArgument();
    }

    @Override
    public Selector parse(String word) throws CommandSyntaxException {
        // Only the bare selectors @p, @s and @r are accepted, without the bracketed arguments the
        // game allows, and names are limited to letters, digits and underscores, so UUIDs are
        // refused here.
        if (word.startsWith("@")) {
            switch (word) {
                case "@p", "@s", "@r" -> { }
                case "@a", "@e" -> throw new CommandSyntaxException("Only one player is allowed, but the provided selector allows more than one");
                default -> throw new CommandSyntaxException("Unknown selector type '" + word + "'");
            }
        } else if (word.isEmpty() || word.length() > 16 || !word.matches("[A-Za-z0-9_]+")) {
            throw new CommandSyntaxException("Invalid name or UUID");
        }
        return new Selector(word);
    }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        String text = context.getArgument(name, Selector.class).text();
        List<ServerPlayer> players = new ArrayList<>(source.getServer().getPlayerList().getPlayers());
        ServerPlayer found = null;
        switch (text) {
            case "@s" -> found = source.getPlayer();
            case "@r" -> found = players.isEmpty() ? null : players.get(source.getLevel().random.nextInt(players.size()));
            case "@p" -> {
                Entity at = source.getEntity();
                double best = Double.MAX_VALUE;
                for (ServerPlayer p : players) {
                    if (p.level() != source.getLevel()) continue;
                    // When no entity stands behind the source, distance is measured from (0, 0,
                    // 0), whereas the game measures from the source's position.
                    double dx = p.getX() - (at == null ? 0 : at.getX());
                    double dy = p.getY() - (at == null ? 0 : at.getY());
                    double dz = p.getZ() - (at == null ? 0 : at.getZ());
                    double d = dx * dx + dy * dy + dz * dz;
                    if (d < best) {
                        best = d;
                        found = p;
                    }
                }
            }
            default -> found = source.getServer().getPlayerList().getPlayerByName(text);
        }
        if (found == null) throw new CommandSyntaxException("No player was found");
        return found;
    }
}
