// Stand-in for GeckoLib's GeoEntityRenderer: only the two steps that this project's client mixin targets.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public class GeoEntityRenderer<T extends Entity> {

    /** The render types of the layers drawn over the model. */
    public final List<RenderType> renderLayers = new ArrayList<>();

    public RenderType getRenderType(T animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        return RenderType.entityCutoutNoCull(texture);
    }

    /** Draws each layer into its own buffer. */
    public void applyRenderLayers(PoseStack poseStack, T animatable, Object bakedModel, RenderType renderType, MultiBufferSource bufferSource,
                                  VertexConsumer buffer, float partialTick, int packedLight, int packedOverlay) {
        for (RenderType layer : renderLayers) bufferSource.getBuffer(layer);
    }
}
