/*
 * Stand-in for brigadier, Mojang's command library, which no registry here serves.
 */
package com.mojang.brigadier.arguments;

public interface ArgumentType<T> {
    /**
     * The value of one typed word, or null when the word is not one of this type.
     */
    T parse(String word);
}
