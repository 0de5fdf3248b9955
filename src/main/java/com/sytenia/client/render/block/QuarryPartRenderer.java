/*
 * Builds an AzBlockEntityRenderer config for one named quarry model. The geometry location is
 * fixed, while the texture is looked up each time from a map keyed by the terminal's edition. A
 * caller-supplied callback gets the terminal and baked model in the prerender step, and an
 * optional auto-glowing layer is added.
 */
package com.sytenia.client.render.block;

import com.blib.api.client.model.v1.AzBakedModel;
import com.blib.api.client.render.v1.block.AzBlockEntityRenderer;
import com.blib.api.client.render.v1.block.AzBlockEntityRendererConfig;
import com.blib.api.client.render.v1.layer.AzAutoGlowingLayer;
import com.sytenia.HumanResources;
import com.sytenia.common.gameplay.quarry.QuarryEdition;
import com.sytenia.common.gameplay.quarry.QuarryTerminalBlockEntity;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.resources.ResourceLocation;

//renders a single quarry part with a texture per edition; the bone callback
//runs before each render so the caller can pose the part's bones.
final class QuarryPartRenderer extends AzBlockEntityRenderer<QuarryTerminalBlockEntity> {
	QuarryPartRenderer(String model, boolean glows) {
		// A no-op callback leaves the model's bones as loaded.
		this(model, glows, (terminal, bones) -> {});
	}

	QuarryPartRenderer(String model, boolean glows, BiConsumer<QuarryTerminalBlockEntity, AzBakedModel> bones) {
		// build must be static because it runs before the superclass constructor, so it cannot
		// touch instance fields.
		super(build(model, glows, bones));
	}

	private static AzBlockEntityRendererConfig<QuarryTerminalBlockEntity> build(String model, boolean glows, BiConsumer<QuarryTerminalBlockEntity, AzBakedModel> bones) {
		ResourceLocation geo = HumanResources.blockGeoModelLocation(model);
		Map<QuarryEdition, ResourceLocation> textures = new EnumMap<>(QuarryEdition.class);
		for (QuarryEdition edition : QuarryEdition.values()) {
			// Paths are built once per renderer, one for each edition, as
			// quarry/<model>_<textureKey>, so rendering only reads the map.
			textures.put(edition, HumanResources.blockTextureLocation("quarry/" + model + "_" + edition.textureKey()));
		}
		var builder = AzBlockEntityRendererConfig.builder((QuarryTerminalBlockEntity b) -> geo, (QuarryTerminalBlockEntity b) -> textures.get(b.edition()))
			.setPrerenderEntry(ctx -> {
				bones.accept(ctx.animatable(), ctx.bakedModel());
				// The context is returned unchanged, so the callback acts only through what it
				// does to the baked model's bones.
				return ctx;
			});
		if (glows) {
			builder.addRenderLayer(new AzAutoGlowingLayer());
		}
		return builder.build();
	}
}
