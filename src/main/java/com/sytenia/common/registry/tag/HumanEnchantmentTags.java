/*
 * Holds an enchantment tag key built at class load from an id resolved by HumanResources.location.
 */
package com.sytenia.common.registry.tag;

import com.sytenia.HumanResources;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.enchantment.Enchantment;

public class HumanEnchantmentTags {

    public static final TagKey<Enchantment> GUN_ENCHANTMENTS = create("gun_enchantments");

    private static TagKey<Enchantment> create(String id) {
        // The registry argument limits the tag to enchantment entries.
        return TagKey.create(Registries.ENCHANTMENT, HumanResources.location(id));
    }
}
