// Stand-in for Minecraft 1.21.1's CookingBookCategory: only what this project calls.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import io.netty.buffer.ByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.StringRepresentable;

public enum CookingBookCategory implements StringRepresentable {
    FOOD("food"), BLOCKS("blocks"), MISC("misc");

    public static final Codec<CookingBookCategory> CODEC = StringRepresentable.fromEnum(CookingBookCategory::values);
    /**
     * An id past the last constant makes values() throw here. Minecraft's codec maps it to the
     * first constant.
     */
    public static final StreamCodec<ByteBuf, CookingBookCategory> STREAM_CODEC =
            ByteBufCodecs.VAR_INT.map(i -> values()[i], CookingBookCategory::ordinal);
    private final String name;

    CookingBookCategory(String name) { this.name = name; }

    @Override public String getSerializedName() { return name; }
}
