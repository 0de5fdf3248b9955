// Stand-in for Minecraft 1.21.1's ItemTransform: only what this project calls.
package net.minecraft.client.renderer.block.model;

import org.joml.Vector3f;

/** One display transform of an item model: rotation (degrees), translation and scale. */
public class ItemTransform {
    public static final ItemTransform NO_TRANSFORM = new ItemTransform(new Vector3f(), new Vector3f(), new Vector3f(1.0F, 1.0F, 1.0F));

    public final Vector3f rotation;
    public final Vector3f translation;
    public final Vector3f scale;

    public ItemTransform(Vector3f rotation, Vector3f translation, Vector3f scale) {
        this.rotation = new Vector3f(rotation);
        this.translation = new Vector3f(translation);
        this.scale = new Vector3f(scale);
    }
}
