package net.minecraft;

/** Stand-in for the game's ItemConvertible: what an item stack is made from. */
public interface class_1935 {
}
