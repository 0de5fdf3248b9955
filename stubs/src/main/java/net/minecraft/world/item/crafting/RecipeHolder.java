// Stand-in for Minecraft 1.21.1's RecipeHolder: only what this project calls.
package net.minecraft.world.item.crafting;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

public record RecipeHolder<T extends Recipe<?>>(ResourceLocation id, T value) {
    public static final StreamCodec<RegistryFriendlyByteBuf, RecipeHolder<?>> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public RecipeHolder<?> decode(RegistryFriendlyByteBuf buf) {
            ResourceLocation id = buf.readResourceLocation();
            return new RecipeHolder<>(id, Recipe.STREAM_CODEC.decode(buf));
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, RecipeHolder<?> holder) {
            buf.writeResourceLocation(holder.id());
            Recipe.STREAM_CODEC.encode(buf, holder.value());
        }
    };

    @Override
    public boolean equals(Object o) { return this == o || o instanceof RecipeHolder<?> h && id.equals(h.id); }

    @Override public int hashCode() { return id.hashCode(); }
    @Override public String toString() { return id.toString(); }
}
