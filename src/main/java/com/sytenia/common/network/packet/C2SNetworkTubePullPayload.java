/*
 * Wraps a single int tube index in a client-to-server payload under the network_tube_pull id.
 * CODEC reads and writes only that int, and no range check happens here, so any int, negative ones
 * included, reaches the receiver as sent.
 */
package com.sytenia.common.network.packet;

import com.sytenia.HumanResources;
import com.just.codec.stream.RecordStreamCodec;
import com.just.codec.stream.StreamCodec;
import com.just.codec.stream.impl.StreamCodecs;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

/**
 * Client -> server: pull the network tube at the given index.
 */
public record C2SNetworkTubePullPayload(int index) implements CustomPacketPayload {
   public static final ResourceLocation PAYLOAD_ID = HumanResources.location("network_tube_pull");
   public static final CustomPacketPayload.Type<C2SNetworkTubePullPayload> TYPE = new CustomPacketPayload.Type<>(PAYLOAD_ID);
   public static final StreamCodec<C2SNetworkTubePullPayload> CODEC = RecordStreamCodec.of(
      StreamCodecs.INT, C2SNetworkTubePullPayload::index,
      C2SNetworkTubePullPayload::new
   );

   /**
    * Returns the static TYPE rather than a new instance, so every payload of this record reports
    * the same identity.
    */
   @NotNull
   @Override
   public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
      return TYPE;
   }
}
