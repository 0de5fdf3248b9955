// Stand-in for Fabric API's KeyBindingHelper: only what this project calls.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.client.KeyMapping;

/** Keeps the key mappings a mod adds to the controls. */
public final class KeyBindingHelper {
    private static final List<KeyMapping> REGISTERED = new CopyOnWriteArrayList<>();

    private KeyBindingHelper() {}

    public static KeyMapping registerKeyBinding(KeyMapping keyMapping) {
        REGISTERED.add(keyMapping);
        return keyMapping;
    }

    /** The key mappings registered so far. */
    public static List<KeyMapping> registered() {
        return List.copyOf(REGISTERED);
    }
}
