package net.minecraft;

import java.util.Arrays;

/** Stand-in for the game's PlayerInventory: its slots (36 to 39 the armour, 38 the chest). */
public class class_1661 {
    final class_1799[] stacks = new class_1799[41];

    class_1661() {
        Arrays.fill(stacks, class_1799.field_8037);
    }

    public class_1799 method_5438(int slot) {
        return stacks[slot];
    }
}
