// Stand-in for Minecraft 1.21.1's CraftingBookCategory: only what this project calls.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import io.netty.buffer.ByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.StringRepresentable;

public enum CraftingBookCategory implements StringRepresentable {
    BUILDING("building"), REDSTONE("redstone"), EQUIPMENT("equipment"), MISC("misc");

    public static final Codec<CraftingBookCategory> CODEC = StringRepresentable.fromEnum(CraftingBookCategory::values);
    /**
     * An id past the last constant makes values() throw here. Minecraft's codec maps it to the
     * first constant.
     */
    public static final StreamCodec<ByteBuf, CraftingBookCategory> STREAM_CODEC =
            ByteBufCodecs.VAR_INT.map(i -> values()[i], CraftingBookCategory::ordinal);
    private final String name;

    CraftingBookCategory(String name) { this.name = name; }

    @Override public String getSerializedName() { return name; }
}
