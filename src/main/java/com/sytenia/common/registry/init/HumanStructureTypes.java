/*
 * Registers one structure type, one structure pool element type and one structure processor type,
 * each under the NAME constant of its own class. Each type exposes that class's CODEC, which the
 * game uses to read the structure, pool element or processor from data. That is why each type is
 * no more than a lambda returning the codec. initialize() registers the three registries.
 */
package com.sytenia.common.registry.init;

import com.blib.api.common.registry.v1.BLibHolder;
import com.blib.api.common.registry.v1.BLibRegistry;
import com.sytenia.Human;
import com.sytenia.common.gameplay.worldgen.structure.GroundedSinglePoolElement;
import com.sytenia.common.gameplay.worldgen.structure.HumanMiningCampStructure;
import com.sytenia.common.gameplay.worldgen.structure.MiningCampEdgeTreesProcessor;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pools.StructurePoolElementType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorType;

/**
 * The mod's structure, pool element and structure processor types, each registered under the NAME of its class.
 */
public final class HumanStructureTypes {

    private static final BLibRegistry<StructureType<?>> STRUCTURE_TYPES = Human.MOD.registries().create(BuiltInRegistries.STRUCTURE_TYPE);
    private static final BLibRegistry<StructurePoolElementType<?>> POOL_ELEMENT_TYPES = Human.MOD.registries().create(BuiltInRegistries.STRUCTURE_POOL_ELEMENT);
    private static final BLibRegistry<StructureProcessorType<?>> PROCESSOR_TYPES = Human.MOD.registries().create(BuiltInRegistries.STRUCTURE_PROCESSOR);

    /**
     * The outer lambda is the registry supplier. The inner one implements StructureType's single
     * method, codec(), and returns HumanMiningCampStructure.CODEC every time it is called.
     */
    public static final BLibHolder<StructureType<HumanMiningCampStructure>> MINING_CAMP = STRUCTURE_TYPES.createHolder(
            HumanMiningCampStructure.NAME, () -> () -> HumanMiningCampStructure.CODEC);

    /**
     * This uses the same double-lambda shape, here implementing StructurePoolElementType's
     * codec().
     */
    public static final BLibHolder<StructurePoolElementType<GroundedSinglePoolElement>> GROUNDED_SINGLE_POOL_ELEMENT = POOL_ELEMENT_TYPES.createHolder(
            GroundedSinglePoolElement.NAME, () -> () -> GroundedSinglePoolElement.CODEC);

    public static final BLibHolder<StructureProcessorType<MiningCampEdgeTreesProcessor>> MINING_CAMP_EDGE_TREES = PROCESSOR_TYPES.createHolder(
            MiningCampEdgeTreesProcessor.NAME, () -> () -> MiningCampEdgeTreesProcessor.CODEC);

    private HumanStructureTypes() {}

    public static void initialize() {
        // No entry here reads another registry's holder, so the order of these three calls carries
        // no dependency.
        STRUCTURE_TYPES.registerAll();
        POOL_ELEMENT_TYPES.registerAll();
        PROCESSOR_TYPES.registerAll();
    }
}
