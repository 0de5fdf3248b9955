/*
 * Sends a label for the held syringe from client to server as one UTF-8 string under the
 * syringe_label id. It has the same shape as the Splicer label payload, but its distinct id keeps
 * the two messages apart.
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
 * Client -> server: a label for the held syringe.
 */
public record C2SSyringeLabelPayload(String label) implements CustomPacketPayload {
   public static final ResourceLocation PAYLOAD_ID = HumanResources.location("syringe_label");
   public static final CustomPacketPayload.Type<C2SSyringeLabelPayload> TYPE = new CustomPacketPayload.Type<>(PAYLOAD_ID);
   public static final StreamCodec<C2SSyringeLabelPayload> CODEC = RecordStreamCodec.of(
      StreamCodecs.STRING_UTF8, C2SSyringeLabelPayload::label,
      C2SSyringeLabelPayload::new
   );

   /**
    * Returning the constant TYPE lets the receiver tell this payload from others that share the
    * same string shape.
    */
   @NotNull
   @Override
   public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
      return TYPE;
   }
}
