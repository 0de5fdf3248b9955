/*
 * Renders the canister's geo model with one fixed model and texture for every canister, draws
 * CanisterFluidLayer on top, and gives the renderer a bone visibility filter that picks out the
 * fill bones.
 */
package com.sytenia.client.render.block;

import com.blib.api.client.model.v1.AzBone;
import com.blib.api.client.render.v1.block.AzBlockEntityRenderer;
import com.blib.api.client.render.v1.block.AzBlockEntityRendererConfig;
import com.sytenia.HumanResources;
import com.sytenia.client.render.layer.CanisterFluidLayer;
import com.sytenia.common.gameplay.block.entity.CanisterBlockEntity;

import net.minecraft.resources.ResourceLocation;

public class CanisterBlockRenderer extends AzBlockEntityRenderer<CanisterBlockEntity> {

    public static final String NAME = "canister";
    private static final ResourceLocation MODEL_LOCATION = HumanResources.blockGeoModelLocation(NAME);
    private static final ResourceLocation TEXTURE = HumanResources.blockTextureLocation(NAME);

    public CanisterBlockRenderer() {
        super(config());
    }

    /**
     * Builds the config once per renderer. The filter reads only the bone's name and never the
     * canister, so every canister gets the same bones selected whatever its contents.
     */
    private static AzBlockEntityRendererConfig<CanisterBlockEntity> config() {
        AzBlockEntityRendererConfig.Builder<CanisterBlockEntity> builder = AzBlockEntityRendererConfig.builder(blockEntity -> MODEL_LOCATION, blockEntity -> TEXTURE);
        builder.addRenderLayer(new CanisterFluidLayer());
        // The filter matches the fill bones by their "gFill_" name prefix.
        builder.setBoneVisibilityFilter((AzBone bone, CanisterBlockEntity canister) -> bone.getName().startsWith("gFill_"));
        return builder.build();
    }

}
