// Stand-in for the game's PlayerEntity: a name, an inventory and two hands, the main hand
// being the selected inventory slot.
package net.minecraft;

import java.util.UUID;

public abstract class class_1657 {
    private final String name;
    private final class_1661 inventory;
    private class_1799 offHand = class_1799.field_8037;

    protected class_1657(String name, class_1661 inventory) {
        this.name = name;
        this.inventory = inventory;
    }

    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }

    /**
     * The UUID comes from the name's bytes alone, while the game takes a player's UUID from its
     * profile.
     */
    public String method_5845() {
        return UUID.nameUUIDFromBytes(name.getBytes()).toString();
    }

    public class_1661 method_31548() {
        return inventory;
    }

    public class_1799 method_5998(class_1268 hand) {
        return hand == class_1268.field_5808 ? inventory.method_5438(inventory.field_7545) : offHand;
    }

    public class_1799 method_6079() {
        return offHand;
    }

    public void method_6122(class_1268 hand, class_1799 stack) {
        if (hand == class_1268.field_5808) {
            inventory.method_5447(inventory.field_7545, stack);
        } else {
            offHand = stack;
        }
    }
}
