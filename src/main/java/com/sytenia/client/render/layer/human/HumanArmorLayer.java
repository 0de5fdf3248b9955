/*
 * Runs once per model in the whole-model pass. For head, chest, legs and feet in turn, it finds
 * the worn item's registered armour renderer and passes it the pipeline context's pose stack,
 * buffers, light, overlay and partial tick.
 */
package com.sytenia.client.render.layer.human;

import com.blib.api.client.model.v1.AzBone;
import com.blib.api.client.render.v1.AzRendererPipelineContext;
import com.blib.api.client.render.v1.armor.AzArmorRenderer;
import com.blib.api.client.render.v1.armor.AzArmorRendererRegistry;
import com.blib.api.client.render.v1.layer.AzRenderLayer;
import com.sytenia.common.gameplay.entity.living.human.AbstractHuman;

import java.util.UUID;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

/**
 * The armour a human wears: each worn piece that has a BLib armour renderer is drawn by it on the
 * human. Pieces without one are not drawn.
 */
public class HumanArmorLayer<T extends AbstractHuman> implements AzRenderLayer<UUID, T> {

    /**
     * This order is the draw order. The hand slots are not listed, so held items never reach this
     * layer.
     */
    private static final EquipmentSlot[] ARMOR_SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
    };

    @Override
    public void preRender(AzRendererPipelineContext<UUID, T> context) {}

    /**
     * Both hooks are empty, so nothing is drawn before the model or per bone.
     */
    @Override
    public void renderForBone(AzRendererPipelineContext<UUID, T> context, AzBone bone) {}

    @Override
    public void render(AzRendererPipelineContext<UUID, T> context) {
        T human = context.animatable();
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            ItemStack stack = human.getItemBySlot(slot);
            if (stack.isEmpty()) continue;
            // Null means no BLib armour renderer is registered for this item, so the piece is
            // skipped.
            AzArmorRenderer renderer = AzArmorRendererRegistry.getOrNull(stack.getItem());
            if (renderer == null) continue;
            // It gets the body's own light and overlay, so armour shares the model's lighting and
            // hurt tint.
            renderer.render(stack, human, slot, context.poseStack(), context.multiBufferSource(),
                    context.packedLight(), context.packedOverlay(), context.partialTick());
        }
    }
}
