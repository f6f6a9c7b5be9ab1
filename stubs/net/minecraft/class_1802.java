package net.minecraft;

/** Stand-in for the game's Items: the elytra (field_8833) alone. */
public class class_1802 {
    public static final class_1792 field_8833 = new class_1792();
}
