// Stand-in for BLib's AzModelRenderer: only what this project calls.
package com.blib.api.client.render.v1;

import com.blib.api.client.animation.v1.animator.AzAnimator;
import com.blib.api.client.model.v1.AzBone;
import com.blib.internal.client.model.GeoCube;
import com.blib.internal.client.model.GeoQuad;
import com.blib.internal.client.model.GeoVertex;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.RenderType;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Emits a baked model's bones: each visible bone is transformed, its cubes' quads are sent to the
 * buffer (into nothing in the stand-in), the layers get a per-bone call, then its children follow.
 */
public class AzModelRenderer<K, T> {
    protected final AzRendererPipeline<K, T> rendererPipeline;
    protected final AzLayerRenderer<K, T> layerRenderer;

    public AzModelRenderer(AzRendererPipeline<K, T> rendererPipeline, AzLayerRenderer<K, T> layerRenderer) {
        this.rendererPipeline = rendererPipeline;
        this.layerRenderer = layerRenderer;
    }

    @SuppressWarnings("unchecked")
    void handleAnimationStep(AzAnimator<?, T> animator, T animatable, float partialTick) {
        handleAnimation((AzAnimator<K, T>) (AzAnimator<?, ?>) animator, animatable, partialTick);
    }

    /** Poses the model for this frame. */
    protected void handleAnimation(AzAnimator<K, T> animator, T animatable, float partialTick) {
        animator.animate(animatable, partialTick);
    }

    public void render(AzRendererPipelineContext<K, T> context, boolean isReRender) {
        Matrix4f modelOrigin = new Matrix4f(context.poseStack().last().pose());
        for (AzBone bone : context.bakedModel().getTopLevelBones()) renderRecursively(context, bone, isReRender, modelOrigin);
    }

    protected void renderRecursively(AzRendererPipelineContext<K, T> context, AzBone bone, boolean isReRender, Matrix4f modelOrigin) {
        T animatable = context.animatable();
        if (bone.isHidden() || rendererPipeline.config().isBoneHidden(bone, animatable)) return;
        PoseStack poseStack = context.poseStack();
        poseStack.pushPose();
        poseStack.mulPose(bone.localTransform());
        if (bone.isTrackingMatrices()) {
            Matrix4f world = new Matrix4f(poseStack.last().pose());
            bone.setWorldSpaceMatrix(world);
            bone.setLocalSpaceMatrix(new Matrix4f(modelOrigin).invert().mul(world));
        }
        VertexConsumer buffer = getOrRefreshRenderBuffer(isReRender, context, bone);
        if (buffer != null) renderCubes(context, bone, buffer);
        if (!isReRender) layerRenderer.applyRenderLayersForBone(context, bone);
        for (AzBone child : bone.getChildBones()) renderRecursively(context, child, isReRender, modelOrigin);
        poseStack.popPose();
    }

    /** The buffer a bone is drawn into: the bone's own render type when it overrides one, else the context's. */
    protected VertexConsumer getOrRefreshRenderBuffer(boolean isReRender, AzRendererPipelineContext<K, T> context, AzBone bone) {
        if (!isReRender) {
            RenderType override = rendererPipeline.config().boneRenderType(context.animatable(), bone);
            if (override != null) return context.multiBufferSource().getBuffer(override);
        }
        return context.vertexConsumer();
    }

    protected void renderCubes(AzRendererPipelineContext<K, T> context, AzBone bone, VertexConsumer buffer) {
        PoseStack.Pose pose = context.poseStack().last();
        int color = context.renderColor();
        for (GeoCube cube : bone.getCubes()) {
            GeoCube.Bounds b = cube.bounds();
            boolean flat = b.extentX() == 0 || b.extentY() == 0 || b.extentZ() == 0;
            if (flat && context.skipFlatCubes()) continue;
            Matrix4f cubePose = cube.transform().identity() ? pose.pose() : new Matrix4f(pose.pose()).mul(cube.transform().pose());
            for (GeoQuad quad : cube.quads()) {
                if (quad == null) continue;
                Vector3f normal = pose.transformNormal(quad.normal(), new Vector3f());
                for (GeoVertex vertex : quad.vertices()) {
                    Vector3f p = cubePose.transformPosition(vertex.position(), new Vector3f());
                    buffer.addVertex(p.x(), p.y(), p.z(), color, vertex.texU(), vertex.texV(), context.packedOverlay(),
                            context.packedLight(), normal.x(), normal.y(), normal.z());
                }
            }
        }
    }
}
