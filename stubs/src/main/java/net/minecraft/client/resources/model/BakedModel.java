// Stand-in for Minecraft 1.21.1's BakedModel: only what this project calls.
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.block.model.ItemTransforms;

/** A model ready to draw; the stand-in keeps its display transforms only. */
public interface BakedModel {
    BakedModel EMPTY = () -> ItemTransforms.NO_TRANSFORMS;

    ItemTransforms getTransforms();

}
