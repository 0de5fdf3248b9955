package com.sytenia.client.render.block;

import com.blib.api.client.render.v1.block.AzBlockEntityRenderer;
import com.blib.api.client.render.v1.block.AzBlockEntityRendererConfig;
import com.sytenia.HumanResources;
import com.sytenia.client.animation.block.GeneRecombinatorAnimator;
import com.sytenia.common.gameplay.gene.machine.recombinator.GeneRecombinatorBlock;
import com.sytenia.common.gameplay.gene.machine.recombinator.GeneRecombinatorBlockEntity;

import net.minecraft.resources.ResourceLocation;

/**
 * Block entity renderer of the gene recombinator: one model for every edition, the texture of the block's
 * edition (as the item renderers pick theirs), and the recombinator's animator.
 */
public class GeneRecombinatorRenderer extends AzBlockEntityRenderer<GeneRecombinatorBlockEntity> {
    public static final String NAME = "gene_recombinator";
    private static final ResourceLocation MODEL_LOCATION = HumanResources.blockGeoModelLocation(NAME);

    public GeneRecombinatorRenderer() {
        super(AzBlockEntityRendererConfig.<GeneRecombinatorBlockEntity>builder(machine -> MODEL_LOCATION, GeneRecombinatorRenderer::textureFor)
                .setAnimatorProvider(GeneRecombinatorAnimator::new)
                .build());
    }

    /** A block entity under another block (none placed yet) shows the bare edition. */
    private static ResourceLocation textureFor(GeneRecombinatorBlockEntity machine) {
        String edition = machine.getBlockState().getBlock() instanceof GeneRecombinatorBlock block
                ? block.edition().id : GeneRecombinatorBlock.Edition.BARE.id;
        return HumanResources.blockTextureLocation(edition);
    }
}
