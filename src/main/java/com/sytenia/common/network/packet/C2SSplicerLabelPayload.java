/*
 * Carries one Splicer label from client to server as a single UTF-8 string under the
 * splicer_label_up id. Nothing trims or limits the label here, so an empty string is sent as it
 * is.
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
 * Client -> server: a label chosen in the Splicer. The reply travels as
 * {@link S2CSplicerLabelPayload}.
 */
public record C2SSplicerLabelPayload(String label) implements CustomPacketPayload {
   public static final ResourceLocation PAYLOAD_ID = HumanResources.location("splicer_label_up");
   public static final CustomPacketPayload.Type<C2SSplicerLabelPayload> TYPE = new CustomPacketPayload.Type<>(PAYLOAD_ID);
   /**
    * With only one field, the codec is just the string codec plus the accessor and constructor
    * that map the value to and from the record.
    */
   public static final StreamCodec<C2SSplicerLabelPayload> CODEC = RecordStreamCodec.of(
      StreamCodecs.STRING_UTF8, C2SSplicerLabelPayload::label,
      C2SSplicerLabelPayload::new
   );

   @NotNull
   @Override
   public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
      return TYPE;
   }
}
