/*
 * Stand-in for brigadier, Mojang's command library, which no registry here serves; written from
 * the mod's calls.
 */
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;

@FunctionalInterface
public interface Command<S> {
    int run(CommandContext<S> context);
}
