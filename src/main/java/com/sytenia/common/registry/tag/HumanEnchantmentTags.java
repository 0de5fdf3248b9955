package com.sytenia.common.registry.tag;

import com.sytenia.HumanResources;

import net.minecraft.class_1887;
import net.minecraft.class_6862;
import net.minecraft.class_7924;

public class HumanEnchantmentTags {

    public static final class_6862<class_1887> GUN_ENCHANTMENTS = create("gun_enchantments");

    /**
     * Builds a tag key under the mod's namespace; this class lists no members of the tag.
     */
    private static class_6862<class_1887> create(String id) {
        return class_6862.method_40092(class_7924.field_41265, HumanResources.location(id));
    }
}
