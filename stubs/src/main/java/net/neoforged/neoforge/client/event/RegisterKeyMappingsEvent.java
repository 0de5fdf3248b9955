// Stand-in for NeoForge's RegisterKeyMappingsEvent: only what this project calls.
package net.neoforged.neoforge.client.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Posted on the mod bus on the client: adds a mod's key mappings to the controls. */
public class RegisterKeyMappingsEvent extends Event implements IModBusEvent {
    private static final List<KeyMapping> REGISTERED = new CopyOnWriteArrayList<>();

    public void register(KeyMapping key) {
        REGISTERED.add(key);
    }

    /** The key mappings registered so far. */
    public static List<KeyMapping> registered() {
        return List.copyOf(REGISTERED);
    }
}
