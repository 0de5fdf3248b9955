/*
 * Bundles fabricator state for one container id: a catalogue of stack-and-value entries, a
 * selected int, a list of materials with counts, the stack being printed and a storage list. Two
 * nested records shape the list items, each with its own private codec, and CODEC chains them with
 * the plain fields in constructor order; type() returns the shared TYPE.
 */
package com.sytenia.common.network.packet;

import com.blib.api.common.codec.v1.BLibCodecs;
import com.sytenia.HumanResources;
import com.just.codec.stream.RecordStreamCodec;
import com.just.codec.stream.StreamCodec;
import com.just.codec.stream.impl.StreamCodecs;

import java.util.List;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

public record S2CFabricatorPayload(
        int containerId,
        List<Entry> catalogue,
        int selected,
        List<Material> materials,
        ItemStack printing,
        List<Entry> storage
) implements CustomPacketPayload {

    /**
     * catalogue and storage both hold this record, so they share the ENTRY codec, and a change to
     * it alters both lists.
     */
    public record Entry(ItemStack stack, int value) {}
    /**
     * Each material carries three separate counts, internal, network and missing, all encoded as
     * VAR_INT after the stack.
     */
    public record Material(ItemStack stack, int internal, int network, int missing) {}

    public static final ResourceLocation PAYLOAD_ID = HumanResources.location("fabricator");
    public static final Type<S2CFabricatorPayload> TYPE = new Type<>(PAYLOAD_ID);

    private static final StreamCodec<Entry> ENTRY = RecordStreamCodec.of(
            BLibCodecs.Stream.ITEM_STACK, Entry::stack,
            StreamCodecs.VAR_INT, Entry::value,
            Entry::new
    );

    private static final StreamCodec<Material> MATERIAL = RecordStreamCodec.of(
            BLibCodecs.Stream.ITEM_STACK, Material::stack,
            StreamCodecs.VAR_INT, Material::internal,
            StreamCodecs.VAR_INT, Material::network,
            StreamCodecs.VAR_INT, Material::missing,
            Material::new
    );

    public static final StreamCodec<S2CFabricatorPayload> CODEC = RecordStreamCodec.of(
            StreamCodecs.VAR_INT, S2CFabricatorPayload::containerId,
            ENTRY.asList(), S2CFabricatorPayload::catalogue,
            StreamCodecs.VAR_INT, S2CFabricatorPayload::selected,
            MATERIAL.asList(), S2CFabricatorPayload::materials,
            BLibCodecs.Stream.ITEM_STACK, S2CFabricatorPayload::printing,
            ENTRY.asList(), S2CFabricatorPayload::storage,
            S2CFabricatorPayload::new
    );

    @Override
    public @NotNull Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
