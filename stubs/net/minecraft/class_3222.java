// Stand-in for the game's ServerPlayerEntity: a player with an operator level.
package net.minecraft;

public class class_3222 extends class_1657 {
    private final int permissionLevel;

    public class_3222(String name, class_1661 inventory, int permissionLevel) {
        super(name, inventory);
        this.permissionLevel = permissionLevel;
    }

    public boolean method_64475(int level) {
        return permissionLevel >= level;
    }
}
