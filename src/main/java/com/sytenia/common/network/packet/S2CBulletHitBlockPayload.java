/*
 * Packs a block position and a Direction into one custom payload with the bullet_hit_block id;
 * CODEC writes the position, then the direction, and rebuilds the record through its constructor,
 * and type() returns the shared TYPE.
 */
package com.sytenia.common.network.packet;

import com.blib.api.common.codec.v1.BLibCodecs;
import com.sytenia.HumanResources;
import com.just.codec.stream.RecordStreamCodec;
import com.just.codec.stream.StreamCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

public record S2CBulletHitBlockPayload(BlockPos blockPos, Direction direction) implements CustomPacketPayload {
    public static final ResourceLocation PAYLOAD_ID = HumanResources.location("bullet_hit_block");
    public static final Type<S2CBulletHitBlockPayload> TYPE = new Type<>(PAYLOAD_ID);
    /**
     * Each codec is paired with its getter, and the pairs follow the constructor's parameter
     * order, so both ends must keep this order.
     */
    public static final StreamCodec<S2CBulletHitBlockPayload> CODEC = RecordStreamCodec.of(
            BLibCodecs.Stream.BLOCK_POS, S2CBulletHitBlockPayload::blockPos,
            BLibCodecs.Stream.DIRECTION, S2CBulletHitBlockPayload::direction,
            S2CBulletHitBlockPayload::new
    );
    @Override
    public @NotNull Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
