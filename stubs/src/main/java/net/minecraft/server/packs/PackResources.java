// Stand-in for Minecraft 1.21.1's PackResources: only what this project calls (one opened pack, by its id).
package net.minecraft.server.packs;

public interface PackResources {
    String packId();
}
