/*
 * Stand-in for the host's Text (Minecraft, which no registry here serves).
 */
package net.minecraft;

public interface class_2561 {
    /**
     * Literal text.
     */
    static class_5250 method_43470(String string) {
        return class_5250.method_43477(new class_7417.Literal(string));
    }

    /**
     * The plain text of this text and all that is appended to it.
     */
    String getString();

    /**
     * The content, without style or appended texts.
     */
    class_7417 method_10851();
}
