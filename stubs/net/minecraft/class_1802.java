// Stand-in for the game's Items: the two vanilla books, registered under their game ids.
package net.minecraft;

public class class_1802 {
    public static final class_1792 field_8674 = register("writable_book");
    public static final class_1792 field_8360 = register("written_book");

    private static class_1792 register(String path) {
        return class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("minecraft", path),
                new class_1792(new class_1792.class_1793().method_7889(1)));
    }
}
