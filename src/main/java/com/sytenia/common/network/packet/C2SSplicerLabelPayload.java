package com.sytenia.common.network.packet;

import com.sytenia.HumanResources;
import com.just.codec.stream.RecordStreamCodec;
import com.just.codec.stream.StreamCodec;
import com.just.codec.stream.impl.StreamCodecs;

import net.minecraft.class_2960;
import net.minecraft.class_8710;

import org.jetbrains.annotations.NotNull;

/**
 * Client -> server: a label chosen in the Splicer. The reply travels as
 * {@link S2CSplicerLabelPayload}.
 */
public record C2SSplicerLabelPayload(String label) implements class_8710 {
   /**
    * The _up suffix keeps this id apart from splicer_label_down. Both records carry one string, so
    * only the id tells them apart.
    */
   public static final class_2960 PAYLOAD_ID = HumanResources.location("splicer_label_up");
   public static final class_8710.class_9154<C2SSplicerLabelPayload> TYPE = new class_8710.class_9154<>(PAYLOAD_ID);
   public static final StreamCodec<C2SSplicerLabelPayload> CODEC = RecordStreamCodec.of(
      StreamCodecs.STRING_UTF8, C2SSplicerLabelPayload::label,
      C2SSplicerLabelPayload::new
   );

   @NotNull
   @Override
   public class_8710.class_9154<? extends class_8710> method_56479() {
      return TYPE;
   }
}
