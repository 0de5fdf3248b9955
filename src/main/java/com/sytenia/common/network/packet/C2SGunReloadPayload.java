package com.sytenia.common.network.packet;

import com.sytenia.HumanResources;
import com.just.codec.stream.StreamCodec;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

/**
 * The reload key was pressed: the server reloads the gun in the sender's main hand. Carries
 * nothing, so it writes no bytes.
 */
public class C2SGunReloadPayload implements CustomPacketPayload {
    public static final C2SGunReloadPayload INSTANCE = new C2SGunReloadPayload();

    private C2SGunReloadPayload() {}

    public static final ResourceLocation PAYLOAD_ID = HumanResources.location("gun_reload");
    public static final CustomPacketPayload.Type<C2SGunReloadPayload> TYPE = new CustomPacketPayload.Type<>(PAYLOAD_ID);
    public static final StreamCodec<C2SGunReloadPayload> CODEC = StreamCodec.unit(INSTANCE);

    @Override
    public @NotNull CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
