// Stand-in for the command library (served by no registry), written from the mod's calls:
// keeps the registered literal trees, parses a typed line against them, checks each node's
// requirement and runs the command it ends on.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
        return command;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Integer result = walk(roots, input, 0, source, new HashMap<>());
        if (result == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return result;
    }

    /** Tries each usable node at this point of the line; null when none leads to a command. */
    private Integer walk(List<ArgumentBuilder<S, ?>> nodes, String input, int start, S source,
                         Map<String, Object> arguments) throws CommandSyntaxException {
        for (ArgumentBuilder<S, ?> node : nodes) {
            if (!node.getRequirement().test(source)) continue;
            int end = node.parse(input, start, arguments);
            if (end < 0 || (end < input.length() && input.charAt(end) != ' ')) continue;
            if (end == input.length()) {
                if (node.getCommand() != null) {
                    return node.getCommand().run(new CommandContext<>(source, arguments));
                }
                continue;
            }
            Integer result = walk(node.getChildren(), input, end + 1, source, arguments);
            if (result != null) return result;
        }
        return null;
    }
}
