package com.sytenia.common.network.packet;

import com.sytenia.HumanResources;
import com.just.codec.stream.RecordStreamCodec;
import com.just.codec.stream.StreamCodec;
import com.just.codec.stream.impl.StreamCodecs;

import net.minecraft.class_2960;
import net.minecraft.class_8710;

import org.jetbrains.annotations.NotNull;

/**
 * Server -> client: one part of the analyzer database. The database is split into
 * {@code total} parts; {@code part} tells which one {@code text} holds.
 */
public record S2CAnalyzerDatabasePayload(int part, int total, String text) implements class_8710 {
   public static final class_2960 PAYLOAD_ID = HumanResources.location("analyzer_database");
   public static final class_8710.class_9154<S2CAnalyzerDatabasePayload> TYPE = new class_8710.class_9154<>(PAYLOAD_ID);
   /**
    * part and total are written first, then the text of that part. The codec carries both ints as
    * given and never relates them to each other.
    */
   public static final StreamCodec<S2CAnalyzerDatabasePayload> CODEC = RecordStreamCodec.of(
      StreamCodecs.INT, S2CAnalyzerDatabasePayload::part,
      StreamCodecs.INT, S2CAnalyzerDatabasePayload::total,
      StreamCodecs.STRING_UTF8, S2CAnalyzerDatabasePayload::text,
      S2CAnalyzerDatabasePayload::new
   );

   @NotNull
   @Override
   public class_8710.class_9154<? extends class_8710> method_56479() {
      return TYPE;
   }
}
