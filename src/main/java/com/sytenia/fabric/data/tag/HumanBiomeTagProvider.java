package com.sytenia.fabric.data.tag;

import com.sytenia.common.registry.key.HumanBiomeKeys;
import com.sytenia.common.registry.tag.HumanBiomeTags;

import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.datagen.v1.FabricDataOutput;
import net.fabricmc.fabric.api.datagen.v1.provider.FabricTagProvider;
import net.minecraft.class_1959;
import net.minecraft.class_1972;
import net.minecraft.class_6862;
import net.minecraft.class_6908;
import net.minecraft.class_7225;
import net.minecraft.class_7924;

public class HumanBiomeTagProvider extends FabricTagProvider<class_1959> {
	public HumanBiomeTagProvider(FabricDataOutput output, CompletableFuture<class_7225.class_7874> completableFuture) {
		super(output, class_7924.field_41236, completableFuture);
	}

	protected void method_10514(class_7225.class_7874 wrapperLookup) {
		getOrCreateTagBuilder(HumanBiomeTags.HAS_MARINE_CAMP_GRASS).
			add(class_1972.field_9412).
			add(class_1972.field_9409).
			add(class_1972.field_34470).
			add(class_1972.field_9451);
		// The standard marine list plus one extra optional tag.
		applyStandardMarineBiomes(HumanBiomeTags.HAS_MARINE_PATROLS).
			addOptionalTag(class_6908.field_37392);
		getOrCreateTagBuilder(HumanBiomeTags.HAS_MOBILE_LAB).
			add(class_1972.field_9415).
			add(class_1972.field_42720).
			add(class_1972.field_9424).
			add(class_1972.field_9449).
			add(class_1972.field_9419).
			add(class_1972.field_35117);
		getOrCreateTagBuilder(HumanBiomeTags.HAS_OUTPOST_COMMS).
			add(class_1972.field_9414).
			add(class_1972.field_9455).
			add(class_1972.field_35116).
			add(class_1972.field_35114);
		getOrCreateTagBuilder(HumanBiomeTags.HAS_OUTPOST_MUNITION).
			add(class_1972.field_9454).
			add(class_1972.field_9420);
		getOrCreateTagBuilder(HumanBiomeTags.HAS_OUTPOST_SUPPLY_BADLAND).
			add(class_1972.field_9415);
		getOrCreateTagBuilder(HumanBiomeTags.HAS_OUTPOST_SUPPLY_DESERT).
			add(class_1972.field_9424);
		getOrCreateTagBuilder(HumanBiomeTags.HAS_TACTICAL_MARINE_PATROLS).
			addOptionalTag(class_6908.field_36516).
			add(class_1972.field_9475).
			add(class_1972.field_38748).
			add(class_1972.field_9471);
		getOrCreateTagBuilder(HumanBiomeTags.HAS_WY_APE_PATROLS).
			addOptionalTag(class_6908.field_36513);
		// This tag reuses the optional tag from the standard marine list, so its biomes overlap
		// with those of HAS_MARINE_PATROLS.
		getOrCreateTagBuilder(HumanBiomeTags.HAS_WY_COMMANDO_PATROLS).
			addOptionalTag(class_6908.field_36515);
		getOrCreateTagBuilder(HumanBiomeTags.HAS_WY_ELITE_PATROLS).
			add(class_1972.field_9412).
			add(class_1972.field_35112);
		getOrCreateTagBuilder(HumanBiomeTags.HAS_WY_SPEC_OPS_COMMANDO_PATROLS).
			add(class_1972.field_35117).
			add(class_1972.field_9453).
			add(class_1972.field_34472).
			add(class_1972.field_34471);
		getOrCreateTagBuilder(HumanBiomeTags.HAS_WY_SPEC_OPS_ELITE_PATROLS).
			add(class_1972.field_35116).
			add(class_1972.field_35111).
			add(class_1972.field_35120).
			add(class_1972.field_34475).
			add(class_1972.field_34474);
		// Added as optional, so the tag still loads when NUKED_BIOME is not registered. The same
		// holds for each addOptionalTag reference that does not resolve.
		getOrCreateTagBuilder(HumanBiomeTags.IS_IRRADIATED).
			addOptional(HumanBiomeKeys.NUKED_BIOME);
	}

	/**
	 * Every tag built through this helper gets the same biome list. It returns the builder so
	 * callers can chain extra entries, and an edit here changes each such tag.
	 */
	private FabricTagProvider.FabricTagBuilder applyStandardMarineBiomes(class_6862<class_1959> tag) {
		return getOrCreateTagBuilder(tag).
			addOptionalTag(class_6908.field_36515).
			add(class_1972.field_9415).
			add(class_1972.field_9412).
			add(class_1972.field_9424).
			add(class_1972.field_9414).
			add(class_1972.field_9409).
			add(class_1972.field_34471).
			add(class_1972.field_34470).
			add(class_1972.field_35112).
			add(class_1972.field_9451).
			add(class_1972.field_9455).
			add(class_1972.field_35116).
			add(class_1972.field_35114);
	}
}
