package com.sytenia.client.render.block;

import com.blib.api.client.render.v1.block.AzBlockEntityRenderer;
import com.blib.api.client.render.v1.block.AzBlockEntityRendererConfig;
import com.sytenia.HumanResources;
import com.sytenia.client.animation.block.GeneStorageAnimator;
import com.sytenia.common.gameplay.gene.machine.storage.GeneStorageBlock;
import com.sytenia.common.gameplay.gene.machine.storage.GeneStorageBlockEntity;

import net.minecraft.resources.ResourceLocation;

/**
 * Block entity renderer of the gene storage: one model for every edition, the texture of the block's
 * edition (as the item renderers pick theirs), and the storage's animator.
 */
public class GeneStorageRenderer extends AzBlockEntityRenderer<GeneStorageBlockEntity> {
    public static final String NAME = "gene_storage";
    private static final ResourceLocation MODEL_LOCATION = HumanResources.blockGeoModelLocation(NAME);

    public GeneStorageRenderer() {
        super(AzBlockEntityRendererConfig.<GeneStorageBlockEntity>builder(machine -> MODEL_LOCATION, GeneStorageRenderer::textureFor)
                .setAnimatorProvider(GeneStorageAnimator::new)
                .build());
    }

    /** A block entity under another block (none placed yet) shows the bare edition. */
    private static ResourceLocation textureFor(GeneStorageBlockEntity machine) {
        String edition = machine.getBlockState().getBlock() instanceof GeneStorageBlock block
                ? block.edition().id : GeneStorageBlock.Edition.BARE.id;
        return HumanResources.blockTextureLocation(edition);
    }
}
