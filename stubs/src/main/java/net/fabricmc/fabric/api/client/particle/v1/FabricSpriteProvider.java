// Stand-in for Fabric API's FabricSpriteProvider: only what this project calls.
package net.fabricmc.fabric.api.client.particle.v1;

import net.minecraft.client.particle.SpriteSet;

/** The sprites of a particle type, handed to its factory. */
public interface FabricSpriteProvider extends SpriteSet {
}
