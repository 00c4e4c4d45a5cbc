// Stand-in for the loader API's server start and stop events.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

/**
 * Unlike Fabric's class, only starting and stopping; no started or stopped events.
 */
public final class ServerLifecycleEvents {
    public static final Event<ServerStarting> SERVER_STARTING = new Event<>(callbacks -> server -> {
        for (ServerStarting callback : callbacks) callback.onServerStarting(server);
    });
    public static final Event<ServerStopping> SERVER_STOPPING = new Event<>(callbacks -> server -> {
        for (ServerStopping callback : callbacks) callback.onServerStopping(server);
    });

    public interface ServerStarting {
        void onServerStarting(MinecraftServer server);
    }

    public interface ServerStopping {
        void onServerStopping(MinecraftServer server);
    }
}
