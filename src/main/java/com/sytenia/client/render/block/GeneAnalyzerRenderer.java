package com.sytenia.client.render.block;

import com.blib.api.client.render.v1.block.AzBlockEntityRenderer;
import com.blib.api.client.render.v1.block.AzBlockEntityRendererConfig;
import com.sytenia.HumanResources;
import com.sytenia.client.animation.block.GeneAnalyzerAnimator;
import com.sytenia.common.gameplay.gene.machine.analyzer.GeneAnalyzerBlock;
import com.sytenia.common.gameplay.gene.machine.analyzer.GeneAnalyzerBlockEntity;

import net.minecraft.resources.ResourceLocation;

/**
 * Block entity renderer of the gene analyzer: one model for every edition, the texture of the block's
 * edition (as the item renderers pick theirs), and the analyzer's animator.
 */
public class GeneAnalyzerRenderer extends AzBlockEntityRenderer<GeneAnalyzerBlockEntity> {
    public static final String NAME = "gene_analyzer";
    private static final ResourceLocation MODEL_LOCATION = HumanResources.blockGeoModelLocation(NAME);

    public GeneAnalyzerRenderer() {
        super(AzBlockEntityRendererConfig.<GeneAnalyzerBlockEntity>builder(machine -> MODEL_LOCATION, GeneAnalyzerRenderer::textureFor)
                .setAnimatorProvider(GeneAnalyzerAnimator::new)
                .build());
    }

    /** A block entity under another block (none placed yet) shows the bare edition. */
    private static ResourceLocation textureFor(GeneAnalyzerBlockEntity machine) {
        String edition = machine.getBlockState().getBlock() instanceof GeneAnalyzerBlock block
                ? block.edition().id : GeneAnalyzerBlock.Edition.BARE.id;
        return HumanResources.blockTextureLocation(edition);
    }
}
