package io.github.melrivel;

import io.github.melrivel.commands.ModCommands;
import io.github.melrivel.config.ConfigManager;
import io.github.melrivel.config.ModConfig;
import io.github.melrivel.item.BookInteractionRegistration;
import io.github.melrivel.item.ModItems;
import io.github.melrivel.library.LibraryManager;
import io.github.melrivel.network.NetworkManager;
import io.github.melrivel.templates.TemplateEngine;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_2960;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main entry point for the README.md Fabric mod.
 */
public class MelriVel implements ModInitializer {

    /** Mod identifier. */
    public static final String MOD_ID = "melrivel";

    /** Mod logger. */
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Set only in onInitialize, so getInstance returns null before the loader calls it.
     */
    private static MelriVel instance;

    private final ConfigManager configManager;
    private final ModConfig modConfig;
    private final TemplateEngine templateEngine;
    private LibraryManager libraryManager;
    private NetworkManager networkManager;

    public MelriVel() {
        // Config is loaded at construction, before onInitialize. modConfig is final, so the stop
        // hook saves this same object and changes must be made to it in place.
        this.configManager = new ConfigManager();
        this.templateEngine = new TemplateEngine();
        this.modConfig = configManager.load();
    }

    /**
     * Gets the singleton instance of the mod.
     *
     * @return the mod instance
     */
    public static MelriVel getInstance() {
        return instance;
    }

    /**
     * Creates a namespaced identifier for this mod.
     *
     * @param path the resource path
     * @return a namespaced identifier
     */
    public static class_2960 id(String path) {
        return class_2960.method_60655(MOD_ID, path);
    }

    @Override
    public void onInitialize() {
        // Assigned first, so any registration below that calls getInstance gets this instance
        // rather than null.
        instance = this;
        // getImplementationVersion is null when the jar manifest carries no version, and the log
        // then shows "vnull".
        LOGGER.info("Initializing README.md v{}", getClass().getPackage().getImplementationVersion());

        ModItems.registerAll();
        BookInteractionRegistration.register();
        NetworkManager.register();

        // These managers are built per server on each start, so they are null until a server
        // starts. They are not reset on stop and keep the last server's managers afterwards.
        ServerLifecycleEvents.SERVER_STARTING.register(server -> {
            this.networkManager = new NetworkManager(server);
            this.libraryManager = new LibraryManager(server);
        });

        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            // Library data is saved before the config. The null check covers a stop with no
            // completed start, and the config is still saved in that case.
            if (libraryManager != null) {
                libraryManager.saveAll();
            }
            configManager.save(modConfig);
        });

        ModCommands.register();

        LOGGER.info("README.md initialization complete.");
    }

    /**
     * Gets the configuration manager.
     *
     * @return the config manager
     */
    public ConfigManager getConfigManager() {
        return configManager;
    }

    /**
     * Gets the mod configuration.
     *
     * @return the mod config
     */
    public ModConfig getModConfig() {
        return modConfig;
    }

    /**
     * Gets the library manager.
     *
     * @return the library manager, or null if server not running
     */
    public LibraryManager getLibraryManager() {
        return libraryManager;
    }

    /**
     * Gets the template engine.
     *
     * @return the template engine
     */
    public TemplateEngine getTemplateEngine() {
        return templateEngine;
    }

    /**
     * Gets the network manager.
     *
     * @return the network manager, or null if server not running
     */
    public NetworkManager getNetworkManager() {
        return networkManager;
    }
}
