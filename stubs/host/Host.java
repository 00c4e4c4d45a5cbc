// The stand-in host: does the game's and the loader's part of starting the mod and no more.
// Reads fabric.mod.json, creates the entrypoints, starts a server, then plays the lines of
// standard input as the player (see README), and stops the server at the end of input.
package host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import net.minecraft.class_9262;
import net.minecraft.class_9301;
import net.minecraft.class_9302;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

public final class Host {
    public static final String PLAYER = "Player";

    private final class_310 client = class_310.method_1551();
    private final class_1661 inventory = new class_1661();
    private MinecraftServer server;
    private class_3222 serverPlayer;

    public static void main(String[] args) throws Exception {
        Host host = new Host();
        host.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            System.out.println("> " + line);
            host.run(line);
        }
        host.stopServer();
    }

    /** Loads the mod's entrypoints as the loader does, and starts the server. */
    public void start() throws Exception {
        String modJson;
        try (InputStream json = Host.class.getResourceAsStream("/fabric.mod.json")) {
            modJson = new String(json.readAllBytes(), StandardCharsets.UTF_8);
        }
        client.field_1724 = new class_746(PLAYER, inventory);
        // The game registers its own items at start, before any mod.
        Class.forName(class_1802.class.getName());
        // Both the main and the client entrypoints run in this one process, whereas the game runs
        // client entrypoints only on a physical client.
        for (String name : entrypoints(modJson, "main")) {
            ((ModInitializer) Class.forName(name).getDeclaredConstructor().newInstance()).onInitialize();
        }
        for (String name : entrypoints(modJson, "client")) {
            ((ClientModInitializer) Class.forName(name).getDeclaredConstructor().newInstance()).onInitializeClient();
        }
        startServer();
    }

    /**
     * The loader parses fabric.mod.json as JSON, but this takes every quoted string inside the
     * first array named for the side. An entrypoint written as an object with a value field is
     * therefore not read as the loader reads it.
     */
    private static List<String> entrypoints(String modJson, String side) {
        List<String> names = new ArrayList<>();
        Matcher list = Pattern.compile("\"" + side + "\"\\s*:\\s*\\[([^]]*)]").matcher(modJson);
        if (list.find()) {
            Matcher name = Pattern.compile("\"([^\"]+)\"").matcher(list.group(1));
            while (name.find()) names.add(name.group(1));
        }
        return names;
    }

    public void startServer() {
        server = new MinecraftServer();
        serverPlayer = new class_3222(PLAYER, inventory, 4);
        server.method_3760().method_14571().add(serverPlayer);
        // Only SERVER_STARTING fires here; the game also fires SERVER_STARTED once the server is
        // running.
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(server);
    }

    public void stopServer() {
        // Only SERVER_STOPPING fires here; the game also fires SERVER_STOPPED after shutting down.
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
    }

    /** Plays one input line. */
    public void run(String line) throws IOException {
        String trimmed = line.trim();
        String[] words = trimmed.split(" ");
        String rest = trimmed.contains(" ") ? trimmed.substring(trimmed.indexOf(' ') + 1) : "";
        class_437 screen = client.field_1755;
        switch (words[0]) {
            case "key" -> pressKey(rest);
            case "hold" -> hold(rest);
            case "use" -> use();
            case "restart" -> {
                stopServer();
                startServer();
            }
            case "" -> { }
            default -> {
                if (trimmed.startsWith("/")) {
                    // The game's chat trims what it sends.
                    server.method_3734().method_44252(new class_2168(PLAYER, 4), trimmed);
                } else if (screen == null) {
                    System.out.println("No screen is open.");
                } else {
                    onScreen(screen, words, rest);
                }
            }
        }
    }

    private void onScreen(class_437 screen, String[] words, String rest) {
        switch (words[0]) {
            case "type" -> {
                for (char c : rest.toCharArray()) screen.method_25400(c, 0);
            }
            case "press" -> {
                class_437.controlDown = rest.contains("ctrl");
                class_437.shiftDown = rest.contains("shift");
                screen.method_25404(Integer.parseInt(words[1]), 0, 0);
                class_437.controlDown = false;
                class_437.shiftDown = false;
            }
            case "click" -> screen.method_25402(Double.parseDouble(words[1]), Double.parseDouble(words[2]), 0);
            case "scroll" -> screen.method_25401(Double.parseDouble(words[1]), Double.parseDouble(words[2]), 0,
                    Double.parseDouble(words[3]));
            case "drop" -> screen.method_29638(List.of(Path.of(rest).toAbsolutePath()));
            case "close" -> screen.method_25419();
            case "render" -> {
                System.out.println("[" + screen.getClass().getSimpleName() + " " + class_310.WIDTH + "x" + class_310.HEIGHT + "]");
                screen.method_25394(new class_332(), -1, -1, 0);
            }
            default -> System.out.println("Unknown input: " + words[0]);
        }
    }

    private void pressKey(String id) {
        for (class_304 binding : KeyBindingHelper.registered()) {
            if (binding.method_1431().equals(id)) {
                binding.press();
                // The end-of-tick event fires here only after a key line is played, whereas the
                // game fires it at the end of every client tick.
                ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
                return;
            }
        }
        System.out.println("No key binding " + id);
    }

    /** Puts a stack in the main hand; a book gets the pages given, separated by " | ". */
    private void hold(String spec) {
        String id = spec.contains(" ") ? spec.substring(0, spec.indexOf(' ')) : spec;
        class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60655(
                id.contains(":") ? id.substring(0, id.indexOf(':')) : "minecraft", id.substring(id.indexOf(':') + 1)));
        if (item == null) {
            System.out.println("No item " + id);
            return;
        }
        class_1799 stack = new class_1799(item);
        List<String> pages = spec.contains(" ") ? List.of(spec.substring(spec.indexOf(' ') + 1).split(" \\| ")) : List.of();
        if (item == class_1802.field_8674) {
            stack.method_57379(class_9334.field_49653, new class_9301(pages.stream().map(class_9262::method_57137).toList()));
        } else if (item == class_1802.field_8360) {
            stack.method_57379(class_9334.field_49606, new class_9302(class_9262.method_57137("Book"), PLAYER, 0,
                    pages.stream().map(p -> class_9262.method_57137(class_2561.method_43470(p))).toList(), true));
        }
        client.field_1724.method_6122(class_1268.field_5808, stack);
    }

    /** Right-clicks the held item: the use-item event on the client side, then on the server side. */
    private void use() {
        UseItemCallback.EVENT.invoker().interact(client.field_1724, new class_1937(true), class_1268.field_5808);
        UseItemCallback.EVENT.invoker().interact(serverPlayer, new class_1937(false), class_1268.field_5808);
    }

    public class_310 client() {
        return client;
    }

    public MinecraftServer server() {
        return server;
    }
}
