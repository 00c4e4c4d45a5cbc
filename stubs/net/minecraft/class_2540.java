// Stand-in for the game's PacketByteBuf: strings read back in the order they were written.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

public class class_2540 {
    private final Deque<String> strings = new ArrayDeque<>();

    public String method_19772() {
        return strings.removeFirst();
    }

    public class_2540 method_10814(String value) {
        strings.addLast(value);
        return this;
    }
}
