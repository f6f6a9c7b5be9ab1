package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for Brigadier's CommandDispatcher: a tree of registered commands. A command line is read word by word
 * ("a quoted string" counts as one word); a literal child is taken before an argument when the word matches it.
 */
public class CommandDispatcher<S> {
    private static final Pattern WORD = Pattern.compile("\"([^\"]*)\"|(\\S+)");
    private final CommandNode<S> root = new CommandNode<>("", null, null, new ArrayList<>());

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.children.add(node);
        return node;
    }

    /** Runs a command line; an unknown or incomplete one throws IllegalArgumentException. */
    public int execute(String input, S source) {
        CommandContext<S> context = new CommandContext<>(source);
        CommandNode<S> node = root;
        Matcher words = WORD.matcher(input);
        while (words.find()) {
            String word = words.group(1) != null ? words.group(1) : words.group(2);
            CommandNode<S> next = null;
            for (CommandNode<S> child : node.children) {
                if (child.type == null && words.group(2) != null && child.name.equals(word)) {
                    next = child;
                }
            }
            for (CommandNode<S> child : node.children) {
                if (next == null && child.type != null) {
                    context.arguments.put(child.name, child.type.parse(word));
                    next = child;
                }
            }
            if (next == null) {
                node = root;
                break;
            }
            node = next;
        }
        if (node.command == null) {
            throw new IllegalArgumentException("Unknown or incomplete command: " + input);
        }
        return node.command.run(context);
    }
}
