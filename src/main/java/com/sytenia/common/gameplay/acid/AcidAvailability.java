package com.sytenia.common.gameplay.acid;

import com.sytenia.common.registry.init.HumanBlocks;
import com.sytenia.common.registry.init.HumanChemicals;
import com.sytenia.compatibility.avp_alien.AVPAlien;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/**
 * Whether acid content is available, and the item and fluid ids of that content.
 */
public final class AcidAvailability {
    private AcidAvailability() {
    }

    /** {@code true} when the {@code avp_alien} mod is loaded. */
    public static boolean available() {
        // Depends only on whether the avp_alien mod is loaded.
        return AVPAlien.MOD.isLoaded();
    }

    /** Item and fluid ids of the acid content. */
    public static Set<ResourceLocation> lockedIds() {
        // Builds a new set on each call; the set has no order and drops duplicate ids.
        Set<ResourceLocation> ids = new HashSet<>();
        ids.add(BuiltInRegistries.ITEM.getKey(HumanChemicals.ACIDIUM_TANK.get()));
        ids.add(BuiltInRegistries.ITEM.getKey(HumanChemicals.NETHER_ACIDIUM_TANK.get()));
        ids.add(BuiltInRegistries.ITEM.getKey(HumanChemicals.IRRADIUM_TANK.get()));
        // The resonator block is listed by the id of its item.
        ids.add(BuiltInRegistries.ITEM.getKey(HumanBlocks.RESONATOR_BLOCK.get().asItem()));
        // Every AcidKind contributes its bucket item plus its source and flowing fluid ids, so a
        // new kind is covered without editing this method.
        for (AcidKind kind : AcidKind.values()) {
            ids.add(BuiltInRegistries.ITEM.getKey(HumanChemicals.acidBucket(kind)));
            ids.add(BuiltInRegistries.FLUID.getKey(HumanChemicals.acid(kind)));
            ids.add(BuiltInRegistries.FLUID.getKey(HumanChemicals.flowingAcid(kind)));
        }
        return ids;
    }
}
