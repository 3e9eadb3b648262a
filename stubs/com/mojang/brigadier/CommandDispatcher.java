// Stand-in for Brigadier's CommandDispatcher: plain, registers command trees and parses/executes lines.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Parses the line (tokens separated by single spaces) and runs the command of the last node. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Parse<S> parse = parse(root, input, 0, source, new HashMap<>());
        if (parse.error != null) throw parse.error;
        return parse.node.getCommand().run(new CommandContext<>(source, parse.arguments));
    }

    /** Engine (tab completion): candidates for the last word of a partial line. */
    public List<String> suggest(String input, S source) {
        int start = input.lastIndexOf(' ') + 1;
        CommandNode<S> node = root;
        Map<String, Object> arguments = new HashMap<>();
        if (start > 0) {
            Parse<S> parse = parse(root, input.substring(0, start - 1), 0, source, arguments);
            if (parse.node == null) return List.of();
            node = parse.node;
            arguments = parse.arguments;
        }
        String word = input.substring(start);
        List<String> out = new ArrayList<>();
        // Argument nodes without a provider add nothing here, unlike Brigadier, which then asks
        // the argument type for suggestions; results also stay unsorted and may repeat, while
        // Brigadier sorts them and drops duplicates.
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) continue;
            if (child instanceof LiteralCommandNode<S> literal && literal.getName().startsWith(word)) {
                out.add(literal.getName());
            } else if (child instanceof ArgumentCommandNode<S, ?> argument && argument.getCustomSuggestions() != null) {
                try {
                    out.addAll(argument.getCustomSuggestions().getSuggestions(new CommandContext<>(source, arguments),
                            new SuggestionsBuilder(input, start)).join().getList());
                } catch (CommandSyntaxException ignored) {
                    // no suggestions from a provider that fails
                }
            }
        }
        return out;
    }

    /** A parse ends at a node with a command (node set, error null) or fails with the deepest error. */
    private record Parse<S>(CommandNode<S> node, Map<String, Object> arguments, CommandSyntaxException error, int depth) { }

    private Parse<S> parse(CommandNode<S> node, String input, int cursor, S source, Map<String, Object> arguments) {
        if (cursor >= input.length()) {
            return node.getCommand() != null && node != root
                    ? new Parse<>(node, arguments, null, cursor)
                    : new Parse<>(node, arguments, new CommandSyntaxException("Unknown or incomplete command", input, cursor), cursor);
        }
        Parse<S> best = null;
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) continue;
            StringReader reader = new StringReader(input);
            reader.setCursor(cursor);
            Parse<S> result;
            try {
                Object value = child.parse(reader);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw reader.error("Expected whitespace to end one argument, but found trailing data");
                }
                Map<String, Object> next = new HashMap<>(arguments);
                if (value != null) next.put(child.getName(), value);
                int nextCursor = reader.canRead() ? reader.getCursor() + 1 : reader.getCursor();
                result = parse(child, input, nextCursor, source, next);
            } catch (CommandSyntaxException e) {
                result = new Parse<>(null, arguments, e, reader.getCursor());
            }
            if (result.error == null) return result;
            // When several children fail, the error that got furthest is kept and thrown;
            // Brigadier reports a child's own error only when exactly one child failed, and
            // otherwise gives a generic unknown-command or incorrect-argument error.
            if (best == null || result.depth > best.depth) best = result;
        }
        return best != null ? best
                : new Parse<>(null, arguments, new CommandSyntaxException(
                        cursor == 0 ? "Unknown command" : "Incorrect argument for command", input, cursor), cursor);
    }
}
