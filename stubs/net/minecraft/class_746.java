// Stand-in for the game's ClientPlayerEntity.
package net.minecraft;

public class class_746 extends class_1657 {
    public class_746(String name, class_1661 inventory) {
        super(name, inventory);
    }
}
