/*
 * Exposes the private static GIFTS map of GiveGiftToHero, which maps villager professions to gift
 * loot tables, through a Mixin accessor.
 */
package com.sytenia.mixin;

import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.ai.behavior.GiveGiftToHero;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.level.storage.loot.LootTable;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(GiveGiftToHero.class)
public interface GiveGiftToHeroAccessor {
	@Accessor("GIFTS")
	static Map<VillagerProfession, ResourceKey<LootTable>> getGifts() {
		// Mixin replaces this body at load time; reaching it means the accessor was not applied.
		throw new AssertionError();
	}
}
