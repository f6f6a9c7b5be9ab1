package net.minecraft;

/** Stand-in for the game's PlayerModelPart: the cape (field_7559), with its key in options.txt. */
public enum class_1664 {
    field_7559("cape");

    final String key;

    class_1664(String key) {
        this.key = key;
    }
}
