/*
 * Stand-in for the host's TextContent (Minecraft, which no registry here serves). Here every
 * content is literal text.
 */
package net.minecraft;

public interface class_7417 {
    String text();

    record Literal(String text) implements class_7417 {
    }
}
