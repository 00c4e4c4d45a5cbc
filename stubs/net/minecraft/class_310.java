// Stand-in for the game's MinecraftClient: one instance holding the player, the font and the
// open screen.
package net.minecraft;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();
    /** The GUI-scaled window size every screen is laid out in. */
    public static final int WIDTH = 480;
    public static final int HEIGHT = 240;

    public class_746 field_1724;
    public final class_327 field_1772 = new class_327();
    public class_437 field_1755;

    public static class_310 method_1551() {
        return INSTANCE;
    }

    /** Opens a screen (null closes the open one) and lays it out, as the game does. */
    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) {
            screen.method_25423(this, WIDTH, HEIGHT);
        }
    }
}
