/*
 * Supplies the textures of a Weyland-Yutani employee human. Eyes are fixed. Beard, hair and skin
 * follow the entity's gender flag and variant numbers, and the outfit is picked from a replaceable
 * catalog. Every path is built by texture() under one folder with .png appended. The catalog is a
 * static field shared by all instances, so installOutfitCatalog changes the outfit of every entity
 * at its next lookup.
 */
package com.sytenia.common.gameplay.entity.living.human.soldier;

import com.sytenia.HumanResources;
import com.sytenia.common.gameplay.entity.living.human.AbstractHuman;
import com.sytenia.common.gameplay.entity.living.human.HumanFeatureManager;

import java.util.List;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;

public class WeylandYutaniEmployeeFeatureManager extends HumanFeatureManager {

    private static final String FOLDER = "textures/entity/weyland_yutani_employee/";

    private static final ResourceLocation EYES = texture("generic/eyes/eyes");

    /**
     * The fallback pair — used when the outfit catalog returns nothing.
     */
    private static final ResourceLocation MALE_OUTFIT = texture("male/outfit/weyland_yutani_employee_male1");
    private static final ResourceLocation FEMALE_OUTFIT = texture("female/outfit/weyland_yutani_employee_female1");

    /** Catalog of every outfit a Wey-Yu employee may wear, by gender. */
    private static Function<Boolean, List<ResourceLocation>> outfitCatalog =
            male -> male
                    ? List.of(texture("male/outfit/weyland_yutani_employee"), MALE_OUTFIT)
                    : List.of(texture("female/outfit/weyland_yutani_employee"), FEMALE_OUTFIT);

    /** Replaces the Wey-Yu employee outfit catalog. */
    public static void installOutfitCatalog(Function<Boolean, List<ResourceLocation>> catalog) {
        // The catalog must return a list for both true and false. An empty list makes
        // getOutfitTexture use the fallback pair.
        outfitCatalog = catalog;
    }

    private final AbstractHuman entity;

    public WeylandYutaniEmployeeFeatureManager(AbstractHuman entity) {
        super(entity);
        this.entity = entity;
    }

    @Override
    public ResourceLocation getEyesTexture() {
        return EYES;
    }

    @Override
    public ResourceLocation getBeardTextureOrNull() {
        // A null variant means no beard and is passed on as null. Otherwise variant 3 gives
        // male/beard/beard_3 under the folder, whatever the entity's gender.
        Integer value = entity.getBeardVariantOrNull();
        if (value == null) {
            return null;
        }
        return texture("male/beard/beard_" + value);
    }

    @Override
    public ResourceLocation getHairTexture() {
        String side = entity.isMale.get() ? "male" : "female";

        // For example, a female with hair variant 2 gets female/hair/hair_2.png.
        return texture(side + "/hair/hair_" + entity.hairVariant.get());
    }

    @Override
    public ResourceLocation getOutfitTexture() {
        // A deterministic pick from the catalog by UUID, so the same entity
        // always wears the same outfit; an empty catalog falls back to the
        // default pair.
        Boolean male = entity.isMale.get();
        List<ResourceLocation> pool = outfitCatalog.apply(male);
        if (pool.isEmpty()) {
            return male ? MALE_OUTFIT : FEMALE_OUTFIT;
        }

        // floorMod keeps the index within 0 to size-1 even for a negative hash. With hash -7 and
        // the two-entry default male catalog, the index is 1, which is MALE_OUTFIT.
        return pool.get(Math.floorMod(entity.getUUID().hashCode(), pool.size()));
    }

    @Override
    public ResourceLocation getSkinTexture() {
        return entity.isMale.get()
                ? texture("male/skin/skin_weyland_yutani_employee_male")
                : texture("female/skin/skin_weyland_yutani_employee_female");
    }

    private static ResourceLocation texture(String path) {
        // For example, "generic/eyes/eyes" becomes
        // textures/entity/weyland_yutani_employee/generic/eyes/eyes.png before it is passed to
        // HumanResources.location.
        return HumanResources.location(FOLDER + path + ".png");
    }
}
