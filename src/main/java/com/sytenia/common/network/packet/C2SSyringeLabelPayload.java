package com.sytenia.common.network.packet;

import com.sytenia.HumanResources;
import com.just.codec.stream.RecordStreamCodec;
import com.just.codec.stream.StreamCodec;
import com.just.codec.stream.impl.StreamCodecs;

import net.minecraft.class_2960;
import net.minecraft.class_8710;

import org.jetbrains.annotations.NotNull;

/**
 * Client -> server: a label for the held syringe.
 */
public record C2SSyringeLabelPayload(String label) implements class_8710 {
   public static final class_2960 PAYLOAD_ID = HumanResources.location("syringe_label");
   public static final class_8710.class_9154<C2SSyringeLabelPayload> TYPE = new class_8710.class_9154<>(PAYLOAD_ID);
   /**
    * One UTF-8 string, the same layout as the Splicer label payloads. Only the syringe_label id
    * separates it from them.
    */
   public static final StreamCodec<C2SSyringeLabelPayload> CODEC = RecordStreamCodec.of(
      StreamCodecs.STRING_UTF8, C2SSyringeLabelPayload::label,
      C2SSyringeLabelPayload::new
   );

   @NotNull
   @Override
   public class_8710.class_9154<? extends class_8710> method_56479() {
      return TYPE;
   }
}
