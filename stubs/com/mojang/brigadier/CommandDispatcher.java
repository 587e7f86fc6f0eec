/*
 * Stand-in for brigadier, Mojang's command library, which no registry here serves; written from
 * the mod's calls and the stand-in server's.
 */
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the registered command trees and matches a typed line against them word by word.
 */
public class CommandDispatcher<S> {
    private final List<CommandNode<S>> commands = new ArrayList<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        commands.add(node);
        return node;
    }

    /**
     * Runs a typed line, given without its slash. A line that matches no command, or stops before
     * one that runs, throws IllegalArgumentException.
     */
    public int execute(String input, S source) {
        CommandContext<S> context = new CommandContext<>(source);
        CommandNode<S> node = walk(input, context);
        if (node == null || node.getCommand() == null) {
            throw new IllegalArgumentException("Unknown or incomplete command: /" + input);
        }
        return node.getCommand().run(context);
    }

    /**
     * Lists what the argument after the typed words suggests.
     */
    public Suggestions getCompletionSuggestions(String input, S source) {
        CommandContext<S> context = new CommandContext<>(source);
        CommandNode<S> node = walk(input, context);
        SuggestionsBuilder builder = new SuggestionsBuilder();
        if (node != null) {
            for (CommandNode<S> child : node.getChildren()) {
                child.listSuggestions(context, builder);
            }
        }
        return builder.build();
    }

    /**
     * Follows the words down the trees, keeping argument values in the context. Gives the node of
     * the last word, or null when a word fits nowhere.
     */
    private CommandNode<S> walk(String input, CommandContext<S> context) {
        List<CommandNode<S>> children = commands;
        CommandNode<S> node = null;
        for (String word : input.trim().split(" +")) {
            node = null;
            for (CommandNode<S> child : children) {
                if (child.parse(word, context)) {
                    node = child;
                    break;
                }
            }
            if (node == null) {
                return null;
            }
            children = node.getChildren();
        }
        return node;
    }
}
