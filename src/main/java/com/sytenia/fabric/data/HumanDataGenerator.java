/*
 * Drives Fabric data generation. onInitializeDataGenerator adds one pack and registers provider
 * factories for advancements, damage types, language, models, recipes, tags, loot tables, world
 * generation, biomes and gene bonus data. buildRegistry supplies bootstrap functions for
 * configured and placed features, damage types, structures, structure sets and template pools.
 * Each bootstrap fills its registry through the context handed to it.
 */
package com.sytenia.fabric.data;

import com.sytenia.fabric.data.advancement.AdvancementProvider;
import com.sytenia.fabric.data.damage_type.DamageTypeBootstrapper;
import com.sytenia.fabric.data.damage_type.DamageTypeProvider;
import com.sytenia.fabric.data.gene_bonus_data.GeneBonusDataSubProvider;
import com.sytenia.fabric.data.lang.en_us.EnglishLanguageProvider;
import com.sytenia.fabric.data.loot.BlockLootTableProvider;
import com.sytenia.fabric.data.loot.ChestLootTableProvider;
import com.sytenia.fabric.data.loot.VillagerLootTableProvider;
import com.sytenia.fabric.data.model.BlockModelProvider;
import com.sytenia.fabric.data.model.ItemModelProvider;
import com.sytenia.fabric.data.recipe.RecipeProvider;
import com.sytenia.fabric.data.tag.HumanBiomeTagProvider;
import com.sytenia.fabric.data.tag.HumanBlockTagProvider;
import com.sytenia.fabric.data.tag.HumanDamageTypeTagProvider;
import com.sytenia.fabric.data.tag.HumanEnchantmentTagProvider;
import com.sytenia.fabric.data.tag.HumanEntityTypeTagProvider;
import com.sytenia.fabric.data.tag.HumanFluidTagProvider;
import com.sytenia.fabric.data.tag.HumanItemTagProvider;
import com.sytenia.fabric.data.tag.HumanPoiTagProvider;
import com.sytenia.fabric.data.worldgen.HumanBiomeProvider;
import com.sytenia.fabric.data.worldgen.HumanCaveConfigurations;
import com.sytenia.fabric.data.worldgen.HumanCavePlacements;
import com.sytenia.fabric.data.worldgen.HumanOreConfigurations;
import com.sytenia.fabric.data.worldgen.HumanOrePlacements;
import com.sytenia.fabric.data.worldgen.HumanStructureSets;
import com.sytenia.fabric.data.worldgen.HumanStructureTemplatePools;
import com.sytenia.fabric.data.worldgen.HumanStructures;
import com.sytenia.fabric.data.worldgen.HumanWorldGenProvider;

import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import net.minecraft.core.RegistrySetBuilder;
import net.minecraft.core.registries.Registries;

public class HumanDataGenerator implements DataGeneratorEntrypoint {
    @Override
    public void onInitializeDataGenerator(FabricDataGenerator gen) {
        // All twenty providers go into the single pack created here; each is passed as a
        // constructor reference and built by Fabric when generation runs.
        var pack = gen.createPack();
        pack.addProvider(AdvancementProvider::new);
        pack.addProvider(DamageTypeProvider::new);
        pack.addProvider(EnglishLanguageProvider::new);
        pack.addProvider(BlockModelProvider::new);
        pack.addProvider(ItemModelProvider::new);
        pack.addProvider(RecipeProvider::new);
        pack.addProvider(HumanBlockTagProvider::new);
        pack.addProvider(HumanBiomeTagProvider::new);
        pack.addProvider(HumanDamageTypeTagProvider::new);
        pack.addProvider(HumanEnchantmentTagProvider::new);
        pack.addProvider(HumanEntityTypeTagProvider::new);
        pack.addProvider(HumanItemTagProvider::new);
        pack.addProvider(HumanPoiTagProvider::new);
        pack.addProvider(HumanFluidTagProvider::new);
        pack.addProvider(BlockLootTableProvider::new);
        pack.addProvider(ChestLootTableProvider::new);
        pack.addProvider(VillagerLootTableProvider::new);
        pack.addProvider(HumanWorldGenProvider::new);
        pack.addProvider(HumanBiomeProvider::new);
        pack.addProvider(GeneBonusDataSubProvider::new);
    }

    /**
     * Fabric calls this to add entries to dynamic registries; each add takes a registry key and
     * one bootstrap that fills it through the given context.
     */
    @Override
    public void buildRegistry(RegistrySetBuilder registryBuilder) {
        // Cave and ore configurations share one registry key, so both bootstraps add their
        // entries to it through a single registration.
        registryBuilder.add(Registries.CONFIGURED_FEATURE, context -> {
            HumanCaveConfigurations.bootstrap(context);
            HumanOreConfigurations.bootstrap(context);
        });
        // Damage types, structures, structure sets and template pools each have one bootstrap, so
        // they are passed as method references without a wrapping lambda.
        registryBuilder.add(Registries.DAMAGE_TYPE, DamageTypeBootstrapper::bootstrap);
        registryBuilder.add(Registries.PLACED_FEATURE, context -> {
            // Placed features follow the same pattern as configured features: cave placements then
            // ore placements in one registration for the key.
            HumanCavePlacements.bootstrap(context);
            HumanOrePlacements.bootstrap(context);
        });
        registryBuilder.add(Registries.STRUCTURE, HumanStructures::bootstrap);
        registryBuilder.add(Registries.STRUCTURE_SET, HumanStructureSets::bootstrap);
        registryBuilder.add(Registries.TEMPLATE_POOL, HumanStructureTemplatePools::bootstrap);
    }
}
