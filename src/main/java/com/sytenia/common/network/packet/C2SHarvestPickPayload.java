/*
 * Sends a harvest wheel choice from client to server as four ints: entity id, tool, slot index and
 * hand. CODEC writes and reads each number in declaration order, and type() hands back the shared
 * TYPE so the payload can be matched to its channel.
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
 * Client -> server: the player picked a slot on the harvest wheel.
 */
public record C2SHarvestPickPayload(int entityId, int tool, int index, int hand) implements CustomPacketPayload {
   public static final ResourceLocation PAYLOAD_ID = HumanResources.location("harvest_pick");
   public static final CustomPacketPayload.Type<C2SHarvestPickPayload> TYPE = new CustomPacketPayload.Type<>(PAYLOAD_ID);
   /**
    * All four pairs use the INT codec, so reordering them here still compiles but silently shifts
    * values between fields.
    */
   public static final StreamCodec<C2SHarvestPickPayload> CODEC = RecordStreamCodec.of(
      StreamCodecs.INT, C2SHarvestPickPayload::entityId,
      StreamCodecs.INT, C2SHarvestPickPayload::tool,
      StreamCodecs.INT, C2SHarvestPickPayload::index,
      StreamCodecs.INT, C2SHarvestPickPayload::hand,
      C2SHarvestPickPayload::new
   );

   @NotNull
   @Override
   public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
      return TYPE;
   }
}
