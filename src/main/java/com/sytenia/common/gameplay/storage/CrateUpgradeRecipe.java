/*
 * A shaped crafting recipe that, when the result is a crate item, carries a filled ingredient
 * crate's stored contents into the crafted crate. Its slot total is taken from the new crate's
 * size. Saved data is handled by a map codec, and network sync by a hand-written stream codec.
 * Both cover the same five shaped-recipe fields, and SERIALIZER hands both out.
 */
package com.sytenia.common.gameplay.storage;

import com.sytenia.common.registry.init.HumanCrates;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapedRecipePattern;

import org.jetbrains.annotations.NotNull;

public class CrateUpgradeRecipe extends ShapedRecipe {

    /**
     * Missing fields default to an empty group, the MISC category and a shown notification;
     * pattern and result are required.
     */
    public static final MapCodec<CrateUpgradeRecipe> CODEC = RecordCodecBuilder.mapCodec(inst -> inst.group(
            Codec.STRING.optionalFieldOf("group", "").forGetter(ShapedRecipe::getGroup),
            CraftingBookCategory.CODEC.fieldOf("category").orElse(CraftingBookCategory.MISC).forGetter(ShapedRecipe::category),
            ShapedRecipePattern.MAP_CODEC.forGetter(recipe -> recipe.pattern),
            ItemStack.STRICT_CODEC.fieldOf("result").forGetter(recipe -> recipe.result),
            Codec.BOOL.optionalFieldOf("show_notification", true).forGetter(ShapedRecipe::showNotification)
    ).apply(inst, CrateUpgradeRecipe::new));

    /**
     * write and read must handle the fields in the same order, or the client decodes garbage.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CrateUpgradeRecipe> STREAM_CODEC =
            StreamCodec.of(CrateUpgradeRecipe::write, CrateUpgradeRecipe::read);

    public static final RecipeSerializer<CrateUpgradeRecipe> SERIALIZER = new RecipeSerializer<>() {
        @Override
        public @NotNull MapCodec<CrateUpgradeRecipe> codec() {
            return CODEC;
        }

        @Override
        public @NotNull StreamCodec<RegistryFriendlyByteBuf, CrateUpgradeRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    };

    /**
     * Kept here for the codec getters and write, which read them back.
     */
    private final ShapedRecipePattern pattern;
    private final ItemStack result;

    public CrateUpgradeRecipe(String group, CraftingBookCategory category, ShapedRecipePattern pattern,
                              ItemStack result, boolean showNotification) {
        super(group, category, pattern, result, showNotification);
        this.pattern = pattern;
        this.result = result;
    }

    @Override
    public @NotNull ItemStack assemble(@NotNull CraftingInput input, HolderLookup.@NotNull Provider registries) {
        ItemStack crafted = super.assemble(input, registries);
        // Results that are not crate items come back exactly as the shaped recipe built them.
        if (!(crafted.getItem() instanceof CrateItem bigger)) {
            return crafted;
        }
        // Carry the first filled crate's contents over, resized to the bigger crate
        for (int i = 0; i < input.size(); i++) {
            ItemStack ingredient = input.getItem(i);
            if (CrateItem.hasContents(ingredient)) {
                CrateContents contents = ingredient.get(HumanCrates.CRATE_CONTENTS.get());
                if (contents != null) {
                    // Id, items, used slots and preview are kept; only the total slots change to
                    // the bigger crate's size. Only the first filled ingredient whose component is
                    // present is used, so other filled crates in the grid pass nothing on.
                    crafted.set(HumanCrates.CRATE_CONTENTS.get(), new CrateContents(
                            contents.id(), contents.items(), contents.usedSlots(),
                            bigger.type().size().slots(), contents.preview()));
                    break;
                }
            }
        }
        return crafted;
    }

    @Override
    public @NotNull RecipeSerializer<?> getSerializer() {
        return HumanCrates.CRATE_UPGRADE_SERIALIZER.get();
    }

    private static void write(RegistryFriendlyByteBuf buffer, CrateUpgradeRecipe recipe) {
        // Field order: group, category, pattern, result, notification flag.
        ByteBufCodecs.STRING_UTF8.encode(buffer, recipe.getGroup());
        buffer.writeEnum(recipe.category());
        ShapedRecipePattern.STREAM_CODEC.encode(buffer, recipe.pattern);
        ItemStack.STREAM_CODEC.encode(buffer, recipe.result);
        buffer.writeBoolean(recipe.showNotification());
    }

    private static CrateUpgradeRecipe read(RegistryFriendlyByteBuf buffer) {
        String group = ByteBufCodecs.STRING_UTF8.decode(buffer);
        CraftingBookCategory category = buffer.readEnum(CraftingBookCategory.class);
        ShapedRecipePattern pattern = ShapedRecipePattern.STREAM_CODEC.decode(buffer);
        ItemStack result = ItemStack.STREAM_CODEC.decode(buffer);
        boolean showNotification = buffer.readBoolean();
        return new CrateUpgradeRecipe(group, category, pattern, result, showNotification);
    }
}
