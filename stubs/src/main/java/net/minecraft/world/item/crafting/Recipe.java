// Stand-in for Minecraft 1.21.1's Recipe: only what this project calls.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public interface Recipe<T extends RecipeInput> {
    Codec<Recipe<?>> CODEC = Codec.lazyInitialized(() -> Items.bootstrap(() -> RecipeType.CRAFTING != null && RecipeSerializer.SHAPED_RECIPE != null
            ? BuiltInRegistries.RECIPE_SERIALIZER.byNameCodec() : null)
            .dispatch(Recipe::getSerializer, RecipeSerializer::codec));

    /** Registers the vanilla recipe types and serializers (and items) so data can name them. */
    static void bootstrap() {
        Items.bootstrap(() -> RecipeType.CRAFTING != null && RecipeSerializer.SHAPED_RECIPE != null);
    }

    /**
     * Names each recipe's serializer by its full resource location on the wire, whereas
     * Minecraft's codec sends the serializer's numeric registry id, so bytes written here do not
     * match the game's packet format.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    StreamCodec<RegistryFriendlyByteBuf, Recipe<?>> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public Recipe<?> decode(RegistryFriendlyByteBuf buf) {
            RecipeSerializer<?> s = BuiltInRegistries.RECIPE_SERIALIZER.get(buf.readResourceLocation());
            return (Recipe<?>) s.streamCodec().decode(buf);
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, Recipe<?> recipe) {
            RecipeSerializer s = recipe.getSerializer();
            buf.writeResourceLocation(BuiltInRegistries.RECIPE_SERIALIZER.getKey(s));
            s.streamCodec().encode(buf, recipe);
        }
    };

    boolean matches(T input, Level level);

    ItemStack assemble(T input, HolderLookup.Provider registries);

    boolean canCraftInDimensions(int width, int height);

    ItemStack getResultItem(HolderLookup.Provider registries);

    default NonNullList<ItemStack> getRemainingItems(T input) {
        NonNullList<ItemStack> out = NonNullList.withSize(input.size(), ItemStack.EMPTY);
        for (int i = 0; i < out.size(); i++) {
            Item item = input.getItem(i).getItem();
            if (item.hasCraftingRemainingItem()) out.set(i, new ItemStack(item.getCraftingRemainingItem()));
        }
        return out;
    }

    default NonNullList<Ingredient> getIngredients() { return NonNullList.create(); }

    default boolean isSpecial() { return false; }

    default boolean showNotification() { return true; }

    default String getGroup() { return ""; }

    RecipeSerializer<?> getSerializer();

    RecipeType<?> getType();

}
