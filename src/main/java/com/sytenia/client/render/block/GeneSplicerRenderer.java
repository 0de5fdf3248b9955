package com.sytenia.client.render.block;

import com.blib.api.client.render.v1.block.AzBlockEntityRenderer;
import com.blib.api.client.render.v1.block.AzBlockEntityRendererConfig;
import com.sytenia.HumanResources;
import com.sytenia.client.animation.block.GeneSplicerAnimator;
import com.sytenia.common.gameplay.gene.machine.splicer.GeneSplicerBlock;
import com.sytenia.common.gameplay.gene.machine.splicer.GeneSplicerBlockEntity;

import net.minecraft.resources.ResourceLocation;

/**
 * Block entity renderer of the gene splicer: one model for every edition, the texture of the block's
 * edition (as the item renderers pick theirs), and the splicer's animator.
 */
public class GeneSplicerRenderer extends AzBlockEntityRenderer<GeneSplicerBlockEntity> {
    public static final String NAME = "gene_splicer";
    private static final ResourceLocation MODEL_LOCATION = HumanResources.blockGeoModelLocation(NAME);

    public GeneSplicerRenderer() {
        super(AzBlockEntityRendererConfig.<GeneSplicerBlockEntity>builder(machine -> MODEL_LOCATION, GeneSplicerRenderer::textureFor)
                .setAnimatorProvider(GeneSplicerAnimator::new)
                .build());
    }

    /** A block entity under another block (none placed yet) shows the bare edition. */
    private static ResourceLocation textureFor(GeneSplicerBlockEntity machine) {
        String edition = machine.getBlockState().getBlock() instanceof GeneSplicerBlock block
                ? block.edition().id : GeneSplicerBlock.Edition.BARE.id;
        return HumanResources.blockTextureLocation(edition);
    }
}
