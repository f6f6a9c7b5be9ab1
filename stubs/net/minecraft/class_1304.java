package net.minecraft;

/** Stand-in for the game's EquipmentSlot: the chest (field_6174), with its player inventory slot. */
public enum class_1304 {
    field_6174(38);

    final int inventorySlot;

    class_1304(int inventorySlot) {
        this.inventorySlot = inventorySlot;
    }
}
