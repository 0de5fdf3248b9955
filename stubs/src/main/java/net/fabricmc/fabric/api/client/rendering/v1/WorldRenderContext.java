// Stand-in for Fabric API's WorldRenderContext: only what this project calls.
package net.fabricmc.fabric.api.client.rendering.v1;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Camera;
import net.minecraft.client.renderer.MultiBufferSource;

/** What a world render event hands its listeners. */
public interface WorldRenderContext {
    PoseStack matrixStack();

    MultiBufferSource consumers();

    Camera camera();
}
