package com.sytenia.fabric.data.tag;

import com.sytenia.common.registry.key.HumanVillagerPoiKeys;

import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.datagen.v1.FabricDataOutput;
import net.fabricmc.fabric.api.datagen.v1.provider.FabricTagProvider;
import net.minecraft.class_4158;
import net.minecraft.class_7225;
import net.minecraft.class_7473;
import net.minecraft.class_7924;

public class HumanPoiTagProvider extends FabricTagProvider<class_4158> {
    public HumanPoiTagProvider(FabricDataOutput output, CompletableFuture<class_7225.class_7874> registriesFuture) {
        super(output, class_7924.field_41212, registriesFuture);
    }

    @Override
    protected void method_10514(class_7225.class_7874 arg) {
        // The commissary POI is added as an optional entry, so tag loading does not fail if that
        // POI type is not registered.
        this.getOrCreateTagBuilder(class_7473.field_39262)
                .addOptional(HumanVillagerPoiKeys.COMMISSARY_POI_KEY);
    }
}
