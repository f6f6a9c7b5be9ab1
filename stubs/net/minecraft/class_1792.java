package net.minecraft;

/** Stand-in for the game's Item. */
public class class_1792 implements class_1935 {
}
