package com.sytenia.client.render.block;

import com.blib.api.client.render.v1.block.AzBlockEntityRenderer;
import com.blib.api.client.render.v1.block.AzBlockEntityRendererConfig;
import com.blib.api.client.render.v1.layer.AzAutoGlowingLayer;
import com.sytenia.HumanResources;
import com.sytenia.client.animation.block.CosmeticCrafterAnimator;
import com.sytenia.client.render.OversizedRender;
import com.sytenia.common.gameplay.cosmetic.CosmeticCrafterBlockEntity;
import com.sytenia.common.gameplay.cosmetic.CosmeticModelTables;

import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.NotNull;

/**
 * Renders the cosmetic crafter: the shared {@code cosmetic/cosmetic_crafter} model, a texture named after the
 * block's registry path ({@code cosmetic/<name>}), the crafter animator and an auto-glowing layer. The bone
 * filter is fed the block's entry in {@link CosmeticModelTables#HIDDEN}. The render box reaches past the block.
 */
public class CosmeticCrafterRenderer extends AzBlockEntityRenderer<CosmeticCrafterBlockEntity>
        implements OversizedRender<CosmeticCrafterBlockEntity> {

    public CosmeticCrafterRenderer() {
        super(config());
    }

    private static AzBlockEntityRendererConfig<CosmeticCrafterBlockEntity> config() {
        AzBlockEntityRendererConfig.Builder<CosmeticCrafterBlockEntity> builder =
                AzBlockEntityRendererConfig.<CosmeticCrafterBlockEntity>builder(
                                crafter -> HumanResources.blockGeoModelLocation("cosmetic/cosmetic_crafter"),
                                crafter -> HumanResources.blockTextureLocation("cosmetic/" + name(crafter)))
                        .setAnimatorProvider(CosmeticCrafterAnimator::new)
                        .addRenderLayer(new AzAutoGlowingLayer());
        // The filter answers true for bones whose names are in this block's HIDDEN entry. A block
        // with no entry gets an empty set, so no bone matches.
        builder.setBoneVisibilityFilter((bone, crafter) -> hidden(crafter).contains(bone.getName()));
        return builder.build();
    }

    /** The block's registry path, which selects the texture and the hidden-bone entry. */
    private static String name(CosmeticCrafterBlockEntity be) {
        return BuiltInRegistries.BLOCK.getKey(be.getBlockState().getBlock()).getPath();
    }

    private static Set<String> hidden(CosmeticCrafterBlockEntity be) {
        // A missing entry yields an empty set rather than null, so the filter never needs a null
        // check.
        return CosmeticModelTables.HIDDEN.getOrDefault(name(be), Set.of());
    }

    @Override
    public boolean shouldRenderOffScreen(@NotNull CosmeticCrafterBlockEntity be) {
        // Always drawn off-screen, because the model reaches past the block's own cell and would
        // otherwise be culled early.
        return true;
    }

    @Override
    public AABB renderBox(@NotNull CosmeticCrafterBlockEntity be) {
        // For a block at (0,0,0) this gives x -2..3, y 0..3, z -2..3. That is 5 blocks wide, 3
        // tall and 5 deep, with nothing below the block.
        return new AABB(be.getBlockPos()).inflate(2.0, 0.0, 2.0).expandTowards(0.0, 2.0, 0.0);
    }
}
