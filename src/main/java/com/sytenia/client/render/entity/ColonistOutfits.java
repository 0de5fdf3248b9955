package com.sytenia.client.render.entity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Colonist outfit textures — {@code textures/entity/colonist/<sex>/outfit/*.png} in the avp_human
 * namespace, sorted, kept separately per sex. Relisted when the resource packs are reopened.
 */
public final class ColonistOutfits {
    private ColonistOutfits() {}

    private static List<ResourceLocation> male = List.of();
    private static List<ResourceLocation> female = List.of();
    /**
     * This is the list of opened packs the lists were built from. A reload opens new pack
     * instances, so the list no longer matches and triggers a relist, and the null start forces
     * one on the first call.
     */
    private static Object listedFor;

    /**
     * Synchronized so that both lists and listedFor are replaced together.
     */
    public static synchronized List<ResourceLocation> forSex(boolean isMale) {
        ResourceManager rm = Minecraft.getInstance().getResourceManager();
        List<PackResources> packs = rm.listPacks().toList();
        if (!packs.equals(listedFor)) {
            male = list(rm, "male");
            female = list(rm, "female");
            listedFor = packs;
        }
        return isMale ? male : female;
    }

    private static List<ResourceLocation> list(ResourceManager rm, String sex) {
        List<ResourceLocation> found = new ArrayList<>();
        for (ResourceLocation loc : rm.listResources("textures/entity/colonist/" + sex + "/outfit",
                p -> p.getPath().endsWith(".png")).keySet()) {
            // The same path in other namespaces is ignored.
            if (loc.getNamespace().equals("avp_human")) found.add(loc);
        }
        // Sorting by the full string gives an order that does not depend on the map order
        // listResources returns.
        found.sort(Comparator.comparing(ResourceLocation::toString));
        return List.copyOf(found);
    }
}
