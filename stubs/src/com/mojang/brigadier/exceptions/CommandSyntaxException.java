// Stand-in for Brigadier: a command that could not be parsed or run, with the place in the input.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private final String rawMessage;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message, null, false, false);
        this.rawMessage = message;
        this.input = input;
        this.cursor = cursor;
    }

    public String getRawMessage() {
        return rawMessage;
    }

    public String getInput() {
        return input;
    }

    public int getCursor() {
        return cursor;
    }

    /** The same error, placed at a position of the typed line (kept if it already has one). */
    public CommandSyntaxException at(String input, int cursor) {
        return this.input != null ? this : new CommandSyntaxException(rawMessage, input, cursor);
    }

    @Override
    public String getMessage() {
        if (input == null || cursor < 0) return rawMessage;
        int start = Math.max(0, cursor - 10);
        return rawMessage + " at position " + cursor + ": " + (start > 0 ? "..." : "") + input.substring(start, Math.min(cursor, input.length())) + "<--[HERE]";
    }
}
