/*
 * Generates two fluid tags and puts each fluid's source and flowing forms into the matching common
 * tag.
 */
package com.sytenia.fabric.data.tag;

import com.sytenia.common.registry.init.HumanFluids;
import com.sytenia.compatibility.HumanCommonFluidTags;

import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.datagen.v1.FabricDataOutput;
import net.fabricmc.fabric.api.datagen.v1.provider.FabricTagProvider;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.level.material.Fluid;

public class HumanFluidTagProvider extends FabricTagProvider.FluidTagProvider {
    public HumanFluidTagProvider(FabricDataOutput output, CompletableFuture<HolderLookup.Provider> registriesFuture) {
        super(output, registriesFuture);
    }

    @Override
    protected void addTags(HolderLookup.Provider wrapperLookup) {
        // Both forms are listed because the flowing fluid is a separate registry entry. A tag
        // holding only the source would not match flowing latex or honey in the world.
        this.getOrCreateTagBuilder(HumanCommonFluidTags.LATEX)
                .add(new Fluid[] {HumanFluids.LATEX.get(), HumanFluids.FLOWING_LATEX.get()});
        this.getOrCreateTagBuilder(HumanCommonFluidTags.HONEY)
                .add(new Fluid[] {HumanFluids.HONEY.get(), HumanFluids.FLOWING_HONEY.get()});
    }
}
