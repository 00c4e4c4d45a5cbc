package io.github.melrivel;

import host.Host;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * One host for the whole test run, since the game's registries and the loader's events last for
 * the life of the process, started in an empty working directory; run plays input lines as the
 * README's start does and returns what they print.
 */
public final class TestHost {
    private static Host host;

    public static synchronized Host get() {
        if (host == null) {
            try {
                // Each run starts from an empty library and config, as a new world does.
                for (String dir : new String[] {"config", "melrivel"}) {
                    if (Files.exists(Path.of(dir))) {
                        try (Stream<Path> files = Files.walk(Path.of(dir))) {
                            for (Path file : files.sorted(Comparator.reverseOrder()).toList()) Files.delete(file);
                        }
                    }
                }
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
