// Stand-in for Brigadier: the command tree; parses a typed line word by word and runs the matched command.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, source -> true);

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public CommandNode<S> getRoot() {
        return root;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (parse.exception() != null) throw parse.exception();
        return parse.command().run(parse.context());
    }

    public ParseResults<S> parse(String input, S source) {
        List<String> words = new ArrayList<>();
        List<Integer> starts = new ArrayList<>();
        // Splits at every single space with no quoting, so two spaces in a row give an empty word
        // and no argument can hold a space, unlike Brigadier's reader.
        for (int i = 0; i < input.length(); ) {
            int end = input.indexOf(' ', i);
            if (end < 0) end = input.length();
            words.add(input.substring(i, end));
            starts.add(i);
            i = end + 1;
        }
        starts.add(input.length());
        return new Parser(input, source, words, starts).parse(root, 0, new LinkedHashMap<>());
    }

    private final class Parser {
        private final String input;
        private final S source;
        private final List<String> words;
        private final List<Integer> starts;
        private CommandSyntaxException failure;

        Parser(String input, S source, List<String> words, List<Integer> starts) {
            this.input = input;
            this.source = source;
            this.words = words;
            this.starts = starts;
        }

        ParseResults<S> parse(CommandNode<S> node, int index, Map<String, Object> arguments) {
            if (index == words.size()) {
                if (node.getCommand() != null) return new ParseResults<>(new CommandContext<>(source, input, arguments), node.getCommand(), null);
                fail(new CommandSyntaxException("Unknown or incomplete command", input, input.length()));
                return result();
            }
            boolean matched = false;
            // Children are tried in the order added and the first full parse wins, whereas
            // Brigadier tries only a literal child whose word matches, ahead of any argument
            // child.
            for (CommandNode<S> child : node.getChildren()) {
                if (!child.canUse(source)) continue;
                Object value;
                try {
                    value = child.parse(words.get(index));
                } catch (CommandSyntaxException e) {
                    matched = true;
                    fail(e.at(input, starts.get(index)));
                    continue;
                }
                if (value == null) continue;
                matched = true;
                Map<String, Object> next = new LinkedHashMap<>(arguments);
                if (!child.isLiteral()) next.put(child.getName(), value);
                ParseResults<S> result = parse(child, index + 1, next);
                if (result.exception() == null) return result;
            }
            if (!matched) {
                String message = node == root ? "Unknown or incomplete command" : "Incorrect argument for command";
                fail(new CommandSyntaxException(message, input, starts.get(index + 1) - (index + 1 < words.size() ? 1 : 0)));
            }
            return result();
        }

        private void fail(CommandSyntaxException e) {
            if (failure == null || e.getCursor() > failure.getCursor()) failure = e;
        }

        private ParseResults<S> result() {
            return new ParseResults<>(new CommandContext<>(source, input, Map.of()), null, failure);
        }
    }
}
