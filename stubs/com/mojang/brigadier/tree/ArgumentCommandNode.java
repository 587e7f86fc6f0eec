/*
 * Stand-in for brigadier, Mojang's command library, which no registry here serves.
 */
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

public class ArgumentCommandNode<S, T> extends CommandNode<S> {
    private final String name;
    private final ArgumentType<T> type;
    private final SuggestionProvider<S> customSuggestions;

    public ArgumentCommandNode(String name, ArgumentType<T> type, Command<S> command, SuggestionProvider<S> customSuggestions) {
        super(command);
        this.name = name;
        this.type = type;
        this.customSuggestions = customSuggestions;
    }

    @Override
    public boolean parse(String word, CommandContext<S> context) {
        T value = type.parse(word);
        if (value == null) {
            return false;
        }
        context.putArgument(name, value);
        return true;
    }

    @Override
    public void listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        // Without a provider this suggests nothing; brigadier falls back to the argument type's
        // own suggestions.
        if (customSuggestions != null) {
            customSuggestions.getSuggestions(context, builder);
        }
    }
}
