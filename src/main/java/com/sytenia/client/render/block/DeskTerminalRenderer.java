/*
 * Configures the desk terminal's block-entity renderer entirely through its config: the geometry
 * model and texture both come from the shared name, and an auto-glowing layer is added. It has no
 * render logic of its own, so all drawing is inherited from the base renderer.
 */
package com.sytenia.client.render.block;

import com.blib.api.client.render.v1.block.AzBlockEntityRenderer;
import com.blib.api.client.render.v1.block.AzBlockEntityRendererConfig;
import com.blib.api.client.render.v1.layer.AzAutoGlowingLayer;
import com.sytenia.HumanResources;
import com.sytenia.common.gameplay.block.entity.power.impl.DeskTerminalBlockEntity;

import net.minecraft.resources.ResourceLocation;

public class DeskTerminalRenderer extends AzBlockEntityRenderer<DeskTerminalBlockEntity> {

    public static final String NAME = "desk_terminal";
    private static final ResourceLocation GEO = HumanResources.blockGeoModelLocation(NAME);
    private static final ResourceLocation TEX = HumanResources.blockTextureLocation(NAME);

    public DeskTerminalRenderer() {
        super(AzBlockEntityRendererConfig.builder(GEO, TEX)
            .addRenderLayer(new AzAutoGlowingLayer())
            .build());
    }
}
