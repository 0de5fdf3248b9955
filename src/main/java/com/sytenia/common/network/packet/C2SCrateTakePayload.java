/*
 * Defines a payload holding a container id, an action byte and a prototype ItemStack, plus the
 * identifier, type token and codec for sending it. The item stack goes through a codec from
 * BLibCodecs, while the two numeric fields use StreamCodecs.
 */
package com.sytenia.common.network.packet;

import com.blib.api.common.codec.v1.BLibCodecs;
import com.sytenia.HumanResources;
import com.just.codec.stream.RecordStreamCodec;
import com.just.codec.stream.StreamCodec;
import com.just.codec.stream.impl.StreamCodecs;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

public record C2SCrateTakePayload(int containerId, byte action, ItemStack prototype) implements CustomPacketPayload {
    public static final ResourceLocation PAYLOAD_ID = HumanResources.location("crate_take");
    public static final CustomPacketPayload.Type<C2SCrateTakePayload> TYPE = new CustomPacketPayload.Type<>(PAYLOAD_ID);
    /**
     * Each codec is paired with the accessor for the same component, in declaration order. Action
     * stays a raw byte here, so whatever consumes the payload decides what its values mean.
     */
    public static final StreamCodec<C2SCrateTakePayload> CODEC = RecordStreamCodec.of(
            StreamCodecs.VAR_INT, C2SCrateTakePayload::containerId,
            StreamCodecs.BYTE, C2SCrateTakePayload::action,
            BLibCodecs.Stream.ITEM_STACK, C2SCrateTakePayload::prototype,
            C2SCrateTakePayload::new);

    @Override
    public @NotNull CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
