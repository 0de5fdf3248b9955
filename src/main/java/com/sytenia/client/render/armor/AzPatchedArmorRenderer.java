/*
 * Gives armor renderers a pipeline whose context returns white as the render colour for every item
 * stack, partial tick and packed light. Subclasses supply the configuration and everything else
 * the base armor renderer needs.
 */
package com.sytenia.client.render.armor;

import com.blib.api.client.render.v1.AzRendererConfig;
import com.blib.api.client.render.v1.AzRendererPipeline;
import com.blib.api.client.render.v1.AzRendererPipelineContext;
import com.blib.api.client.render.v1.armor.AzArmorRenderer;
import com.blib.api.client.render.v1.armor.AzArmorRendererConfig;
import com.blib.api.client.render.v1.armor.pipeline.AzArmorRendererPipeline;
import com.blib.api.client.render.v1.armor.pipeline.AzArmorRendererPipelineContext;
import com.blib.api.common.color.v1.Color;

import java.util.UUID;

import net.minecraft.world.item.ItemStack;

public abstract class AzPatchedArmorRenderer extends AzArmorRenderer {
    public AzPatchedArmorRenderer(AzArmorRendererConfig config) {
        super(config);
    }

    @Override
    protected AzArmorRendererPipeline createPipeline(AzRendererConfig config) {
        // The pipeline and its context are anonymous subclasses. Only the colour lookup is
        // overridden, and all other pipeline behaviour comes from the base classes.
        return new AzArmorRendererPipeline(config, this) {
            @Override
            protected AzRendererPipelineContext<UUID, ItemStack> createContext(AzRendererPipeline<UUID, ItemStack> rendererPipeline) {
                return new AzArmorRendererPipelineContext(rendererPipeline) {
                    @Override
                    public Color getRenderColor(ItemStack animatable, float partialTick, int packedLight) {
                        // Constant white, so any colour carried by the stack is not applied here.
                        return Color.WHITE;
                    }
                };
            }
        };
    }
}
