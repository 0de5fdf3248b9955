package com.sytenia.common.data.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.blib.api.common.worldgen.v1.key.BLibStructureProcessorListKeys;
import com.mojang.datafixers.util.Pair;
import com.sytenia.common.registry.init.HumanStructureTypes;

import java.util.List;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.structure.pools.SinglePoolElement;
import net.minecraft.world.level.levelgen.structure.pools.StructurePoolElement;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorList;

import org.junit.jupiter.api.Test;

/** Jobs 15.2 and 15.3: the structure types are registered; a building joins a village pool by its weight. */
class HumanVillageInjectionTest {

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("avp_human", path);
    }

    @Test
    void structureTypesAreRegistered() {
        StandInStart.boot();
        assertSame(HumanStructureTypes.MINING_CAMP.get(), BuiltInRegistries.STRUCTURE_TYPE.get(id("mining_camp")));
        assertSame(HumanStructureTypes.GROUNDED_SINGLE_POOL_ELEMENT.get(),
                BuiltInRegistries.STRUCTURE_POOL_ELEMENT.get(id("grounded_single_pool_element")));
        assertSame(HumanStructureTypes.MINING_CAMP_EDGE_TREES.get(), BuiltInRegistries.STRUCTURE_PROCESSOR.get(id("mining_camp_edge_trees")));
    }

    @Test
    void buildingJoinsThePoolWeightTimesAndOnceRaw() {
        StandInStart.boot();
        MappedRegistry<StructureProcessorList> processors = new MappedRegistry<>(Registries.PROCESSOR_LIST);
        processors.register(BLibStructureProcessorListKeys.EMPTY, new StructureProcessorList(List.of()));
        MappedRegistry<StructureTemplatePool> pools = new MappedRegistry<>(Registries.TEMPLATE_POOL);
        ResourceLocation houses = ResourceLocation.withDefaultNamespace("village/plains/houses");
        StructurePoolElement house = SinglePoolElement.legacy("minecraft:village/plains/houses/plains_small_house_1")
                .apply(StructureTemplatePool.Projection.RIGID);
        StructureTemplatePool pool = new StructureTemplatePool(Holder.direct(null), List.of(Pair.of(house, 3)));
        pools.register(ResourceKey.create(Registries.TEMPLATE_POOL, houses), pool);

        HumanVillageInjection.addBuildingToPool(pools, processors, houses, id("village/plains/houses/plains_commissary"), 2);
        assertEquals(5, pool.size());
        assertEquals(2, pool.rawTemplates().size());
        assertEquals(2, pool.rawTemplates().get(1).getSecond());

        // A pool that is not there is left alone.
        HumanVillageInjection.addBuildingToPool(pools, processors, ResourceLocation.withDefaultNamespace("village/snowy/houses"),
                id("village/snowy/houses/snowy_commissary"), 2);
        assertEquals(5, pool.size());
    }
}
