/*
 * Creates four class_304 objects once, in the constructor, and exposes them as final public
 * fields. Each is built from a melrivel string identifier, class_3675.class_307.field_1668, a GLFW
 * key code and the shared category string category.melrivel.general. The four key codes are R, L,
 * S and P.
 */
package io.github.melrivel.config;

import net.minecraft.class_304;
import net.minecraft.class_3675;
import org.lwjgl.glfw.GLFW;

public class KeyBindings {
    public final class_304 openEditor;
    public final class_304 openLibrary;
    public final class_304 saveDocument;
    public final class_304 togglePreview;

    public KeyBindings() {
        this.openEditor = new class_304(
                "key.melrivel.open_editor",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_R,
                "category.melrivel.general"
        );
        this.openLibrary = new class_304(
                "key.melrivel.open_library",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_L,
                "category.melrivel.general"
        );
        this.saveDocument = new class_304(
                "key.melrivel.save_document",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_S,
                "category.melrivel.general"
        );
        this.togglePreview = new class_304(
                "key.melrivel.toggle_preview",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_P,
                "category.melrivel.general"
        );
    }
}
