// Stand-in for Minecraft 1.21.1's NarratableEntry: only what this project calls.
package net.minecraft.client.gui.narration;

/** Something the narrator can read (the stand-in has no narrator). */
public interface NarratableEntry {
}
