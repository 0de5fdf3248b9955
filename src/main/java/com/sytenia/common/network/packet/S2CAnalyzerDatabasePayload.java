package com.sytenia.common.network.packet;

import com.sytenia.HumanResources;
import com.just.codec.stream.RecordStreamCodec;
import com.just.codec.stream.StreamCodec;
import com.just.codec.stream.impl.StreamCodecs;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

/**
 * Server -> client: one part of the analyzer database. The database is split into
 * {@code total} parts; {@code part} tells which one {@code text} holds.
 */
public record S2CAnalyzerDatabasePayload(int part, int total, String text) implements CustomPacketPayload {
   public static final ResourceLocation PAYLOAD_ID = HumanResources.location("analyzer_database");
   public static final CustomPacketPayload.Type<S2CAnalyzerDatabasePayload> TYPE = new CustomPacketPayload.Type<>(PAYLOAD_ID);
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
   public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
      return TYPE;
   }
}
