/*
 * Two static overloads pass the required level to the given source's or player's own check and
 * return its answer unchanged.
 */
package io.github.melrivel.compat;

import net.minecraft.class_2168;
import net.minecraft.class_3222;

public class PermissionHelper {

    public static boolean hasOpLevel(class_2168 src, int level) {
        return src.method_9259(level);
    }

    public static boolean hasOpLevel(class_3222 player, int level) {
        return player.method_64475(level);
    }
}
