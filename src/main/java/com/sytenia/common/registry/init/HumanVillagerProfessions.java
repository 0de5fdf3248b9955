/*
 * Registers the commissary villager profession, bound to the commissary point-of-interest key.
 * After registration it installs the profession's five-level trade table and its Hero of the
 * Village gift loot table. Both of these lookups go through COMMISSARY.get(), so initialize must
 * register before anything else uses the holder.
 */
package com.sytenia.common.registry.init;

import com.sytenia.HumanResources;
import com.sytenia.mixin.GiveGiftToHeroAccessor;
import net.minecraft.core.registries.Registries;
import com.blib.api.common.registry.v1.BLibHolder;
import com.blib.api.common.registry.v1.BLibRegistry;
import com.google.common.collect.ImmutableSet;
import com.sytenia.Human;
import com.sytenia.common.data.CommissaryTradeLevels;
import com.sytenia.common.registry.key.HumanVillagerPoiKeys;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerTrades;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.List;

public class HumanVillagerProfessions {

	private static final BLibRegistry<VillagerProfession> REGISTRY = Human.MOD.registries().create(BuiltInRegistries.VILLAGER_PROFESSION);

	public static final BLibHolder<VillagerProfession> COMMISSARY = create("commissary", HumanVillagerPoiKeys.COMMISSARY_POI_KEY);

	/**
	 * Both job-site predicates accept a point of interest only when its holder has this key. The
	 * requested-item set and the secondary point-of-interest set are empty.
	 */
	private static BLibHolder<VillagerProfession> create(String path, ResourceKey<PoiType> type) {
		return REGISTRY.createHolder(path, () -> new VillagerProfession(path, entry -> entry.is(type), entry -> entry.is(type), ImmutableSet.of(), ImmutableSet.of(),
				SoundEvents.VILLAGER_WORK_WEAPONSMITH));
	}

	/**
	 * Registration comes first because COMMISSARY.get() below needs the registered profession.
	 */
	public static void initialize() {
		REGISTRY.registerAll();
		// The commissary's trade table: levels 1 to 5 of CommissaryTradeLevels.
		List<List<VillagerTrades.ItemListing>> levels = List.of(CommissaryTradeLevels.LEVEL_1, CommissaryTradeLevels.LEVEL_2,
				CommissaryTradeLevels.LEVEL_3, CommissaryTradeLevels.LEVEL_4, CommissaryTradeLevels.LEVEL_5);
		Int2ObjectOpenHashMap<VillagerTrades.ItemListing[]> byLevel = new Int2ObjectOpenHashMap<>();
		// Levels are one-based while the list is zero-based. Level 1 takes index 0 (LEVEL_1) and
		// level 5 takes index 4 (LEVEL_5).
		for (int level = 1; level <= levels.size(); level++) {
			byLevel.put(level, levels.get(level - 1).toArray(VillagerTrades.ItemListing[]::new));
		}
		// Map.put replaces any trade table already stored for this profession rather than merging
		// with it.
		VillagerTrades.TRADES.put(COMMISSARY.get(), byLevel);
		// A Hero of the Village gets the commissary's gift table (written by data generation).
		GiveGiftToHeroAccessor.getGifts().put(COMMISSARY.get(), ResourceKey.create(Registries.LOOT_TABLE,
				HumanResources.location("gameplay/hero_of_the_village/commissary_gift")));
	}
}
