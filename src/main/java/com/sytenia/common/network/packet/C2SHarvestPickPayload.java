package com.sytenia.common.network.packet;

import com.sytenia.HumanResources;
import com.just.codec.stream.RecordStreamCodec;
import com.just.codec.stream.StreamCodec;
import com.just.codec.stream.impl.StreamCodecs;

import net.minecraft.class_2960;
import net.minecraft.class_8710;

import org.jetbrains.annotations.NotNull;

/**
 * Client -> server: the player picked a slot on the harvest wheel.
 */
public record C2SHarvestPickPayload(int entityId, int tool, int index, int hand) implements class_8710 {
   public static final class_2960 PAYLOAD_ID = HumanResources.location("harvest_pick");
   public static final class_8710.class_9154<C2SHarvestPickPayload> TYPE = new class_8710.class_9154<>(PAYLOAD_ID);
   /**
    * Four ints in record order. This order differs from S2COpenHarvestWheelPayload, where hand
    * comes before the options string. Each codec only has to match itself.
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
   public class_8710.class_9154<? extends class_8710> method_56479() {
      return TYPE;
   }
}
