// Stand-in for the game's TextRenderer: fixed 9 px lines and 6 px per character, no glyphs.
package net.minecraft;

public class class_327 {
    public final int field_2000 = 9;

    public int method_1727(String text) {
        return text.length() * 6;
    }
}
