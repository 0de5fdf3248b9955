// Stand-in for Minecraft 1.21.1's ItemTransforms: only what this project calls.
package net.minecraft.client.renderer.block.model;

/** The display transforms of an item model, one per display context. */
public class ItemTransforms {
    public static final ItemTransforms NO_TRANSFORMS = new ItemTransforms();

    public final ItemTransform head = ItemTransform.NO_TRANSFORM;
    public final ItemTransform gui = ItemTransform.NO_TRANSFORM;
    public final ItemTransform ground = ItemTransform.NO_TRANSFORM;
    public final ItemTransform fixed = ItemTransform.NO_TRANSFORM;

}
