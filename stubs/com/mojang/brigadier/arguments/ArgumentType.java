package com.mojang.brigadier.arguments;

/** Stand-in for Brigadier's ArgumentType: parses one word of a command line. */
public interface ArgumentType<T> {
    T parse(String word);
}
