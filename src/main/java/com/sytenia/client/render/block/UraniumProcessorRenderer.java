/*
 * Renders the uranium processor block entity with a fixed model, a body texture picked by the
 * block's edition and an extra glow overlay layer. The constructor wires `textureFor` as the base
 * texture and `glowFor` into the overlay layer. The glow follows the machine state property: none
 * when off, one texture when powered and another while working.
 */
package com.sytenia.client.render.block;

import com.blib.api.client.render.v1.block.AzBlockEntityRenderer;
import com.blib.api.client.render.v1.block.AzBlockEntityRendererConfig;
import com.sytenia.HumanResources;
import com.sytenia.client.animation.block.UraniumProcessorAnimator;
import com.sytenia.client.render.layer.AzOverlayTextureLayer;
import com.sytenia.common.gameplay.block.entity.machine.ElectricMachineBlockEntity;
import com.sytenia.common.gameplay.block.power.machine.ElectricMachineBlock;
import com.sytenia.common.gameplay.uranium.UraniumProcessorBlock;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class UraniumProcessorRenderer extends AzBlockEntityRenderer<ElectricMachineBlockEntity> {
    /**
     * One shared model for every edition; only the body texture varies.
     */
    private static final ResourceLocation MODEL = HumanResources.blockGeoModelLocation("uranium_processor");

    // Glow textures drawn by the overlay texture layer.
    private static final ResourceLocation GLOW_POWERED = HumanResources.blockTextureLocation("uranium_processor_glow_powered");
    private static final ResourceLocation GLOW_WORKING = HumanResources.blockTextureLocation("uranium_processor_glow_working");

    public UraniumProcessorRenderer() {
        super(AzBlockEntityRendererConfig.<ElectricMachineBlockEntity>builder(processor -> MODEL, UraniumProcessorRenderer::textureFor)
                .setAnimatorProvider(UraniumProcessorAnimator::new)
                .addRenderLayer(new AzOverlayTextureLayer<>(UraniumProcessorRenderer::glowFor, true))
                .build());
    }

    /** Base body texture, keyed by edition. */
    public static ResourceLocation textureFor(ElectricMachineBlockEntity machine) {
        // The edition id doubles as the texture name; a block that is not a
        // `UraniumProcessorBlock` falls back to the base uranium_processor texture.
        String edition = machine.getBlockState().getBlock() instanceof UraniumProcessorBlock processor
                ? processor.edition().id
                : "uranium_processor";
        return HumanResources.blockTextureLocation(edition);
    }

    /** Glow overlay: none when off, powered glow when on, working glow while working. */
    @Nullable
    private static ResourceLocation glowFor(ElectricMachineBlockEntity machine) {
        BlockState state = machine.getBlockState();
        // A state without the machine state property gets no overlay, the same as OFF.
        if (!state.hasProperty(ElectricMachineBlock.STATE)) {
            return null;
        }

        // Returning null tells the overlay layer to draw nothing for this block entity.
        return switch (state.getValue(ElectricMachineBlock.STATE)) {
            case OFF -> null;
            case ON -> GLOW_POWERED;
            case WORKING -> GLOW_WORKING;
        };
    }
}
