package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the game's MutableText: a literal with its colour and the texts appended to it. */
public final class class_5250 implements class_2561 {
    final String text;
    Integer color;
    final List<class_2561> siblings = new ArrayList<>();

    class_5250(String text) {
        this.text = text;
    }

    public class_5250 method_27692(class_124 formatting) {
        // A formatting with no colour, such as bold, is dropped here, while the game's MutableText
        // adds it to its style.
        if (formatting.color != null) {
            color = formatting.color;
        }
        return this;
    }

    public class_5250 method_27695(class_124... formattings) {
        for (class_124 formatting : formattings) {
            method_27692(formatting);
        }
        return this;
    }

    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder builder = new StringBuilder(text);
        siblings.forEach(sibling -> builder.append(sibling.getString()));
        return builder.toString();
    }
}
