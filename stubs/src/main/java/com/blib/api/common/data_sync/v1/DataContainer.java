// Stand-in for BLib's DataContainer: only what this project calls.
package com.blib.api.common.data_sync.v1;

import com.blib.api.common.data_sync.v1.model.DataSyncKey;
import com.blib.api.common.registry.v1.BLibBuiltInRegistries;
import com.blib.internal.common.network.BLibChannel;
import com.just.codec.stream.StreamCodec;
import com.just.codec.stream.impl.StreamCodecs;
import com.just.codec.stream.schema.ByteBufSchema;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * The data values attached to one owner. Setting a network-synchronized key on a server-side
 * entity sends the new value, encoded with the key's codec, to the players that can see it.
 */
public final class DataContainer {
    private static final Map<Object, DataContainer> CONTAINERS = Collections.synchronizedMap(new WeakHashMap<>());
    public static final ResourceLocation SYNC_ID = ResourceLocation.fromNamespaceAndPath("blib", "data_sync");
    private static final double SYNC_RANGE_SQR = 128.0 * 128.0;

    private record SyncPayload(int entityId, ResourceLocation key, byte[] value) {}

    static {
        BLibChannel.<SyncPayload>registerCodec(SYNC_ID, BLibChannel.Direction.TO_CLIENT,
                (buf, p) -> {
                    StreamCodecs.VAR_INT.encode(buf, p.entityId());
                    StreamCodecs.STRING_UTF8.encode(buf, p.key().toString());
                    StreamCodecs.BYTE_ARRAY.encode(buf, p.value());
                },
                buf -> new SyncPayload(StreamCodecs.VAR_INT.decode(buf),
                        ResourceLocation.parse(StreamCodecs.STRING_UTF8.decode(buf)), StreamCodecs.BYTE_ARRAY.decode(buf)));
        BLibChannel.<SyncPayload>registerHandler(SYNC_ID, BLibChannel.Direction.TO_CLIENT, DataContainer::receive);
    }

    private final Object owner;
    private final Map<DataSyncKey<?>, Object> values = new LinkedHashMap<>();

    private DataContainer(Object owner) {
        this.owner = owner;
    }

    /** The container of an owner, made on first use. */
    public static DataContainer of(Object owner) {
        synchronized (CONTAINERS) {
            return CONTAINERS.computeIfAbsent(owner, DataContainer::new);
        }
    }

    /** The value, or the key's default when none was set. */
    @SuppressWarnings("unchecked")
    public <T> T get(DataSyncKey<T> key) {
        Object value = values.get(key);
        return value == null ? key.defaultValue() : (T) value;
    }

    public boolean has(DataSyncKey<?> key) {
        return values.containsKey(key);
    }

    public <T> void set(DataSyncKey<T> key, T value) {
        Object old = values.put(key, value);
        if (!Objects.equals(old, value)) sync(key, value);
    }

    public void remove(DataSyncKey<?> key) {
        values.remove(key);
    }

    private <T> void sync(DataSyncKey<T> key, T value) {
        StreamCodec<T> codec = key.streamCodec();
        if (codec == null || !(owner instanceof Entity entity) || !(entity.level() instanceof ServerLevel level)) return;
        ByteBuf buf = Unpooled.buffer();
        try {
            codec.encode(ByteBufSchema.INSTANCE, buf, value);
            byte[] bytes = new byte[buf.readableBytes()];
            buf.readBytes(bytes);
            SyncPayload payload = new SyncPayload(entity.getId(), key.id(), bytes);
            for (Player player : level.players()) {
                if (player == entity || player.distanceToSqr(entity) <= SYNC_RANGE_SQR) {
                    BLibChannel.sendToClient(player, SYNC_ID, payload);
                }
            }
        } finally {
            buf.release();
        }
    }

    @SuppressWarnings("unchecked")
    private static void receive(SyncPayload payload, Player clientPlayer) {
        if (clientPlayer == null) return;
        Entity target = clientPlayer.level().getEntity(payload.entityId());
        DataSyncKey<Object> key = (DataSyncKey<Object>) BLibBuiltInRegistries.DATA_SYNC_KEYS.get(payload.key());
        if (target == null || key == null || key.streamCodec() == null) return;
        ByteBuf buf = Unpooled.wrappedBuffer(payload.value());
        Object value = key.streamCodec().decode(ByteBufSchema.INSTANCE, buf);
        of(target).values.put(key, value);
    }
}
