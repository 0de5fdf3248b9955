/*
 * Builds resource locations in the mod's namespace, taken from Human.MOD's id. Each helper wraps a
 * bare name in the folder and file suffix its asset kind uses: textures, geo models and animations
 * for blocks and items, textures and geo models for entities and armour.
 */
package com.sytenia;

import net.minecraft.resources.ResourceLocation;

/**
 * Resource locations in the mod's namespace, with the folders that models, textures and animations
 * are kept in.
 */
public class HumanResources {
    /**
     * Every helper below ends here. fromNamespaceAndPath throws on a path with characters outside
     * the allowed lowercase set, so names must already be lowercase and path-safe.
     */
    public static ResourceLocation location(String path) {
        return ResourceLocation.fromNamespaceAndPath(Human.MOD.id(), path);
    }

    /**
     * For example, blockTextureLocation("steel_wall") gives the path textures/block/steel_wall.png
     * in the mod namespace. The name must carry no folder or suffix of its own, or these would be
     * doubled.
     */
    public static ResourceLocation blockTextureLocation(String name) {
        return location("textures/block/" + name + ".png");
    }

    public static ResourceLocation blockGeoModelLocation(String name) {
        return location("geo/block/" + name + ".geo.json");
    }

    public static ResourceLocation blockAnimationLocation(String name) {
        return location("animations/block/" + name + ".animation.json");
    }

    public static ResourceLocation itemTextureLocation(String name) {
        return location("textures/item/" + name + ".png");
    }

    public static ResourceLocation itemGeoModelLocation(String name) {
        return location("geo/item/" + name + ".geo.json");
    }

    public static ResourceLocation itemAnimationLocation(String name) {
        return location("animations/item/" + name + ".animation.json");
    }

    public static ResourceLocation entityTextureLocation(String name) {
        return location("textures/entity/" + name + ".png");
    }

    public static ResourceLocation entityGeoModelLocation(String name) {
        return location("geo/entity/" + name + ".geo.json");
    }

    public static ResourceLocation armorTextureLocation(String name) {
        return location("textures/armor/" + name + ".png");
    }

    public static ResourceLocation armorGeoModelLocation(String name) {
        return location("geo/armor/" + name + ".geo.json");
    }
}
