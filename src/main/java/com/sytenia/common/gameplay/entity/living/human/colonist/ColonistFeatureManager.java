/*
 * Picks a colonist's texture locations for eyes, hair, beard, outfit and skin from the entity's
 * own state, choosing male or female paths by its isMale value. Every path goes through texture,
 * which prefixes textures/entity/colonist/ and appends .png. Outfits come from a replaceable
 * static catalogue, and each entity indexes it by its UUID hash, so the same entity keeps the same
 * outfit across calls.
 */
package com.sytenia.common.gameplay.entity.living.human.colonist;

import com.sytenia.HumanResources;
import com.sytenia.common.gameplay.entity.living.human.AbstractHuman;
import com.sytenia.common.gameplay.entity.living.human.HumanFeatureManager;

import java.util.List;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;

public class ColonistFeatureManager extends HumanFeatureManager {

    private static final ResourceLocation EYES = texture("generic/eyes/eyes");
    private final AbstractHuman entity;

    public ColonistFeatureManager(AbstractHuman entity) {
        super(entity);
        this.entity = entity;
    }

    @Override
    public ResourceLocation getEyesTexture() {
        return EYES;
    }

    @Override
    public ResourceLocation getBeardTextureOrNull() {
        Integer beard = this.entity.getBeardVariantOrNull();
        // A null variant means no beard and yields null, while a variant of 3 yields
        // male/beard/beard_3. There is no female beard path, so the variant alone decides.
        return beard == null ? null : texture("male/beard/beard_" + beard);
    }

    @Override
    public ResourceLocation getHairTexture() {
        String gender = this.entity.isMale.get() ? "male" : "female";
        return texture(gender + "/hair/hair_" + this.entity.hairVariant.get());
    }

    /**
     * Maps the sex flag to an outfit pool. It is applied anew on every getOutfitTexture call, so a
     * catalogue installed later also changes colonists that already exist.
     */
    private static Function<Boolean, List<ResourceLocation>> outfitCatalog = male ->
            male
                    ? List.of(texture("male/outfit/colonist"), texture("male/outfit/colonist_male1"))
                    : List.of(texture("female/outfit/colonist"), texture("female/outfit/colonist_female1"));

    /**
     * Replaces the outfit catalogue. Until called, the defaults stand: a plain
     * outfit plus one variant for each sex.
     */
    public static void installOutfitCatalog(Function<Boolean, List<ResourceLocation>> catalog) {
        outfitCatalog = catalog;
    }

    @Override
    public ResourceLocation getOutfitTexture() {
        boolean male = this.entity.isMale.get();
        List<ResourceLocation> pool = outfitCatalog.apply(male);
        // An empty pool would make floorMod divide by zero, so the numbered variant is returned
        // instead.
        if (pool.isEmpty()) {
            return male ? texture("male/outfit/colonist_male1") : texture("female/outfit/colonist_female1");
        }
        // Stable per-entity pick from the pool.
        int pick = Math.floorMod(this.entity.getUUID().hashCode(), pool.size());
        // floorMod keeps the index in range for negative hashes: a hash of -7 with two outfits
        // gives 1, where -7 % 2 would give -1.
        return pool.get(pick);
    }

    @Override
    public ResourceLocation getSkinTexture() {
        return this.entity.isMale.get() ? texture("male/skin/skin_colonist_male") : texture("female/skin/skin_colonist_female");
    }

    private static ResourceLocation texture(String path) {
        return HumanResources.location("textures/entity/colonist/" + path + ".png");
    }
}
