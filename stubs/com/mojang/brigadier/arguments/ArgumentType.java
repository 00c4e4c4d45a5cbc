// Stand-in for the command library (served by no registry), written from the mod's calls:
// how an argument is read from the line.
package com.mojang.brigadier.arguments;

public interface ArgumentType<T> {
    /** Where the argument starting at start ends. */
    int end(String input, int start);

    T value(String text);
}
