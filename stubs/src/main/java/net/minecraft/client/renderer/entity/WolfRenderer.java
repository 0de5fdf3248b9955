// Stand-in for Minecraft 1.21.1's WolfRenderer: only what this project calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.model.EntityModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Wolf;

/** Draws a wolf (or a mod's wolf) with the wolf model, tame wolves with the tame texture. */
public class WolfRenderer extends LivingEntityRenderer<Wolf, EntityModel<Wolf>> {
    public WolfRenderer(EntityRendererProvider.Context context) {
        super(context, new EntityModel<>() {
            @Override public void setupAnim(Wolf wolf, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {}
            @Override public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {}
        }, 0.5F);
    }

    @Override
    public ResourceLocation getTextureLocation(Wolf wolf) {
        return ResourceLocation.withDefaultNamespace(wolf.isTame() ? "textures/entity/wolf/wolf_tame.png" : "textures/entity/wolf/wolf.png");
    }
}
