/*
 * Injects a commissary building into the vanilla house pools of five village types by editing the
 * already loaded template pools in the registries. addCommissaries builds the target pool id and
 * commissary template id for each village type and passes them to addBuildingToPool. That method
 * reaches into each pool through a mixin accessor and appends the element to both of the pool's
 * lists. Nothing guards against repeats, so every call adds the building again.
 */
package com.sytenia.common.data.worldgen;

import com.blib.api.common.worldgen.v1.key.BLibStructureProcessorListKeys;
import com.sytenia.mixin.MixinStructureTemplatePool_Accessor;
import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.structure.pools.SinglePoolElement;
import net.minecraft.world.level.levelgen.structure.pools.StructurePoolElement;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorList;

public class HumanVillageInjection {
    /** The village types whose house pools get a commissary. */
    private static final String[] VILLAGES = {"plains", "desert", "savanna", "snowy", "taiga"};
    /**
     * With weight 2, each pool gains two copies in its templates list and one (element, 2) pair in
     * its raw templates.
     */
    private static final int COMMISSARY_WEIGHT = 2;

    /** Adds the commissary house to the house pool of each village type; both loaders call it as a server starts. */
    public static void addCommissaries(RegistryAccess registries) {
        for (String village : VILLAGES) {
            // For "desert", the target is minecraft:village/desert/houses and the added template
            // is avp_human:village/desert/houses/desert_commissary.
            addBuildingToPool(
                    registries.registryOrThrow(Registries.TEMPLATE_POOL),
                    registries.registryOrThrow(Registries.PROCESSOR_LIST),
                    ResourceLocation.withDefaultNamespace("village/" + village + "/houses"),
                    ResourceLocation.fromNamespaceAndPath("avp_human", "village/" + village + "/houses/" + village + "_commissary"),
                    COMMISSARY_WEIGHT);
        }
    }

    /**
     * Adds a building to a template pool through the pool accessor mixin: the element is
     * added {@code weight} times to the templates and once, with its weight, to the raw templates.
     */
    public static void addBuildingToPool(Registry<StructureTemplatePool> templatePoolRegistry, Registry<StructureProcessorList> processorListRegistry, ResourceLocation targetResourceLocation, ResourceLocation resourceLocation, int weight) {
        // The element needs BLib's empty processor list; if that key is not registered, the method
        // returns without touching any pool.
        Optional<Holder.Reference<StructureProcessorList>> holderOptional = processorListRegistry.getHolder(BLibStructureProcessorListKeys.EMPTY);
        if (holderOptional.isEmpty()) return;
        Holder.Reference<StructureProcessorList> emptyProcessorList = holderOptional.get();

        // A pool id missing from the registry yields null, and that village type is skipped.
        StructureTemplatePool structureTemplatePool = templatePoolRegistry.get(targetResourceLocation);
        if (structureTemplatePool == null) return;

        // The element refers to the template by its id string and uses rigid projection, so the
        // building is placed as-is rather than following terrain.
        StructurePoolElement legacyPoolElement = SinglePoolElement
            .legacy(resourceLocation.toString(), emptyProcessorList)
            .apply(StructureTemplatePool.Projection.RIGID);

        MixinStructureTemplatePool_Accessor accessor = (MixinStructureTemplatePool_Accessor) structureTemplatePool;
        // Each copy is one more slot in the list the pool draws elements from, so the weight works
        // by repetition.
        for (int i = 0; i < weight; i++) {
            accessor.avp_human$getTemplates().add(legacyPoolElement);
        }

        // A new list is built from the existing pairs plus the new one and stored through the
        // setter, so the raw templates and the templates list both reflect the added weight.
        ArrayList<Pair<StructurePoolElement, Integer>> listOfPieceEntries = new ArrayList<>(accessor.avp_human$getRawTemplates());
        listOfPieceEntries.add(new Pair<>(legacyPoolElement, weight));
        accessor.avp_human$setRawTemplates(listOfPieceEntries);
    }
}
