package com.sytenia.fabric.data.tag;

import com.sytenia.common.registry.init.HumanFluids;
import com.sytenia.compatibility.HumanCommonFluidTags;

import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.datagen.v1.FabricDataOutput;
import net.fabricmc.fabric.api.datagen.v1.provider.FabricTagProvider;
import net.minecraft.class_3611;
import net.minecraft.class_7225;

/**
 * Generates fluid tags so that still and flowing forms of each fluid are matched together.
 */
public class HumanFluidTagProvider extends FabricTagProvider.FluidTagProvider {
    public HumanFluidTagProvider(FabricDataOutput output, CompletableFuture<class_7225.class_7874> registriesFuture) {
        super(output, registriesFuture);
    }

    @Override
    protected void method_10514(class_7225.class_7874 wrapperLookup) {
        // Both the source and the flowing fluid must be listed; leaving out the flowing form would
        // make fluid checks miss moving latex.
        this.getOrCreateTagBuilder(HumanCommonFluidTags.LATEX)
                .add(new class_3611[] {HumanFluids.LATEX.get(), HumanFluids.FLOWING_LATEX.get()});
        this.getOrCreateTagBuilder(HumanCommonFluidTags.HONEY)
                .add(new class_3611[] {HumanFluids.HONEY.get(), HumanFluids.FLOWING_HONEY.get()});
    }
}
