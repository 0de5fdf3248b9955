// Stand-in for Minecraft 1.21.1's ItemRenderer: only what this project calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.blib.api.client.render.v1.item.AzItemRenderer;
import com.blib.internal.client.BLibClientRegistrations;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Draws item stacks: stacks with a BLib item renderer go through it (animating it); nothing is emitted. */
public class ItemRenderer {
    public BakedModel getModel(ItemStack stack, Level level, LivingEntity entity, int seed) { return BakedModel.EMPTY; }

    public void renderStatic(ItemStack stack, ItemDisplayContext context, int packedLight, int packedOverlay, PoseStack poseStack,
                             MultiBufferSource buffer, Level level, int seed) {
        renderStatic(null, stack, context, false, poseStack, buffer, level, packedLight, packedOverlay, seed);
    }

    public void renderStatic(LivingEntity entity, ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack poseStack,
                             MultiBufferSource buffer, Level level, int packedLight, int packedOverlay, int seed) {
        if (stack.isEmpty()) return;
        render(stack, context, leftHand, poseStack, buffer, packedLight, packedOverlay, getModel(stack, level, entity, seed));
    }

    /**
     * Minecraft draws the baked model's quads with its display transform; here the model and
     * leftHand are ignored and only the item's BLib renderer draws, at partial tick 0.
     */
    public void render(ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack poseStack, MultiBufferSource buffer,
                       int packedLight, int packedOverlay, BakedModel model) {
        if (stack.isEmpty()) return;
        AzItemRenderer renderer = BLibClientRegistrations.itemRenderer(stack.getItem());
        if (renderer != null) renderer.renderByItem(stack, context, poseStack, buffer, packedLight, packedOverlay, 0.0F);
    }
}
