/*
 * Registers a point-of-interest type for the commissary. Any block state of the blueprint block
 * counts as that point of interest, with one ticket and a search distance of 1. Holders are
 * declared statically and only reach the game registry when initialize runs.
 */
package com.sytenia.common.registry.init;

import com.blib.api.common.registry.v1.BLibHolder;
import com.blib.api.common.registry.v1.BLibRegistry;
import com.sytenia.Human;

import java.util.HashSet;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.level.block.Block;

public class HumanVillagerPoiTypes {

	private static final BLibRegistry<PoiType> REGISTRY = Human.MOD.registries().create(BuiltInRegistries.POINT_OF_INTEREST_TYPE);

	public static final BLibHolder<PoiType> COMMISSARY_POI = register("commissary_poi", HumanBlocks.BLUEPRINT_BLOCK, 1, 1);

	/**
	 * The lambda reads the block only when the registry builds the entry, so the block holder must
	 * be usable by then.
	 */
	private static BLibHolder<PoiType> register(String path, Supplier<Block> blockSupplier, int ticketCount, int searchDistance) {
		return REGISTRY.createHolder(path, () -> new PoiType(new HashSet<>(blockSupplier.get().getStateDefinition().getPossibleStates()), ticketCount, searchDistance));
	}

	public static void initialize() {
		REGISTRY.registerAll();
	}

}
