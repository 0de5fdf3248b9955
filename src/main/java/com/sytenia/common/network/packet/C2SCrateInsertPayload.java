/*
 * Defines a payload carrying a container id and a single flag, with the identifier, type token and
 * codec needed to send it. The codec lists containerId before single, matching the record's
 * component order, so the constructor reference can rebuild it.
 */
package com.sytenia.common.network.packet;

import com.sytenia.HumanResources;
import com.just.codec.stream.RecordStreamCodec;
import com.just.codec.stream.StreamCodec;
import com.just.codec.stream.impl.StreamCodecs;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

public record C2SCrateInsertPayload(int containerId, boolean single) implements CustomPacketPayload {
    public static final ResourceLocation PAYLOAD_ID = HumanResources.location("crate_insert");
    public static final CustomPacketPayload.Type<C2SCrateInsertPayload> TYPE = new CustomPacketPayload.Type<>(PAYLOAD_ID);
    /**
     * Adding or reordering a component means changing this list too, because the constructor
     * reference must match the components and their order.
     */
    public static final StreamCodec<C2SCrateInsertPayload> CODEC = RecordStreamCodec.of(
            StreamCodecs.VAR_INT, C2SCrateInsertPayload::containerId,
            StreamCodecs.BOOLEAN, C2SCrateInsertPayload::single,
            C2SCrateInsertPayload::new);

    @Override
    public @NotNull CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
