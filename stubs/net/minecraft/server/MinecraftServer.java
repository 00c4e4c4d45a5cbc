// Stand-in for the game's integrated server: no world; a command manager, a player list, and
// tasks run at once on the calling thread.
package net.minecraft.server;

import net.minecraft.class_2170;
import net.minecraft.class_3324;

public class MinecraftServer {
    private final class_2170 commandManager = new class_2170(class_2170.class_5364.field_25421);
    private final class_3324 playerManager = new class_3324();

    public class_2170 method_3734() {
        return commandManager;
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public void execute(Runnable task) {
        task.run();
    }
}
