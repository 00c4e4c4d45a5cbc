/*
 * Checks what starting the mod through the shared TestHost leaves behind. The main entrypoint must
 * leave ten book items, a library manager, the template command and right-click handling. The
 * client entrypoint must leave four key bindings in order, of which the editor key opens the
 * editor screen and close clears it.
 */
package io.github.melrivel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.melrivel.client.gui.EditorScreen;
import io.github.melrivel.item.ReadmeBookItem;

import java.util.List;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

class StartTest {

    @Test
    void mainEntrypointRegistersItemsRightClickAndCommandsAndServerStartBuildsLibrary() {
        // The first call starts the host, so this test passes even when it runs before any other.
        TestHost.get();
        // Counts registered items in the melrivel namespace that are ReadmeBookItem instances.
        long books = class_7923.field_41178.entries().entrySet().stream()
                .filter(e -> e.getKey().namespace().equals("melrivel"))
                .filter(e -> e.getValue() instanceof ReadmeBookItem)
                .count();
        assertEquals(10, books);
        assertNotNull(MelriVel.getInstance().getLibraryManager());

        assertTrue(TestHost.run("/melrivel template list").contains("Adventure Guide"));

        // Holding the journal and using it plays the use event on both sides; the client must end
        // up showing the editor.
        TestHost.run("hold melrivel:journal", "use");
        assertInstanceOf(EditorScreen.class, TestHost.get().client().field_1755);
        TestHost.run("close");
    }

    @Test
    void clientEntrypointRegistersKeysAndEditorKeyOpensEditor() {
        TestHost.get();
        // The bindings are compared as a list, so the order in which they are registered matters.
        List<String> keys = KeyBindingHelper.registered().stream().map(class_304::method_1431).toList();
        assertEquals(List.of("key.melrivel.open_editor", "key.melrivel.open_library",
                "key.melrivel.save_document", "key.melrivel.toggle_preview"), keys);

        TestHost.run("key key.melrivel.open_editor");
        assertInstanceOf(EditorScreen.class, TestHost.get().client().field_1755);
        TestHost.run("close");
        assertEquals(null, TestHost.get().client().field_1755);
    }
}
