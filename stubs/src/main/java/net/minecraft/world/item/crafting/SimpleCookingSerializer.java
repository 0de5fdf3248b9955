// Stand-in for Minecraft 1.21.1's SimpleCookingSerializer: only what this project calls.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

public class SimpleCookingSerializer<T extends AbstractCookingRecipe> implements RecipeSerializer<T> {
    private final AbstractCookingRecipe.Factory<T> factory;
    private final MapCodec<T> codec;
    private final StreamCodec<RegistryFriendlyByteBuf, T> streamCodec;

    public SimpleCookingSerializer(AbstractCookingRecipe.Factory<T> factory, int defaultCookingTime) {
        this.factory = factory;
        this.codec = RecordCodecBuilder.mapCodec(i -> i.group(
                Codec.STRING.optionalFieldOf("group", "").forGetter(r -> r.group),
                CookingBookCategory.CODEC.fieldOf("category").orElse(CookingBookCategory.MISC).forGetter(r -> r.category),
                Ingredient.CODEC_NONEMPTY.fieldOf("ingredient").forGetter(r -> r.ingredient),
                ItemStack.STRICT_CODEC.fieldOf("result").forGetter(r -> r.result),
                Codec.FLOAT.fieldOf("experience").orElse(0.0F).forGetter(r -> r.experience),
                Codec.INT.fieldOf("cookingtime").orElse(defaultCookingTime).forGetter(r -> r.cookingTime)
        ).apply(i, factory::create));
        this.streamCodec = new StreamCodec<>() {
            @Override
            public T decode(RegistryFriendlyByteBuf buf) {
                String group = buf.readUtf();
                CookingBookCategory category = buf.readEnum(CookingBookCategory.class);
                Ingredient ingredient = Ingredient.CONTENTS_STREAM_CODEC.decode(buf);
                ItemStack result = ItemStack.STREAM_CODEC.decode(buf);
                float xp = buf.readFloat();
                int time = buf.readVarInt();
                return factory.create(group, category, ingredient, result, xp, time);
            }

            @Override
            public void encode(RegistryFriendlyByteBuf buf, T r) {
                buf.writeUtf(r.group);
                buf.writeEnum(r.category());
                Ingredient.CONTENTS_STREAM_CODEC.encode(buf, r.ingredient);
                ItemStack.STREAM_CODEC.encode(buf, r.result);
                buf.writeFloat(r.experience);
                buf.writeVarInt(r.cookingTime);
            }
        };
    }

    public T create(String group, CookingBookCategory category, Ingredient ingredient, ItemStack result, float experience, int cookingTime) {
        return factory.create(group, category, ingredient, result, experience, cookingTime);
    }

    @Override public MapCodec<T> codec() { return codec; }
    @Override public StreamCodec<RegistryFriendlyByteBuf, T> streamCodec() { return streamCodec; }
}
