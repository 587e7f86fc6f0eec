/*
 * Stand-in for the host's HoverEvent (Minecraft, which no registry here serves). The stand-in
 * console shows no hover texts.
 */
package net.minecraft;

public class class_2568 {
    public <T> class_2568(class_5247<T> action, T contents) {
    }

    public static class class_5247<T> {
        /** Shows a text. */
        public static final class_5247<class_2561> field_24342 = new class_5247<>();
    }
}
