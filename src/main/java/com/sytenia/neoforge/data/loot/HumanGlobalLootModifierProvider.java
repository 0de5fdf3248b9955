/*
 * Supplies the global loot modifiers that data generation writes under the avp_human namespace.
 * The parent provider calls start() when it runs, and each add pairs a name with a modifier
 * instance that the provider serializes under that name. None of the modifiers added here is given
 * constructor arguments.
 */
package com.sytenia.neoforge.data.loot;

import com.sytenia.neoforge.data.loot.modifier.BastionTreasureLootModifier;
import com.sytenia.neoforge.data.loot.modifier.EarlyGameLootModifier;
import com.sytenia.neoforge.data.loot.modifier.EndGameLootModifier;
import com.sytenia.neoforge.data.loot.modifier.MidGameLootModifier;
import com.sytenia.neoforge.data.loot.modifier.NetherBridgeLootModifier;
import com.sytenia.neoforge.data.loot.modifier.SpiderCobwebLootModifier;
import com.sytenia.neoforge.data.loot.modifier.VillageLootModifier;

import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.PackOutput;
import net.neoforged.neoforge.common.data.GlobalLootModifierProvider;

public class HumanGlobalLootModifierProvider extends GlobalLootModifierProvider {

    public HumanGlobalLootModifierProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> registries) {
        // avp_human is the namespace that both the generated files and the modifier names are
        // placed under.
        super(output, registries, "avp_human");
    }

    @Override
    protected void start() {
        // Add global loot modifiers for items
        this.add("village_loot_modifier", new VillageLootModifier());
        this.add("early_game_loot_modifier", new EarlyGameLootModifier());
        this.add("mid_game_loot_modifier", new MidGameLootModifier());
        this.add("end_game_loot_modifier", new EndGameLootModifier());
        this.add("bastion_treasure_loot_modifier", new BastionTreasureLootModifier());
        this.add("nether_bridge_loot_modifier", new NetherBridgeLootModifier());
        // The name is the same string as SpiderCobwebLootModifier.NAME, so the two must be changed
        // together.
        this.add("spider_cobweb_loot_modifier", new SpiderCobwebLootModifier());
    }
}
