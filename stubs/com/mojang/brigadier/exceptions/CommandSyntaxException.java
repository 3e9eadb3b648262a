// Stand-in for Brigadier's CommandSyntaxException: plain, a checked error with a message and where it happened.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(String message, String input, int cursor) {
        // No stack trace, unlike Brigadier's default.
        super(message, null, false, false);
        this.input = input;
        this.cursor = cursor;
    }

    /** The message plus "at position N: ...<--[HERE]" when the input is known. */
    @Override
    public String getMessage() {
        String message = super.getMessage();
        if (input == null || cursor < 0) return message;
        int from = Math.max(0, cursor - 10);
        return message + " at position " + cursor + ": " + (from > 0 ? "..." : "")
                + input.substring(from, Math.min(cursor, input.length())) + "<--[HERE]";
    }
}
