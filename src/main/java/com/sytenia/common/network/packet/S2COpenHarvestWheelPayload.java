/*
 * Tells the client to open the harvest wheel, carrying an entity id, int tool and hand values, and
 * an options string. CODEC writes the four components in declaration order, using a UTF-8 string
 * for options, and rebuilds the record through its constructor.
 */
package com.sytenia.common.network.packet;

import com.sytenia.HumanResources;
import com.just.codec.stream.RecordStreamCodec;
import com.just.codec.stream.StreamCodec;
import com.just.codec.stream.impl.StreamCodecs;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

public record S2COpenHarvestWheelPayload(int entityId, int tool, int hand, String options) implements CustomPacketPayload {

    public static final ResourceLocation PAYLOAD_ID = HumanResources.location("open_harvest_wheel");
    public static final CustomPacketPayload.Type<S2COpenHarvestWheelPayload> TYPE =
            new CustomPacketPayload.Type<>(PAYLOAD_ID);
    /**
     * Field order here is the wire order; adding a component means adding its codec pair at the
     * matching place before the constructor reference.
     */
    public static final StreamCodec<S2COpenHarvestWheelPayload> CODEC = RecordStreamCodec.of(
            StreamCodecs.INT, S2COpenHarvestWheelPayload::entityId,
            StreamCodecs.INT, S2COpenHarvestWheelPayload::tool,
            StreamCodecs.INT, S2COpenHarvestWheelPayload::hand,
            StreamCodecs.STRING_UTF8, S2COpenHarvestWheelPayload::options,
            S2COpenHarvestWheelPayload::new
    );

    @Override
    public @NotNull CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
