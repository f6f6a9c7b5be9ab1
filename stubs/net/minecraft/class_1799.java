package net.minecraft;

/** Stand-in for the game's ItemStack: one item, or none (field_8037, EMPTY). */
public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(null);
    private final class_1935 item;

    public class_1799(class_1935 item) {
        this.item = item;
    }

    public boolean method_31574(class_1792 item) {
        return this.item == item;
    }
}
