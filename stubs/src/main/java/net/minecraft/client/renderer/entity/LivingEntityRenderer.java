// Stand-in for Minecraft 1.21.1's LivingEntityRenderer: only what this project calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

/** Draws a living entity's model and its layers: the model is posed and each layer is called (nothing is emitted). */
public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T>
        implements RenderLayerParent<T, M> {
    protected M model;
    protected final List<RenderLayer<T, M>> layers = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        this.shadowRadius = shadowRadius;
    }

    protected final boolean addLayer(RenderLayer<T, M> layer) { return layers.add(layer); }

    @Override public M getModel() { return model; }

    public List<RenderLayer<T, M>> layers() { return layers; }

    @Override
    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.pushPose();
        float bodyRot = Mth.rotLerp(partialTick, entity.yBodyRotO, entity.yBodyRot);
        float headRot = Mth.rotLerp(partialTick, entity.yHeadRotO, entity.yHeadRot);
        float netHeadYaw = headRot - bodyRot;
        float headPitch = Mth.lerp(partialTick, entity.xRotO, entity.getXRot());
        float ageInTicks = entity.tickCount + partialTick;
        float limbSpeed = entity.walkAnimation.speed(partialTick);
        float limbPos = entity.walkAnimation.position(partialTick);
        // Minecraft also sets the model's riding and young flags, rotates and scales the pose
        // stack and draws the model before the layers; here the model is only posed, with no
        // transforms.
        model.prepareMobModel(entity, limbPos, limbSpeed, partialTick);
        model.setupAnim(entity, limbPos, limbSpeed, ageInTicks, netHeadYaw, headPitch);
        if (!entity.isSpectator()) {
            for (RenderLayer<T, M> layer : layers) {
                layer.render(poseStack, buffer, packedLight, entity, limbPos, limbSpeed, partialTick, ageInTicks, netHeadYaw, headPitch);
            }
        }
        poseStack.popPose();
        super.render(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }
}
