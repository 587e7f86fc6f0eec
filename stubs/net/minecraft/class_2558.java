/*
 * Stand-in for the host's ClickEvent (Minecraft, which no registry here serves).
 */
package net.minecraft;

public record class_2558(class_2558.class_2559 action, String value) {
    public enum class_2559 {
        /** Runs the value as a command. */
        field_11750
    }
}
