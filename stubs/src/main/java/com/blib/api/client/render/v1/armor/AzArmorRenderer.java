// Stand-in for BLib's AzArmorRenderer: only what this project calls.
package com.blib.api.client.render.v1.armor;

import com.blib.api.client.render.v1.AzRendererConfig;
import com.blib.api.client.render.v1.armor.pipeline.AzArmorRendererPipeline;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

/** Draws worn armour with a baked model through its pipeline. */
public class AzArmorRenderer {
    private final AzArmorRendererConfig config;
    protected final AzArmorRendererPipeline rendererPipeline;

    public AzArmorRenderer(AzArmorRendererConfig config) {
        this.config = config;
        this.rendererPipeline = createPipeline(config);
    }

    protected AzArmorRendererPipeline createPipeline(AzRendererConfig config) {
        return new AzArmorRendererPipeline(config, this);
    }

    public AzArmorRendererConfig config() { return config; }

    public ResourceLocation textureLocation() { return config.textureLocation(null, ItemStack.EMPTY); }

    /** Draws the stack worn in the slot by the entity. */
    public void render(ItemStack stack, Entity wearer, EquipmentSlot slot, PoseStack poseStack, MultiBufferSource buffers,
                       int packedLight, int packedOverlay, float partialTick) {
        rendererPipeline.render(poseStack, stack, wearer, buffers, partialTick, packedLight, packedOverlay);
    }
}
