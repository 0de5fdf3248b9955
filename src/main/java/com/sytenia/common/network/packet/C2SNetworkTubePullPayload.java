package com.sytenia.common.network.packet;

import com.sytenia.HumanResources;
import com.just.codec.stream.RecordStreamCodec;
import com.just.codec.stream.StreamCodec;
import com.just.codec.stream.impl.StreamCodecs;

import net.minecraft.class_2960;
import net.minecraft.class_8710;

import org.jetbrains.annotations.NotNull;

/**
 * Client -> server: pull the network tube at the given index.
 */
public record C2SNetworkTubePullPayload(int index) implements class_8710 {
   /**
    * This id must stay distinct from network_tubes, the id used by S2CNetworkTubesPayload.
    */
   public static final class_2960 PAYLOAD_ID = HumanResources.location("network_tube_pull");
   public static final class_8710.class_9154<C2SNetworkTubePullPayload> TYPE = new class_8710.class_9154<>(PAYLOAD_ID);
   /**
    * Only one int goes on the wire, with nothing else to identify the tube.
    */
   public static final StreamCodec<C2SNetworkTubePullPayload> CODEC = RecordStreamCodec.of(
      StreamCodecs.INT, C2SNetworkTubePullPayload::index,
      C2SNetworkTubePullPayload::new
   );

   @NotNull
   @Override
   public class_8710.class_9154<? extends class_8710> method_56479() {
      return TYPE;
   }
}
