/*
 * Sends the client one entity id for the sentry view state, encoded as a single int under the
 * sentry_view_state id.
 */
package com.sytenia.common.network.packet;

import com.sytenia.HumanResources;
import com.just.codec.stream.RecordStreamCodec;
import com.just.codec.stream.StreamCodec;
import com.just.codec.stream.impl.StreamCodecs;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

public record S2CSentryViewPayload(int entityId) implements CustomPacketPayload {

	/**
	 * END holds -1 and travels through the same int field as any entity id, so a payload built
	 * with it decodes back to -1.
	 */
	public static final int END = -1;

	public static final ResourceLocation PAYLOAD_ID = HumanResources.location("sentry_view_state");
	public static final Type<S2CSentryViewPayload> TYPE = new Type<>(PAYLOAD_ID);
	public static final StreamCodec<S2CSentryViewPayload> CODEC = RecordStreamCodec.of(
			StreamCodecs.INT, S2CSentryViewPayload::entityId,
			S2CSentryViewPayload::new
	);

	@Override
	public @NotNull Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
