package net.minecraft;

/** Stand-in for the game's Formatting: the colours and styles the mod uses (a style has no colour). */
public enum class_124 {
    field_1060(0x55FF55), // GREEN
    field_1061(0xFF5555), // RED
    field_1054(0xFFFF55), // YELLOW
    field_1080(0xAAAAAA), // GRAY
    field_1063(0x555555), // DARK_GRAY
    field_1075(0x55FFFF), // AQUA
    field_1068(0xFFFFFF), // WHITE
    field_1067(null), // BOLD
    field_1073(null), // UNDERLINE
    field_1056(null); // ITALIC

    final Integer color;

    class_124(Integer color) {
        this.color = color;
    }
}
