/*
 * Names one crate kind by family, variant and size. Its id, display name and model all come from
 * the family, and the texture path is built from the id. ALL lists every combination once, built
 * when the class loads.
 */
package com.sytenia.common.gameplay.storage;

import com.sytenia.HumanResources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

public record CrateType(CrateFamily family, String variant, CrateSize size) {

    public static final List<CrateType> ALL = build();

    public String id() {
        return family.id(variant, size);
    }

    public String displayName() {
        return family.displayName(variant, size);
    }

    public ResourceLocation modelLocation() {
        return HumanResources.blockGeoModelLocation("crate/" + family.modelName(size));
    }

    public ResourceLocation textureLocation() {
        return HumanResources.location("textures/crate/" + id() + ".png");
    }

    private static List<CrateType> build() {
        List<CrateType> list = new ArrayList<>();
        // Order is family, then size, then variant. A family with 2 variants across 3 sizes
        // contributes 6 entries.
        for (CrateFamily family : CrateFamily.values()) {
            for (CrateSize size : CrateSize.values()) {
                for (String variant : family.variants()) {
                    list.add(new CrateType(family, variant, size));
                }
            }
        }
        // Wrapped unmodifiable so callers cannot change the shared list.
        return Collections.unmodifiableList(list);
    }
}
