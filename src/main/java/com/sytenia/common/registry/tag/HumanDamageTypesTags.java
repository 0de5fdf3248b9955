package com.sytenia.common.registry.tag;

import com.sytenia.HumanResources;

import net.minecraft.class_6862;
import net.minecraft.class_7924;
import net.minecraft.class_8110;

public class HumanDamageTypesTags {

    public static final class_6862<class_8110> DOES_NOT_HURT_SENTRY_TURRETS = create("does_not_hurt_sentry_turrets");

    /**
     * Builds a tag key under the mod's namespace; this class lists no members of the tag.
     */
    private static class_6862<class_8110> create(String name) {
        return class_6862.method_40092(class_7924.field_42534, HumanResources.location(name));
    }
}
