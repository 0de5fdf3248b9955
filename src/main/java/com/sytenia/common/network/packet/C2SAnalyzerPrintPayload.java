/*
 * Packs a DNA Analyzer print request into two UTF-8 strings, genes then species, for sending from
 * client to server. PAYLOAD_ID, TYPE and CODEC are built once as static constants and shared by
 * every instance.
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
 * Client -> server: request a DNA Analyzer printout for the given genes and species.
 */
public record C2SAnalyzerPrintPayload(String genes, String species) implements CustomPacketPayload {
   public static final ResourceLocation PAYLOAD_ID = HumanResources.location("analyzer_print");
   public static final CustomPacketPayload.Type<C2SAnalyzerPrintPayload> TYPE = new CustomPacketPayload.Type<>(PAYLOAD_ID);
   /**
    * The pairs follow the record's component order because the constructor reference receives the
    * decoded values by position. Swapping these two would still compile but would exchange genes
    * and species.
    */
   public static final StreamCodec<C2SAnalyzerPrintPayload> CODEC = RecordStreamCodec.of(
      StreamCodecs.STRING_UTF8, C2SAnalyzerPrintPayload::genes,
      StreamCodecs.STRING_UTF8, C2SAnalyzerPrintPayload::species,
      C2SAnalyzerPrintPayload::new
   );

   @NotNull
   @Override
   public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
      return TYPE;
   }
}
