// Stand-in for Minecraft 1.21.1's UUIDUtil: only what this project calls.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import io.netty.buffer.ByteBuf;
import net.minecraft.network.codec.StreamCodec;

import java.util.UUID;
import java.util.stream.IntStream;

public final class UUIDUtil {
    private UUIDUtil() {}

    public static final Codec<UUID> CODEC = Codec.INT_STREAM.comapFlatMap(
            s -> {
                int[] a = s.limit(5).toArray();
                return a.length == 4 ? DataResult.success(uuidFromIntArray(a)) : DataResult.error(() -> "UUID needs 4 ints, got " + a.length);
            },
            u -> IntStream.of(uuidToIntArray(u)));
    public static final StreamCodec<ByteBuf, UUID> STREAM_CODEC = new StreamCodec<>() {
        @Override public UUID decode(ByteBuf buf) { return new UUID(buf.readLong(), buf.readLong()); }
        @Override public void encode(ByteBuf buf, UUID u) { buf.writeLong(u.getMostSignificantBits()); buf.writeLong(u.getLeastSignificantBits()); }
    };

    public static UUID uuidFromIntArray(int[] a) {
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }
    public static int[] uuidToIntArray(UUID u) {
        long m = u.getMostSignificantBits(), l = u.getLeastSignificantBits();
        return new int[]{(int) (m >> 32), (int) m, (int) (l >> 32), (int) l};
    }
}
