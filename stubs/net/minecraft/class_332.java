// Stand-in for the game's DrawContext: draws no pixels; prints each text it is asked to draw
// with its position, one line each (newlines shown as \n).
package net.minecraft;

public class class_332 {
    public void method_51439(class_327 renderer, class_2561 text, int x, int y, int color, boolean shadow) {
        System.out.println("  text " + x + "," + y + ": " + text.getString().replace("\n", "\\n"));
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
    }
}
