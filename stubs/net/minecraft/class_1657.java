package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.EnumSet;
import java.util.Set;
import java.util.UUID;

/** Stand-in for the game's PlayerEntity: a name, the model parts shown and the inventory its equipment comes from. */
public class class_1657 extends class_1309 {
    public final String name;
    final Set<class_1664> shownParts = EnumSet.allOf(class_1664.class);
    private final class_1661 inventory = new class_1661();

    public class_1657(String name) {
        super(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        this.name = name;
    }

    public boolean method_7348(class_1664 part) {
        return shownParts.contains(part);
    }

    public class_1661 method_31548() {
        return inventory;
    }

    @Override
    protected class_1799 equipped(class_1304 slot) {
        return inventory.method_5438(slot.inventorySlot);
    }
}
