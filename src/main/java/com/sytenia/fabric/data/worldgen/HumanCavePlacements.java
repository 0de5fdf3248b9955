package com.sytenia.fabric.data.worldgen;

import com.sytenia.common.registry.key.HumanPlacedFeatureKeys;

import java.util.ArrayList;

import net.minecraft.class_2975;
import net.minecraft.class_5450;
import net.minecraft.class_5843;
import net.minecraft.class_6792;
import net.minecraft.class_6795;
import net.minecraft.class_6796;
import net.minecraft.class_6797;
import net.minecraft.class_6799;
import net.minecraft.class_7871;
import net.minecraft.class_7891;
import net.minecraft.class_7924;

public class HumanCavePlacements {

    public static void bootstrap(class_7891<class_6796> placement) {
        class_7871<class_2975<?, ?>> configuredFeatures = placement.method_46799(class_7924.field_41239);

        // The placement reaches its geode only through the configured-feature lookup, so
        // AUTUNITE_GEODE must also be registered as a configured feature.
        placement.method_46838(HumanPlacedFeatureKeys.AUTUNITE_GEODE, createAutuniteGeodePlacement(configuredFeatures));
    }

    private static class_6796 createAutuniteGeodePlacement(class_7871<class_2975<?, ?>> configuredFeatures) {
        ArrayList<class_6797> modifiers = new ArrayList<>();

        // Modifiers run in list order, each acting on the positions the one before produced, so
        // reordering changes where and how often the geode is tried.
        modifiers.add(class_6799.method_39659(12));
        modifiers.add(class_6795.method_39634(class_5843.method_33846(6), class_5843.method_33841(30)));
        modifiers.add(class_5450.method_39639());
        modifiers.add(class_6792.method_39614());

        return new class_6796(
                configuredFeatures.method_46747(HumanCaveConfigurations.AUTUNITE_GEODE),
                modifiers
        );
    }
}
