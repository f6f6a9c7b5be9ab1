package net.minecraft;

/** Stand-in for the game's ChatHud: each chat line is printed to standard output. */
public class class_338 {
    public void method_1812(class_2561 message) {
        System.out.println("[CHAT] " + message.getString());
    }
}
