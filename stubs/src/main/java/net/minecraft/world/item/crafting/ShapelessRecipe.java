// Stand-in for Minecraft 1.21.1's ShapelessRecipe: only what this project calls.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ShapelessRecipe implements CraftingRecipe {
    final String group;
    final CraftingBookCategory category;
    final ItemStack result;
    final NonNullList<Ingredient> ingredients;

    public ShapelessRecipe(String group, CraftingBookCategory category, ItemStack result, NonNullList<Ingredient> ingredients) {
        this.group = group;
        this.category = category;
        this.result = result;
        this.ingredients = ingredients;
    }

    @Override public RecipeSerializer<?> getSerializer() { return RecipeSerializer.SHAPELESS_RECIPE; }
    @Override public String getGroup() { return group; }
    @Override public CraftingBookCategory category() { return category; }
    @Override public ItemStack getResultItem(HolderLookup.Provider registries) { return result; }
    @Override public NonNullList<Ingredient> getIngredients() { return ingredients; }
    @Override public boolean canCraftInDimensions(int w, int h) { return w * h >= ingredients.size(); }
    @Override public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) { return result.copy(); }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        // Unlike Minecraft, which checks this match through the input's StackedContents (and tests
        // a single ingredient directly against a single-slot input), this stub collects the
        // non-empty stacks and uses assign to search by backtracking for a one-to-one pairing of
        // ingredients to stacks.
        if (input.ingredientCount() != ingredients.size()) return false;
        List<ItemStack> stacks = new ArrayList<>();
        for (ItemStack s : input.items()) if (!s.isEmpty()) stacks.add(s);
        return assign(0, stacks, new boolean[stacks.size()]);
    }

    private boolean assign(int i, List<ItemStack> stacks, boolean[] used) {
        if (i == ingredients.size()) return true;
        Ingredient ing = ingredients.get(i);
        for (int k = 0; k < stacks.size(); k++) {
            if (!used[k] && ing.test(stacks.get(k))) {
                used[k] = true;
                if (assign(i + 1, stacks, used)) return true;
                used[k] = false;
            }
        }
        return false;
    }

    public static class Serializer implements RecipeSerializer<ShapelessRecipe> {
        private static final MapCodec<ShapelessRecipe> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Codec.STRING.optionalFieldOf("group", "").forGetter(r -> r.group),
                CraftingBookCategory.CODEC.fieldOf("category").orElse(CraftingBookCategory.MISC).forGetter(r -> r.category),
                ItemStack.STRICT_CODEC.fieldOf("result").forGetter(r -> r.result),
                Ingredient.CODEC_NONEMPTY.listOf().fieldOf("ingredients").flatXmap(l -> {
                    if (l.isEmpty()) return DataResult.error(() -> "No ingredients for shapeless recipe");
                    if (l.size() > 9) return DataResult.error(() -> "Too many ingredients for shapeless recipe");
                    NonNullList<Ingredient> out = NonNullList.create();
                    out.addAll(l);
                    return DataResult.success(out);
                }, DataResult::success).forGetter(r -> r.ingredients)
        ).apply(i, ShapelessRecipe::new));
        private static final StreamCodec<RegistryFriendlyByteBuf, ShapelessRecipe> STREAM_CODEC = new StreamCodec<>() {
            @Override
            public ShapelessRecipe decode(RegistryFriendlyByteBuf buf) {
                String group = buf.readUtf();
                CraftingBookCategory category = buf.readEnum(CraftingBookCategory.class);
                int n = buf.readVarInt();
                NonNullList<Ingredient> ings = NonNullList.withSize(n, Ingredient.EMPTY);
                for (int i = 0; i < n; i++) ings.set(i, Ingredient.CONTENTS_STREAM_CODEC.decode(buf));
                return new ShapelessRecipe(group, category, ItemStack.STREAM_CODEC.decode(buf), ings);
            }

            @Override
            public void encode(RegistryFriendlyByteBuf buf, ShapelessRecipe r) {
                buf.writeUtf(r.group);
                buf.writeEnum(r.category);
                buf.writeVarInt(r.ingredients.size());
                for (Ingredient i : r.ingredients) Ingredient.CONTENTS_STREAM_CODEC.encode(buf, i);
                ItemStack.STREAM_CODEC.encode(buf, r.result);
            }
        };

        @Override public MapCodec<ShapelessRecipe> codec() { return CODEC; }
        @Override public StreamCodec<RegistryFriendlyByteBuf, ShapelessRecipe> streamCodec() { return STREAM_CODEC; }
    }
}
