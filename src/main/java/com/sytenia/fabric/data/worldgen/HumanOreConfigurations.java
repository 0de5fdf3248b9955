package com.sytenia.fabric.data.worldgen;

import com.sytenia.common.data.worldgen.HumanOres;

import net.minecraft.class_2975;
import net.minecraft.class_7891;
import net.minecraft.class_7924;

public class HumanOreConfigurations {

    public static void bootstrap(class_7891<class_2975<?, ?>> context) {
        context.method_46799(class_7924.field_41245);
        // Registers one configured feature per HumanOres entry, under that entry's own key.
        HumanOres.getAll().forEach(data -> context.method_46838(data.configuredFeatureKey(), data.createConfiguredFeature()));
    }
}
