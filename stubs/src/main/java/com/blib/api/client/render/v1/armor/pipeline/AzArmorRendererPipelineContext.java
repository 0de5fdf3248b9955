// Stand-in for BLib's AzArmorRendererPipelineContext: only what this project calls.
package com.blib.api.client.render.v1.armor.pipeline;

import com.blib.api.client.render.v1.AzRendererPipeline;
import com.blib.api.client.render.v1.AzRendererPipelineContext;
import java.util.UUID;
import net.minecraft.world.item.ItemStack;

/** The draw state of an armour piece. */
public class AzArmorRendererPipelineContext extends AzRendererPipelineContext<UUID, ItemStack> {
    public AzArmorRendererPipelineContext(AzRendererPipeline<UUID, ItemStack> rendererPipeline) { super(rendererPipeline); }
}
