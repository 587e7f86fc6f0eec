/*
 * Stand-in for the host's MutableText (Minecraft, which no registry here serves).
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

public final class class_5250 implements class_2561 {
    private final class_7417 content;
    private final List<class_2561> siblings = new ArrayList<>();
    private class_2583 style = new class_2583(null, null, null, null);

    private class_5250(class_7417 content) {
        this.content = content;
    }

    public static class_5250 method_43477(class_7417 content) {
        return new class_5250(content);
    }

    /**
     * Appends a text.
     */
    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    /**
     * Restyles this text in place.
     */
    public class_5250 method_27694(UnaryOperator<class_2583> styleUpdater) {
        style = styleUpdater.apply(style);
        return this;
    }

    @Override
    public class_7417 method_10851() {
        return content;
    }

    @Override
    public String getString() {
        StringBuilder string = new StringBuilder(content.text());
        for (class_2561 sibling : siblings) {
            string.append(sibling.getString());
        }
        return string.toString();
    }

    /**
     * The text as the stand-in console shows it: each clickable part is followed by the command
     * it runs, in brackets.
     */
    public static String render(class_2561 text) {
        if (!(text instanceof class_5250 mutable)) {
            return text.getString();
        }
        StringBuilder string = new StringBuilder(mutable.content.text());
        if (mutable.style.clickEvent() != null) {
            string.append('(').append(mutable.style.clickEvent().value()).append(')');
        }
        for (class_2561 sibling : mutable.siblings) {
            string.append(render(sibling));
        }
        return string.toString();
    }
}
