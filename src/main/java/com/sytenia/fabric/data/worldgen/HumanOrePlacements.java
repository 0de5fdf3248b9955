package com.sytenia.fabric.data.worldgen;

import com.sytenia.common.data.worldgen.HumanOres;

import net.minecraft.class_2975;
import net.minecraft.class_6796;
import net.minecraft.class_7871;
import net.minecraft.class_7891;
import net.minecraft.class_7924;

public class HumanOrePlacements {

    public static void bootstrap(class_7891<class_6796> context) {
        class_7871<class_2975<?, ?>> generations = context.method_46799(class_7924.field_41239);
        // Each placed feature is built against this lookup, so the configured features registered
        // by HumanOreConfigurations must exist in the same run.
        HumanOres.getAll().forEach(data -> context.method_46838(data.placedFeatureKey(), data.createPlacedFeature(generations)));
    }
}
