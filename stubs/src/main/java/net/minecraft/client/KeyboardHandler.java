// Stand-in for Minecraft 1.21.1's KeyboardHandler: only what this project calls.
package net.minecraft.client;

/** The keyboard: the stand-in keeps the clipboard text in memory. */
public class KeyboardHandler {
    private String clipboard = "";

    public KeyboardHandler(Minecraft minecraft) {}

    public String getClipboard() { return clipboard; }

    public void setClipboard(String text) { this.clipboard = text == null ? "" : text; }
}
