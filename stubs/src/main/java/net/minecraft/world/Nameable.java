// Stand-in for Minecraft 1.21.1's Nameable: only what this project calls.
package net.minecraft.world;

import net.minecraft.network.chat.Component;

public interface Nameable {
    Component getName();

    default Component getDisplayName() { return getName(); }
}
