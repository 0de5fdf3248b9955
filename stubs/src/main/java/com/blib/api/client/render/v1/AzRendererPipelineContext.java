// Stand-in for BLib's AzRendererPipelineContext: only what this project calls.
package com.blib.api.client.render.v1;

import com.blib.api.client.model.v1.AzBakedModel;
import com.blib.api.common.color.v1.Color;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/** The state of one draw of a BLib renderer: what is drawn, where, into which buffer and how. */
public class AzRendererPipelineContext<K, T> {
    private final AzRendererPipeline<K, T> rendererPipeline;
    private T animatable;
    private Entity currentEntity;
    private AzBakedModel bakedModel = AzBakedModel.EMPTY;
    private MultiBufferSource multiBufferSource;
    private PoseStack poseStack;
    private RenderType renderType;
    private VertexConsumer vertexConsumer;
    private float partialTick;
    private int packedLight;
    private int packedOverlay;
    private int renderColor = 0xFFFFFFFF;
    private boolean skipFlatCubes;
    private ResourceLocation textureOverride;

    public AzRendererPipelineContext(AzRendererPipeline<K, T> rendererPipeline) { this.rendererPipeline = rendererPipeline; }

    /** Fills the context for one draw. */
    public void populate(T animatable, Entity currentEntity, AzBakedModel bakedModel, MultiBufferSource buffers, PoseStack poseStack,
                         RenderType renderType, VertexConsumer consumer, float partialTick, int packedLight, int packedOverlay) {
        this.animatable = animatable;
        this.currentEntity = currentEntity;
        this.bakedModel = bakedModel;
        this.multiBufferSource = buffers;
        this.poseStack = poseStack;
        this.renderType = renderType;
        this.vertexConsumer = consumer;
        this.partialTick = partialTick;
        this.packedLight = packedLight;
        this.packedOverlay = packedOverlay;
        this.renderColor = getRenderColor(animatable, partialTick, packedLight).argb();
        this.textureOverride = null;
    }

    /** The colour the model is drawn with (opaque white unless a renderer says otherwise). */
    public Color getRenderColor(T animatable, float partialTick, int packedLight) { return Color.WHITE; }

    public AzRendererPipeline<K, T> rendererPipeline() { return rendererPipeline; }
    public T animatable() { return animatable; }
    public Entity currentEntity() { return currentEntity; }
    public AzBakedModel bakedModel() { return bakedModel; }
    public MultiBufferSource multiBufferSource() { return multiBufferSource; }
    public PoseStack poseStack() { return poseStack; }
    public RenderType renderType() { return renderType; }
    public VertexConsumer vertexConsumer() { return vertexConsumer; }
    public float partialTick() { return partialTick; }
    public int packedLight() { return packedLight; }
    public int packedOverlay() { return packedOverlay; }
    public int renderColor() { return renderColor; }
    public boolean skipFlatCubes() { return skipFlatCubes; }

    public void setRenderType(RenderType renderType) { this.renderType = renderType; }
    public void setVertexConsumer(VertexConsumer vertexConsumer) { this.vertexConsumer = vertexConsumer; }
    public void setPackedLight(int packedLight) { this.packedLight = packedLight; }
    public void setPackedOverlay(int packedOverlay) { this.packedOverlay = packedOverlay; }
    public void setRenderColor(int renderColor) { this.renderColor = renderColor; }
    public void setSkipFlatCubes(boolean skip) { this.skipFlatCubes = skip; }
    public void setTextureOverride(ResourceLocation texture) { this.textureOverride = texture; }
}
