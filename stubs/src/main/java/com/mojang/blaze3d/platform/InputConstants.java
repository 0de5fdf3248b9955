// Stand-in for Minecraft 1.21.1's InputConstants: only what this project calls.
package com.mojang.blaze3d.platform;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Key and mouse button codes (GLFW's numbers) and the keys they name. */
public final class InputConstants {
    private InputConstants() {}

    public static final int MOUSE_BUTTON_LEFT = 0;
    public static final int MOUSE_BUTTON_RIGHT = 1;
    public static final int KEY_ESCAPE = 256;
    public static final int KEY_BACKSPACE = 259;
    public static final int KEY_DELETE = 261;
    public static final int KEY_RIGHT = 262;
    public static final int KEY_LEFT = 263;
    public static final int KEY_HOME = 268;
    public static final int KEY_END = 269;
    public static final int UNKNOWN_CODE = -1;
    public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(-1);

    private static final Set<Integer> HELD = ConcurrentHashMap.newKeySet();

    /** Whether the key is held; the stand-in window holds the keys set by setKeyDown. */
    public static boolean isKeyDown(long window, int key) { return HELD.contains(key); }

    public static Key getKey(int keyCode, int scanCode) {
        return keyCode == -1 ? Type.SCANCODE.getOrCreate(scanCode) : Type.KEYSYM.getOrCreate(keyCode);
    }

    public enum Type {
        KEYSYM, SCANCODE, MOUSE;

        private final Map<Integer, Key> keys = new ConcurrentHashMap<>();

        public Key getOrCreate(int value) { return keys.computeIfAbsent(value, v -> new Key(this, v)); }
    }

    public static final class Key {
        private final Type type;
        private final int value;

        private Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        public Type getType() { return type; }

        public int getValue() { return value; }

        /**
         * Names here are built from the type and number, as key.keysym.42 for KEYSYM value 42,
         * whereas Minecraft names keys like key.keyboard.a or key.mouse.left.
         */
        public String getName() { return "key." + type.name().toLowerCase() + "." + value; }

        @Override public String toString() { return getName(); }
    }
}
