/*
 * Tests the worldgen pieces. The mining camp's edge-tree processor is decoded by its registered
 * codec and run over a box of air placements beside two trees. HumanVillageInjection adds a
 * building to a template pool, checked in the booted server's registries, through the NeoForge
 * start event, and by a direct call on registries built in the test. Pool checks read both size,
 * which counts each element once per unit of weight, and rawTemplates, one pair per element: a
 * building of weight 2 adds 2 to size and 1 to rawTemplates.
 */
package com.sytenia.common.data.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.blib.api.common.worldgen.v1.key.BLibStructureProcessorListKeys;
import com.google.gson.JsonObject;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.pools.SinglePoolElement;
import net.minecraft.world.level.levelgen.structure.pools.StructurePoolElement;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorList;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.EnabledIfSystemProperty;

/** The mining camp spares the forest at its edge; a building joins a village pool by its weight. */
class HumanVillageInjectionTest {

    /**
     * Builds ids in the avp_human namespace.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("avp_human", path);
    }

    /** The mining camp's processor, as its registered type decodes it, clears trees on the camp's footprint but spares a tree rooted outside. */
    @Test
    void campClearsTreesOnItsFootprintButSparesTheLeavesOfATreeRootedOutside() {
        ServerLevel level = StandInStart.boot().overworld();
        // Looks the processor type up by id and decodes it from an empty JSON object, so the
        // processor must need no configured fields.
        StructureProcessor processor = BuiltInRegistries.STRUCTURE_PROCESSOR.get(id("mining_camp_edge_trees")).codec().codec()
                .parse(JsonOps.INSTANCE, new JsonObject()).getOrThrow();
        BlockPos corner = new BlockPos(3000, 64, 3000);
        List<BlockPos> placed = new ArrayList<>();
        // The footprint runs x and z 0 to 4 and y 0 to 5 from the corner, 150 positions; each is
        // copied with immutable because betweenClosed reuses one mutable position.
        for (BlockPos p : BlockPos.betweenClosed(corner, corner.offset(4, 5, 4))) placed.add(p.immutable());
        // A trunk on the footprint, and a forest tree beside it whose leaves reach over the edge.
        for (int y = 0; y < 3; y++) level.setBlockAndUpdate(corner.offset(2, y, 2), Blocks.JUNGLE_LOG.defaultBlockState());
        // This trunk at x+6 lies outside the footprint's x 0 to 4; its leaves at x+5 and x+4 reach
        // back, and the one at x+4 sits on the footprint.
        for (int y = 0; y < 4; y++) level.setBlockAndUpdate(corner.offset(6, y, 0), Blocks.JUNGLE_LOG.defaultBlockState());
        level.setBlockAndUpdate(corner.offset(5, 3, 0), Blocks.JUNGLE_LEAVES.defaultBlockState());
        level.setBlockAndUpdate(corner.offset(4, 3, 0), Blocks.JUNGLE_LEAVES.defaultBlockState());
        try {
            // Every footprint position becomes an air placement; the same list is passed as both
            // the raw and the processed infos.
            List<StructureTemplate.StructureBlockInfo> air = placed.stream()
                    .map(p -> new StructureTemplate.StructureBlockInfo(p, Blocks.AIR.defaultBlockState(), null)).toList();
            // finalizeProcessing returns the placements to keep, so a kept position is one the
            // camp will overwrite.
            List<BlockPos> kept = processor.finalizeProcessing(level, corner, corner, air, air, new StructurePlaceSettings()).stream()
                    .map(StructureTemplate.StructureBlockInfo::pos).toList();

            assertTrue(kept.contains(corner.offset(2, 1, 2)), "the trunk on the footprint is cleared");
            assertFalse(kept.contains(corner.offset(4, 3, 0)), "the outside tree keeps its leaves");
            // Exactly one of the 150 is dropped, the outside tree's leaf at (4, 3, 0); the trunk
            // inside the footprint stays to be cleared.
            assertEquals(air.size() - 1, kept.size());
        } finally {
            // Cleanup reaches x+6 so the outside trunk and leaves go too.
            for (BlockPos p : BlockPos.betweenClosed(corner, corner.offset(6, 5, 4))) level.removeBlock(p, false);
        }
    }

    /** As a server starts (on either loader): the plains house pool that the data brings, with a vanilla house and empty elements, gains the commissary beside them. */
    @Test
    void startingServerAddsTheCommissaryToTheVillageHousePools() {
        // The plains house pool as the booted server's registries hold it after start.
        StructureTemplatePool houses = StandInStart.boot().registryAccess().registryOrThrow(Registries.TEMPLATE_POOL)
                .get(ResourceLocation.withDefaultNamespace("village/plains/houses"));
        // 14 weighted entries in 3 raw templates; the third, the commissary, has weight 2.
        assertEquals(14, houses.size());
        assertEquals(3, houses.rawTemplates().size());
        // The vanilla house stays first, so the commissary is appended after the existing
        // elements.
        assertTrue(houses.rawTemplates().get(0).getFirst().toString().contains("minecraft:village/plains/houses/plains_small_house_1"));
        assertEquals(2, houses.rawTemplates().get(2).getSecond());
        assertTrue(houses.rawTemplates().get(2).getFirst().toString().contains("avp_human:village/plains/houses/plains_commissary"));
    }

    /** On NeoForge the commissary joins as a server is about to start, before its levels load (as on Fabric). */
    @Test
    @EnabledIfSystemProperty(named = "standin.loader", matches = "neoforge")
    void onNeoForgeTheCommissaryJoinsAsTheServerIsAboutToStart() {
        StandInStart.boot();
        // A minimal setup: the empty processor list the injection needs and an empty plains house
        // pool under the vanilla key.
        MappedRegistry<StructureProcessorList> processors = new MappedRegistry<>(Registries.PROCESSOR_LIST);
        processors.register(BLibStructureProcessorListKeys.EMPTY, new StructureProcessorList(List.of()));
        MappedRegistry<StructureTemplatePool> pools = new MappedRegistry<>(Registries.TEMPLATE_POOL);
        StructureTemplatePool houses = new StructureTemplatePool(Holder.direct(null), List.of());
        pools.register(ResourceKey.create(Registries.TEMPLATE_POOL, ResourceLocation.withDefaultNamespace("village/plains/houses")), houses);

        // The server is built over just these two registries; the pool going from 0 to 2 entries
        // shows the handler added the commissary with weight 2 when the event was posted.
        NeoForge.EVENT_BUS.post(new ServerAboutToStartEvent(new MinecraftServer(new RegistryAccess.ImmutableRegistryAccess(List.of(processors, pools)), null, 0L)));
        assertEquals(2, houses.size());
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
        // Starts with one house of weight 3: size 3, one raw template.
        StructureTemplatePool pool = new StructureTemplatePool(Holder.direct(null), List.of(Pair.of(house, 3)));
        pools.register(ResourceKey.create(Registries.TEMPLATE_POOL, houses), pool);

        HumanVillageInjection.addBuildingToPool(pools, processors, houses, id("village/plains/houses/plains_commissary"), 2);
        // 3 + 2 = 5 entries and 1 + 1 = 2 raw templates, the new one carrying weight 2.
        assertEquals(5, pool.size());
        assertEquals(2, pool.rawTemplates().size());
        assertEquals(2, pool.rawTemplates().get(1).getSecond());

        // A pool that is not there is left alone.
        HumanVillageInjection.addBuildingToPool(pools, processors, ResourceLocation.withDefaultNamespace("village/snowy/houses"),
                id("village/snowy/houses/snowy_commissary"), 2);
        // The snowy pool was never registered, so the call returns without adding anything
        // anywhere and the plains pool still holds 5.
        assertEquals(5, pool.size());
    }
}
