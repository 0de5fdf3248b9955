/*
 * Declares the honey and latex fluid tag keys in the shared common namespace, each built by one
 * helper that resolves the name through CommonConstants.location against the fluid registry.
 */
package com.sytenia.compatibility;

import com.blib.api.common.tag.v1.CommonConstants;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.material.Fluid;

public final class HumanCommonFluidTags {

    public static final TagKey<Fluid> HONEY = create("honey");
    public static final TagKey<Fluid> LATEX = create("latex");

    private static TagKey<Fluid> create(String name) {
        return TagKey.create(Registries.FLUID, CommonConstants.location(name));
    }

    private HumanCommonFluidTags() {}
}
