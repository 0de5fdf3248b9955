package com.sytenia.fabric.data.worldgen;

import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;

/**
 * The mod's StructureTemplatePool entries. None is registered yet: the first commit's structure kinds
 * (HumanMiningCampStructure, the abstract HumanSupplyOutpostStructure) have no keys, templates or
 * settings to build the HumanStructureKeys structures from; see README "What the code leaves open".
 */
public class HumanStructureTemplatePools {
    public static void bootstrap(BootstrapContext<StructureTemplatePool> context) {
    }
}
