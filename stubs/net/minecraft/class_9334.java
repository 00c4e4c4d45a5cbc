// Stand-in for the game's DataComponentTypes: only the two book contents.
package net.minecraft;

public class class_9334 {
    public static final class_9331<class_9301> field_49653 = new class_9331<>("minecraft:writable_book_content");
    public static final class_9331<class_9302> field_49606 = new class_9331<>("minecraft:written_book_content");
}
