/*
 * Summarises a crate's inventory as an id, item and slot totals and a short preview, in a form
 * that can live on an item stack. CODEC and STREAM_CODEC carry the same five fields for saving and
 * for network sync, and Preview has its own pair that both of them reuse. of() builds a summary
 * from a live CrateInventory by ranking its summarised entries by count and keeping the first
 * PREVIEW_SIZE.
 */
package com.sytenia.common.gameplay.storage;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

/**
 * Summary of a {@link CrateInventory}.
 * <p>
 * A UUID pointing into {@link CrateStorageData} plus enough metadata to render a tooltip.
 * {@code preview} is the five most abundant item types.
 */
public record CrateContents(
        UUID id,
        long items,
        int usedSlots,
        int totalSlots,
        List<Preview> preview
) {
    /**
     * Keys used on save and load; items is a long because it sums counts across every slot.
     */
    public static final Codec<CrateContents> CODEC = RecordCodecBuilder.create(i -> i.group(
            UUIDUtil.CODEC.fieldOf("id").forGetter(CrateContents::id),
            Codec.LONG.fieldOf("items").forGetter(CrateContents::items),
            Codec.INT.fieldOf("used_slots").forGetter(CrateContents::usedSlots),
            Codec.INT.fieldOf("total_slots").forGetter(CrateContents::totalSlots),
            Preview.CODEC.listOf().fieldOf("preview").forGetter(CrateContents::preview)
    ).apply(i, CrateContents::new));

    /**
     * The field pairs must stay in constructor order, since composite passes the decoded values to
     * CrateContents::new in this order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CrateContents> STREAM_CODEC = StreamCodec.composite(
            UUIDUtil.STREAM_CODEC, CrateContents::id,
            ByteBufCodecs.VAR_LONG, CrateContents::items,
            ByteBufCodecs.VAR_INT, CrateContents::usedSlots,
            ByteBufCodecs.VAR_INT, CrateContents::totalSlots,
            Preview.STREAM_CODEC.apply(ByteBufCodecs.list()), CrateContents::preview,
            CrateContents::new
    );

    /**
     * Each stack is a one-item copy from summarize(), so count, not the stack's own count, holds
     * the total for that item and its components.
     */
    public record Preview(ItemStack stack, long count) {
        public static final Codec<Preview> CODEC = RecordCodecBuilder.create(i -> i.group(
                ItemStack.SINGLE_ITEM_CODEC.fieldOf("stack").forGetter(Preview::stack),
                Codec.LONG.fieldOf("count").forGetter(Preview::count)
        ).apply(i, Preview::new));

        public static final StreamCodec<RegistryFriendlyByteBuf, Preview> STREAM_CODEC = StreamCodec.composite(
                ItemStack.STREAM_CODEC, Preview::stack,
                ByteBufCodecs.VAR_LONG, Preview::count,
                Preview::new
        );
    }

    /** Number of preview entries carried by a summary. */
    public static final int PREVIEW_SIZE = 5;

    public static CrateContents of(UUID id, CrateInventory inventory) {
        // The list is sorted in place, so it is copied first.
        var summary = new ArrayList<>(inventory.summarize());
        // Sorts by descending count, so counts 10, 300 and 64 become 300, 64 and 10; List.sort is
        // stable, so ties keep summarize()'s first-slot order.
        summary.sort((a, b) -> Long.compare(b.count(), a.count()));

        // An inventory with fewer than five distinct stacks gives a shorter list, and an empty one
        // gives an empty list.
        var preview = summary.stream()
                .limit(PREVIEW_SIZE)
                .map(entry -> new Preview(entry.stack(), entry.count()))
                .toList();

        // totalSlots is the inventory's full size, so a tooltip can show used against available
        // slots.
        return new CrateContents(id, inventory.totalItems(), inventory.usedSlots(), inventory.size(), preview);
    }
}
