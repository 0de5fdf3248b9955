/*
 * Fills this program's biome tags, the HumanBiomeTags keys, with vanilla biome keys, vanilla biome
 * tags and one biome key of its own. Each tag is built with getOrCreateTagBuilder and then a chain
 * of add and addOptional calls. HAS_MARINE_PATROLS alone starts from the shared list in
 * applyStandardMarineBiomes and then adds more entries. The generated tags are written when Fabric
 * data generation runs this provider.
 */
package com.sytenia.fabric.data.tag;

import com.sytenia.common.registry.key.HumanBiomeKeys;
import com.sytenia.common.registry.tag.HumanBiomeTags;

import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.datagen.v1.FabricDataOutput;
import net.fabricmc.fabric.api.datagen.v1.provider.FabricTagProvider;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;

public class HumanBiomeTagProvider extends FabricTagProvider<Biome> {
	/**
	 * Binding the provider to Registries.BIOME means every tag it builds is a biome tag. The
	 * future supplies the registry lookup once it completes.
	 */
	public HumanBiomeTagProvider(FabricDataOutput output, CompletableFuture<HolderLookup.Provider> completableFuture) {
		super(output, Registries.BIOME, completableFuture);
	}

	protected void addTags(HolderLookup.Provider wrapperLookup) {
		// All four biomes here also appear in the list in applyStandardMarineBiomes.
		getOrCreateTagBuilder(HumanBiomeTags.HAS_MARINE_CAMP_GRASS).
			add(Biomes.BIRCH_FOREST).
			add(Biomes.FOREST).
			add(Biomes.MEADOW).
			add(Biomes.PLAINS);
		// The helper returns the builder, so this chain adds the savanna tag on top of the shared
		// list.
		applyStandardMarineBiomes(HumanBiomeTags.HAS_MARINE_PATROLS).
			addOptionalTag(BiomeTags.IS_SAVANNA);
		getOrCreateTagBuilder(HumanBiomeTags.HAS_MOBILE_LAB).
			add(Biomes.BADLANDS).
			add(Biomes.CHERRY_GROVE).
			add(Biomes.DESERT).
			add(Biomes.SAVANNA).
			add(Biomes.STONY_SHORE).
			add(Biomes.SNOWY_PLAINS);
		getOrCreateTagBuilder(HumanBiomeTags.HAS_OUTPOST_COMMS).
			add(Biomes.FLOWER_FOREST).
			add(Biomes.SUNFLOWER_PLAINS).
			add(Biomes.WINDSWEPT_HILLS).
			add(Biomes.WINDSWEPT_SAVANNA);
		getOrCreateTagBuilder(HumanBiomeTags.HAS_OUTPOST_MUNITION).
			add(Biomes.SNOWY_TAIGA).
			add(Biomes.TAIGA);
		// The supply outposts use one tag per biome: this one holds only BADLANDS, and the next
		// holds only DESERT.
		getOrCreateTagBuilder(HumanBiomeTags.HAS_OUTPOST_SUPPLY_BADLAND).
			add(Biomes.BADLANDS);
		getOrCreateTagBuilder(HumanBiomeTags.HAS_OUTPOST_SUPPLY_DESERT).
			add(Biomes.DESERT);
		// A tag builder can mix whole biome tags with single biome keys. Here every jungle biome
		// is included through the vanilla IS_JUNGLE tag.
		getOrCreateTagBuilder(HumanBiomeTags.HAS_TACTICAL_MARINE_PATROLS).
			addOptionalTag(BiomeTags.IS_JUNGLE).
			add(Biomes.DARK_FOREST).
			add(Biomes.MANGROVE_SWAMP).
			add(Biomes.SWAMP);
		getOrCreateTagBuilder(HumanBiomeTags.HAS_WY_APE_PATROLS).
			addOptionalTag(BiomeTags.IS_BADLANDS);
		getOrCreateTagBuilder(HumanBiomeTags.HAS_WY_COMMANDO_PATROLS).
			addOptionalTag(BiomeTags.IS_TAIGA);
		getOrCreateTagBuilder(HumanBiomeTags.HAS_WY_ELITE_PATROLS).
			add(Biomes.BIRCH_FOREST).
			add(Biomes.OLD_GROWTH_BIRCH_FOREST);
		getOrCreateTagBuilder(HumanBiomeTags.HAS_WY_SPEC_OPS_COMMANDO_PATROLS).
			add(Biomes.SNOWY_PLAINS).
			add(Biomes.ICE_SPIKES).
			add(Biomes.SNOWY_SLOPES).
			add(Biomes.GROVE);
		getOrCreateTagBuilder(HumanBiomeTags.HAS_WY_SPEC_OPS_ELITE_PATROLS).
			add(Biomes.WINDSWEPT_HILLS).
			add(Biomes.WINDSWEPT_GRAVELLY_HILLS).
			add(Biomes.WINDSWEPT_FOREST).
			add(Biomes.STONY_PEAKS).
			add(Biomes.JAGGED_PEAKS);
		// The program's own biome is added with addOptional, so the tag still loads if that biome
		// is absent from the registry.
		getOrCreateTagBuilder(HumanBiomeTags.IS_IRRADIATED).
			addOptional(HumanBiomeKeys.NUKED_BIOME);
	}

	/**
	 * Any tag passed in receives the same taiga tag and the same thirteen biomes, and the builder
	 * is returned so callers can add more. In the code shown, HAS_MARINE_PATROLS is the only
	 * caller.
	 */
	private FabricTagProvider.FabricTagBuilder applyStandardMarineBiomes(TagKey<Biome> tag) {
		return getOrCreateTagBuilder(tag).
			addOptionalTag(BiomeTags.IS_TAIGA).
			add(Biomes.BADLANDS).
			add(Biomes.BIRCH_FOREST).
			add(Biomes.DESERT).
			add(Biomes.FLOWER_FOREST).
			add(Biomes.FOREST).
			add(Biomes.GROVE).
			add(Biomes.MEADOW).
			add(Biomes.OLD_GROWTH_BIRCH_FOREST).
			add(Biomes.PLAINS).
			add(Biomes.SUNFLOWER_PLAINS).
			add(Biomes.WINDSWEPT_HILLS).
			add(Biomes.WINDSWEPT_SAVANNA);
	}
}
