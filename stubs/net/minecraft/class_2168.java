// Stand-in for the game's ServerCommandSource: a named source with an operator level that sends
// its feedback and errors to standard output.
package net.minecraft;

import java.util.function.Supplier;

public class class_2168 {
    private final String name;
    private final int permissionLevel;

    public class_2168(String name, int permissionLevel) {
        this.name = name;
        this.permissionLevel = permissionLevel;
    }

    public boolean method_9259(int level) {
        return permissionLevel >= level;
    }

    public String method_9214() {
        return name;
    }

    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        System.out.println(feedback.get().getString());
    }

    public void method_9213(class_2561 error) {
        System.out.println("[error] " + error.getString());
    }
}
