/*
 * Draws the resonator block entity with one fixed model and texture, both resolved from the same
 * name, and hands animation to a ResonatorAnimator supplied through the builder.
 */
package com.sytenia.client.render.block;

import com.blib.api.client.render.v1.block.AzBlockEntityRenderer;
import com.blib.api.client.render.v1.block.AzBlockEntityRendererConfig;
import com.sytenia.HumanResources;
import com.sytenia.client.animation.block.ResonatorAnimator;
import com.sytenia.common.gameplay.block.entity.power.impl.ResonatorBlockEntity;

import net.minecraft.resources.ResourceLocation;

public class ResonatorRenderer extends AzBlockEntityRenderer<ResonatorBlockEntity> {
	/**
	 * Public, and shared as both the geometry and the texture name.
	 */
	public static final String NAME = "resonator";
	private static final ResourceLocation MODEL_LOCATION = HumanResources.blockGeoModelLocation(NAME);
	private static final ResourceLocation TEXTURE_LOCATION = HumanResources.blockTextureLocation(NAME);

	public ResonatorRenderer() {
		// The animator is passed as a constructor reference rather than an instance, so creating
		// it is left to the renderer library.
		super(AzBlockEntityRendererConfig.<ResonatorBlockEntity>builder(MODEL_LOCATION, TEXTURE_LOCATION)
			.setAnimatorProvider(ResonatorAnimator::new)
			.build());
	}
}
