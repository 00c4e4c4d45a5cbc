package io.github.melrivel.config;

/**
 * The whole mod configuration: one ClientConfig and one ServerConfig, both starting at their
 * defaults. The getters return the held objects, so settings are changed on them in place.
 */
public class ModConfig {
    private final ClientConfig client = new ClientConfig();
    private final ServerConfig server = new ServerConfig();

    public ModConfig() {}

    public ClientConfig getClient() {
        return client;
    }

    public ServerConfig getServer() {
        return server;
    }
}
