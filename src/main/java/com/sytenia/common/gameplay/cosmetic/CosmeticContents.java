/*
 * Maps items to the contents a cosmetic shows and back again: fromItem tests each constant's item
 * predicate in declaration order and returns the first match, while fromBone finds the constant
 * displayed by a given model bone name. Each constant also carries a serialized id, which serves
 * both as its StringRepresentable name and as the last part of its translation key.
 */
package com.sytenia.common.gameplay.cosmetic;

import java.util.function.Predicate;

import net.minecraft.tags.ItemTags;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/// The contents a cosmetic can show, each matched by the item placed in it and shown by a model bone.
public enum CosmeticContents implements StringRepresentable {
    /**
     * Declaration order is the order fromItem tests in, so an item accepted by two predicates
     * would resolve to the earlier constant.
     */
    PLANT("plant", "gContentsPlant", stack -> stack.is(ItemTags.SAPLINGS)),
    FUNGUS("fungus", "gContentsFungus", stack -> stack.is(Items.RED_MUSHROOM) ||
            stack.is(Items.BROWN_MUSHROOM) || stack.is(Items.CRIMSON_FUNGUS) || stack.is(Items.WARPED_FUNGUS)),
    CRYSTAL_PURPLE("crystal_purple", "gContentsCrystalPurple", stack -> stack.is(Items.AMETHYST_SHARD)),
    CRYSTAL_BLUE("crystal_blue", "gContentsCrystalBlue", stack -> stack.is(Items.PRISMARINE_CRYSTALS)),
    CRYSTAL_GREEN("crystal_green", "gContentsCrystalGreen", stack -> stack.is(Items.EMERALD)),
    CRYSTAL_RED("crystal_red", "gContentsCrystalRed", stack -> stack.is(Items.REDSTONE)),
    BONE("bone", "gContentsBone", stack -> stack.is(Items.BONE)),
    TISSUE("tissue", "gContentsTissue", stack -> stack.is(Items.ROTTEN_FLESH)),
    ORGANISM("organism", "gContentsOrganism", stack -> stack.is(Items.FERMENTED_SPIDER_EYE));

    /**
     * Serialized name and translation suffix, e.g. plant for PLANT.
     */
    private final String id;
    /// The model bone that shows these contents, e.g. `gContentsPlant`.
    private final String bone;
    /**
     * Decides whether a placed stack yields these contents.
     */
    private final Predicate<ItemStack> item;

    CosmeticContents(String id, String bone, Predicate<ItemStack> item) {
        this.id = id;
        this.bone = bone;
        this.item = item;
    }

    @Override
    public @NotNull String getSerializedName() {
        return id;
    }

    public String bone() {
        return bone;
    }

    public String translationKey() {
        // For CRYSTAL_BLUE this yields gui.avp_human.cosmetic.contents.crystal_blue.
        return "gui.avp_human.cosmetic.contents." + id;
    }

    @Nullable
    public static CosmeticContents fromItem(ItemStack stack) {
        for (CosmeticContents contents : values()) {
            if (contents.item.test(stack)) return contents;
        }
        // Null when no predicate accepts the stack.
        return null;
    }

    /// The contents shown by `bone`, or null.
    @Nullable
    public static CosmeticContents fromBone(String bone) {
        for (CosmeticContents contents : values()) {
            // Exact, case-sensitive comparison, so gcontentsplant matches nothing.
            if (contents.bone.equals(bone)) return contents;
        }
        return null;
    }
}
