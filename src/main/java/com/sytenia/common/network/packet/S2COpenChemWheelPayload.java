/*
 * Sends a server-to-client signal to open the chem wheel; the payload carries no fields, so one
 * shared instance stands for every such packet.
 */
package com.sytenia.common.network.packet;

import com.sytenia.HumanResources;
import com.just.codec.stream.StreamCodec;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

public class S2COpenChemWheelPayload implements CustomPacketPayload {

    /**
     * INSTANCE must stay declared above CODEC: static fields initialize top to bottom, and CODEC
     * reads INSTANCE, which would still be null if moved below.
     */
    public final static S2COpenChemWheelPayload INSTANCE = new S2COpenChemWheelPayload();

    private S2COpenChemWheelPayload(){}

    public static final ResourceLocation PAYLOAD_ID = HumanResources.location("open_chem_wheel");
    public static final CustomPacketPayload.Type<S2COpenChemWheelPayload> TYPE =
            new CustomPacketPayload.Type<>(PAYLOAD_ID);
    public static final StreamCodec<S2COpenChemWheelPayload> CODEC =
            StreamCodec.unit(INSTANCE);

    @Override
    public @NotNull CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
