package com.sytenia.fabric.data.worldgen;

import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.world.level.levelgen.structure.StructureSet;

/**
 * The mod's StructureSet entries. None is registered yet: the first commit's structure kinds
 * (HumanMiningCampStructure, the abstract HumanSupplyOutpostStructure) have no keys, templates or
 * settings to build the HumanStructureKeys structures from; see README "What the code leaves open".
 */
public class HumanStructureSets {
    public static void bootstrap(BootstrapContext<StructureSet> context) {
    }
}
