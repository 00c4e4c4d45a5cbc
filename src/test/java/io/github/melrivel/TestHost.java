package io.github.melrivel;

import host.Host;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/**
 * One host for the whole test run, since the game's registries and the loader's events last for
 * the life of the process; run plays input lines as the README's start does and returns what
 * they print.
 */
public final class TestHost {
    private static Host host;

    public static synchronized Host get() {
        if (host == null) {
            try {
                host = new Host();
                host.start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return host;
    }

    public static String run(String... lines) {
        Host started = get();
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured, true, StandardCharsets.UTF_8));
        try {
            for (String line : lines) started.run(line);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            System.setOut(out);
        }
        return captured.toString(StandardCharsets.UTF_8);
    }
}
