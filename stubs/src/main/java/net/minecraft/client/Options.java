// Stand-in for Minecraft 1.21.1's Options: only what this project calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.io.File;

/** The client settings with the standard key bindings (GLFW key codes of the default layout). */
public class Options {
    public final KeyMapping keyUp = new KeyMapping("key.forward", 87, "key.categories.movement");
    public final KeyMapping keyLeft = new KeyMapping("key.left", 65, "key.categories.movement");
    public final KeyMapping keyDown = new KeyMapping("key.back", 83, "key.categories.movement");
    public final KeyMapping keyRight = new KeyMapping("key.right", 68, "key.categories.movement");
    public final KeyMapping keyJump = new KeyMapping("key.jump", 32, "key.categories.movement");
    public final KeyMapping keyShift = new KeyMapping("key.sneak", 340, "key.categories.movement");
    public final KeyMapping keySprint = new KeyMapping("key.sprint", 341, "key.categories.movement");
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", 69, "key.categories.inventory");
    public final KeyMapping keyDrop = new KeyMapping("key.drop", 81, "key.categories.inventory");
    public final KeyMapping keyChat = new KeyMapping("key.chat", 84, "key.categories.multiplayer");
    public final KeyMapping keyAttack = new KeyMapping("key.attack", InputConstants.Type.MOUSE, 0, "key.categories.gameplay");
    public final KeyMapping keyUse = new KeyMapping("key.use", InputConstants.Type.MOUSE, 1, "key.categories.gameplay");
    public final KeyMapping keyPickItem = new KeyMapping("key.pickItem", InputConstants.Type.MOUSE, 2, "key.categories.gameplay");
    public final KeyMapping[] keyHotbarSlots = new KeyMapping[9];
    public KeyMapping[] keyMappings;
    public boolean hideGui;
    public float fov = 70.0F;
    private CameraType cameraType = CameraType.FIRST_PERSON;
    private final OptionInstance<Boolean> entityShadows = new OptionInstance<>("options.entityShadows", true);
    private final OptionInstance<ParticleStatus> particles = new OptionInstance<>("options.particles", ParticleStatus.ALL);
    private final OptionInstance<Double> sensitivity = new OptionInstance<>("options.sensitivity", 0.5);
    private final OptionInstance<Integer> guiScale = new OptionInstance<>("options.guiScale", 0);
    private final OptionInstance<Boolean> autoJump = new OptionInstance<>("options.autoJump", false);

    /**
     * The game directory is ignored and no saved settings are read, whereas Minecraft loads
     * options.txt from that directory when it builds its options.
     */
    public Options(Minecraft minecraft, File gameDirectory) {
        for (int i = 0; i < 9; i++) keyHotbarSlots[i] = new KeyMapping("key.hotbar." + (i + 1), 49 + i, "key.categories.inventory");
        KeyMapping[] fixed = {keyAttack, keyUse, keyUp, keyLeft, keyDown, keyRight, keyJump, keyShift, keySprint, keyDrop,
                keyInventory, keyChat, keyPickItem};
        keyMappings = new KeyMapping[fixed.length + 9];
        System.arraycopy(fixed, 0, keyMappings, 0, fixed.length);
        System.arraycopy(keyHotbarSlots, 0, keyMappings, fixed.length, 9);
    }

    public CameraType getCameraType() { return cameraType; }

    public OptionInstance<Boolean> entityShadows() { return entityShadows; }

    public OptionInstance<ParticleStatus> particles() { return particles; }

    public OptionInstance<Double> sensitivity() { return sensitivity; }

    public OptionInstance<Integer> guiScale() { return guiScale; }

    public OptionInstance<Boolean> autoJump() { return autoJump; }

    /**
     * Saving does nothing in this stub; Minecraft writes the settings to options.txt.
     */
    public void save() {}
}
