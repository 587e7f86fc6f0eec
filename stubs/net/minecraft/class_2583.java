/*
 * Stand-in for the host's Style (Minecraft, which no registry here serves): each method gives a
 * new style with one part changed.
 */
package net.minecraft;

public record class_2583(Integer color, Boolean bold, class_2558 clickEvent, class_2568 hoverEvent) {
    public class_2583 method_36139(int color) {
        return new class_2583(color, bold, clickEvent, hoverEvent);
    }

    public class_2583 method_10982(Boolean bold) {
        return new class_2583(color, bold, clickEvent, hoverEvent);
    }

    public class_2583 method_10958(class_2558 clickEvent) {
        return new class_2583(color, bold, clickEvent, hoverEvent);
    }

    public class_2583 method_10949(class_2568 hoverEvent) {
        return new class_2583(color, bold, clickEvent, hoverEvent);
    }
}
