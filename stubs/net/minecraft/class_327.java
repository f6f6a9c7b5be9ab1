package net.minecraft;

/** Stand-in for the game's TextRenderer: the draw context paints text in a font of its own. */
public class class_327 {
}
