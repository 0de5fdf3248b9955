/*
 * Sends ten numbers in one chem_blast payload: a point x, y, z, a vector dx, dy, dz, then reach,
 * farHalf, vapor and shooter. CODEC writes them in declaration order and passes them back to the
 * canonical constructor, and type() returns the shared TYPE.
 */
package com.sytenia.common.network.packet;

import com.sytenia.HumanResources;
import com.just.codec.stream.RecordStreamCodec;
import com.just.codec.stream.StreamCodec;
import com.just.codec.stream.impl.StreamCodecs;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

public record S2CChemBlastPayload(
        float x, float y, float z,
        float dx, float dy, float dz,
        float reach, float farHalf, int vapor, int shooter
) implements CustomPacketPayload {

    public static final ResourceLocation PAYLOAD_ID = HumanResources.location("chem_blast");
    public static final Type<S2CChemBlastPayload> TYPE = new Type<>(PAYLOAD_ID);

    /**
     * The eight floats go first; vapor uses the fixed INT codec and shooter uses VAR_INT, so
     * changing the codec for either field changes the byte layout a receiver must read.
     */
    public static final StreamCodec<S2CChemBlastPayload> CODEC = RecordStreamCodec.of(
            StreamCodecs.FLOAT, S2CChemBlastPayload::x,
            StreamCodecs.FLOAT, S2CChemBlastPayload::y,
            StreamCodecs.FLOAT, S2CChemBlastPayload::z,
            StreamCodecs.FLOAT, S2CChemBlastPayload::dx,
            StreamCodecs.FLOAT, S2CChemBlastPayload::dy,
            StreamCodecs.FLOAT, S2CChemBlastPayload::dz,
            StreamCodecs.FLOAT, S2CChemBlastPayload::reach,
            StreamCodecs.FLOAT, S2CChemBlastPayload::farHalf,
            StreamCodecs.INT,   S2CChemBlastPayload::vapor,
            StreamCodecs.VAR_INT, S2CChemBlastPayload::shooter,
            S2CChemBlastPayload::new
    );

    @Override
    public @NotNull Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
