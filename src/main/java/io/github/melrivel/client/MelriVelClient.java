/*
 * Sets up the client side: registers four key bindings held in one KeyBindings object and, at the
 * end of every client tick, opens a new EditorScreen or a LibraryScreen when the matching
 * binding's method_1436 returns true. The instance is kept in a static field so other client code
 * can reach the bindings through getInstance and getKeyBindings. Both return null until
 * onInitializeClient has run.
 */
package io.github.melrivel.client;

import io.github.melrivel.MelriVel;
import io.github.melrivel.client.gui.EditorScreen;
import io.github.melrivel.client.gui.LibraryScreen;
import io.github.melrivel.config.KeyBindings;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_310;

/**
 * Client-side mod initializer.
 *
 * <p>Handles:</p>
 * <ul>
 *   <li>Key bindings</li>
 *   <li>Opening the editor and library screens</li>
 * </ul>
 */
@Environment(EnvType.CLIENT)
public class MelriVelClient implements ClientModInitializer {

    private static MelriVelClient instance;
    private KeyBindings keyBindings;

    public static MelriVelClient getInstance() {
        return instance;
    }

    @Override
    public void onInitializeClient() {
        instance = this;

        // Initialize key bindings
        keyBindings = new KeyBindings();
        KeyBindingHelper.registerKeyBinding(keyBindings.openEditor);
        KeyBindingHelper.registerKeyBinding(keyBindings.openLibrary);
        // Only openEditor and openLibrary are polled in the tick handler below; saveDocument and
        // togglePreview are registered here but not read in this class.
        KeyBindingHelper.registerKeyBinding(keyBindings.saveDocument);
        KeyBindingHelper.registerKeyBinding(keyBindings.togglePreview);

        // Register tick event for key handling
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Check key bindings
            if (keyBindings.openEditor.method_1436()) {
                // The editor opened here gets a null document id, so it starts as a new document.
                class_310.method_1551()
                        .method_1507(new EditorScreen(null));
            }
            if (keyBindings.openLibrary.method_1436()) {
                class_310.method_1551()
                        .method_1507(new LibraryScreen());
            }
        });

        MelriVel.LOGGER.info("README.md client initialized.");
    }

    public KeyBindings getKeyBindings() {
        return keyBindings;
    }
}
