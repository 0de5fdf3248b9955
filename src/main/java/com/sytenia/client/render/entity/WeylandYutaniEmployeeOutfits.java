package com.sytenia.client.render.entity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Weyland-Yutani employee outfit textures — {@code textures/entity/weyland_yutani_employee/<sex>/outfit/*.png}
 * in the avp_human namespace, listed out of the resource manager, sorted, and kept separately per sex.
 */
public final class WeylandYutaniEmployeeOutfits {
    private WeylandYutaniEmployeeOutfits() {}

    private static List<ResourceLocation> male = List.of();
    private static List<ResourceLocation> female = List.of();
    /**
     * This is the list of opened packs the lists were built from. A reload opens new pack
     * instances, so it no longer matches. It starts null, so the first call always lists.
     */
    private static Object listedFor;

    /** The set for one sex, relisted only when the resource packs have been reopened. */
    public static synchronized List<ResourceLocation> forSex(boolean isMale) {
        ResourceManager rm = Minecraft.getInstance().getResourceManager();
        // Any reopened pack rebuilds both lists at once.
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
        for (ResourceLocation loc : rm.listResources("textures/entity/weyland_yutani_employee/" + sex + "/outfit",
                p -> p.getPath().endsWith(".png")).keySet()) {
            // Files at the same path in other namespaces are skipped.
            if (loc.getNamespace().equals("avp_human")) found.add(loc);
        }
        // Sorting by the full string makes the order independent of listResources' map order.
        found.sort(Comparator.comparing(ResourceLocation::toString));
        // The immutable copy means callers can never alter the shared list.
        return List.copyOf(found);
    }
}
