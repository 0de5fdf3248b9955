package com.sytenia.client.render.block;

import com.blib.api.client.render.v1.block.AzBlockEntityRenderer;
import com.blib.api.client.render.v1.block.AzBlockEntityRendererConfig;
import com.sytenia.HumanResources;
import com.sytenia.client.animation.block.GeneSeparatorAnimator;
import com.sytenia.common.gameplay.gene.machine.separator.GeneSeparatorBlock;
import com.sytenia.common.gameplay.gene.machine.separator.GeneSeparatorBlockEntity;

import net.minecraft.resources.ResourceLocation;

/**
 * Block entity renderer of the gene separator: one model for every edition, the texture of the block's
 * edition (as the item renderers pick theirs), and the separator's animator.
 */
public class GeneSeparatorRenderer extends AzBlockEntityRenderer<GeneSeparatorBlockEntity> {
    public static final String NAME = "gene_separator";
    private static final ResourceLocation MODEL_LOCATION = HumanResources.blockGeoModelLocation(NAME);

    public GeneSeparatorRenderer() {
        super(AzBlockEntityRendererConfig.<GeneSeparatorBlockEntity>builder(machine -> MODEL_LOCATION, GeneSeparatorRenderer::textureFor)
                .setAnimatorProvider(GeneSeparatorAnimator::new)
                .build());
    }

    /** A block entity under another block (none placed yet) shows the bare edition. */
    private static ResourceLocation textureFor(GeneSeparatorBlockEntity machine) {
        String edition = machine.getBlockState().getBlock() instanceof GeneSeparatorBlock block
                ? block.edition().id : GeneSeparatorBlock.Edition.BARE.id;
        return HumanResources.blockTextureLocation(edition);
    }
}
