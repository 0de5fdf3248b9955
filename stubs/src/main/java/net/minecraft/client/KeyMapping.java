// Stand-in for Minecraft 1.21.1's KeyMapping: only what this project calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A named key binding: the key it is bound to, whether it is held, and how many presses wait to be consumed. */
public class KeyMapping implements Comparable<KeyMapping> {
    private static final Map<String, KeyMapping> ALL = new ConcurrentHashMap<>();
    private static final List<KeyMapping> ORDER = new ArrayList<>();

    private final String name;
    private final String category;
    private final InputConstants.Key defaultKey;
    private InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this(name, InputConstants.Type.KEYSYM, keyCode, category);
    }

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.category = category;
        this.defaultKey = type.getOrCreate(keyCode);
        this.key = defaultKey;
        ALL.put(name, this);
        synchronized (ORDER) { ORDER.add(this); }
    }

    /** Press (or release) every binding bound to the key. */
    public static void set(InputConstants.Key key, boolean down) {
        for (KeyMapping mapping : all()) if (mapping.key.equals(key)) mapping.setDown(down);
    }

    /** A press of the key: counts one click on every binding bound to it. */
    public static void click(InputConstants.Key key) {
        for (KeyMapping mapping : all()) if (mapping.key.equals(key)) mapping.clickCount++;
    }

    /** Re-reads the held state of every binding from the keys held now (none in the stand-in window). */
    public static void setAll() {
        for (KeyMapping mapping : all()) mapping.setDown(false);
    }

    public static void releaseAll() {
        for (KeyMapping mapping : all()) mapping.release();
    }

    private static List<KeyMapping> all() {
        synchronized (ORDER) { return new ArrayList<>(ORDER); }
    }

    public static KeyMapping get(String name) { return ALL.get(name); }

    public boolean isDown() { return isDown; }

    public void setDown(boolean down) { this.isDown = down; }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    private void release() {
        clickCount = 0;
        setDown(false);
    }

    public String getName() { return name; }

    public InputConstants.Key getKey() { return key; }

    public boolean matches(int keyCode, int scanCode) {
        if (keyCode == InputConstants.UNKNOWN_CODE) {
            return key.getType() == InputConstants.Type.SCANCODE && key.getValue() == scanCode;
        }
        return key.getType() == InputConstants.Type.KEYSYM && key.getValue() == keyCode;
    }

    @Override public int compareTo(KeyMapping other) {
        int c = category.compareTo(other.category);
        return c != 0 ? c : name.compareTo(other.name);
    }
}
