/*
 * Carries a kill effect as a position, a direction, a fluid type, a burst count and a seed. No
 * Vec3 codec is used here, so CODEC splits both vectors into three DOUBLE components each. The
 * final lambda rebuilds them as new Vec3 instances and passes the three INT fields on unchanged;
 * type() returns the shared TYPE.
 */
package com.sytenia.common.network.packet;

import com.sytenia.HumanResources;
import com.just.codec.stream.RecordStreamCodec;
import com.just.codec.stream.StreamCodec;
import com.just.codec.stream.impl.StreamCodecs;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

/** Výtrysk tekutiny při zabití zásahem. */
public record S2CGunKillEffectPayload(Vec3 position, Vec3 direction, int fluidType, int burstCount, int seed) implements CustomPacketPayload {

    public static final ResourceLocation PAYLOAD_ID = HumanResources.location("gun_kill_effect");
    public static final Type<S2CGunKillEffectPayload> TYPE = new Type<>(PAYLOAD_ID);

    /**
     * Nine values go on the wire: six doubles, then fluidType, burstCount and seed. The lambda's
     * parameter order must match this list exactly, since swapping two coordinates would compile
     * and decode without error.
     */
    public static final StreamCodec<S2CGunKillEffectPayload> CODEC = RecordStreamCodec.of(
            StreamCodecs.DOUBLE, payload -> payload.position.x,
            StreamCodecs.DOUBLE, payload -> payload.position.y,
            StreamCodecs.DOUBLE, payload -> payload.position.z,
            StreamCodecs.DOUBLE, payload -> payload.direction.x,
            StreamCodecs.DOUBLE, payload -> payload.direction.y,
            StreamCodecs.DOUBLE, payload -> payload.direction.z,
            StreamCodecs.INT, S2CGunKillEffectPayload::fluidType,
            StreamCodecs.INT, S2CGunKillEffectPayload::burstCount,
            StreamCodecs.INT, S2CGunKillEffectPayload::seed,
            (x, y, z, directionX, directionY, directionZ, fluidType, burstCount, seed) -> new S2CGunKillEffectPayload(
                    new Vec3(x, y, z),
                    new Vec3(directionX, directionY, directionZ),
                    fluidType,
                    burstCount,
                    seed
            )
    );

    @Override
    public @NotNull Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
