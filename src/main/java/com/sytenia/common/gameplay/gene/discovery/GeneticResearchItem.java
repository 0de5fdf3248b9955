/*
 * Defines an item whose custom data holds two string lists under one key: gene ids and species
 * entity-type ids. of builds such a stack, and read pulls one list back out for use, isFoil and
 * the tooltip; a stack with both lists empty counts as blank. On the server, use passes the genes
 * and each resolvable species to GeneDiscoveries.discover, shows the counts, plays a sound and
 * consumes one item.
 */
package com.sytenia.common.gameplay.gene.discovery;

import com.sytenia.common.registry.init.HumanGeneticist;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;

/** Consumable research unit: carries a bundle of genes and species. Using it folds the bundle into the player's
 *  knowledge and consumes the item. */
public class GeneticResearchItem extends Item {

    /**
     * Compound key inside the stack's custom data; of writes it and read reads it, so both must
     * agree.
     */
    private static final String KEY = "avp_human_genetic_research";

    public GeneticResearchItem(Properties properties) {
        super(properties);
    }

    /** A Genetic Research unit carrying the given gene ids and species (entity-type ids). */
    public static ItemStack of(Collection<String> genes, Collection<String> species) {
        ItemStack stack = new ItemStack(HumanGeneticist.GENETIC_RESEARCH.get());
        // The lambda edits the stack's custom-data root and replaces any earlier bundle stored
        // under KEY.
        CustomData.update(DataComponents.CUSTOM_DATA, stack, root -> {
            CompoundTag tag = new CompoundTag();
            tag.put("genes", list(genes));
            tag.put("species", list(species));
            root.put(KEY, tag);
        });
        return stack;
    }

    private static ListTag list(Collection<String> values) {
        ListTag list = new ListTag();
        for (String value : values) {
            list.add(StringTag.valueOf(value));
        }
        return list;
    }

    private static List<String> read(ItemStack stack, String field) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null) {
            return List.of();
        }
        // copyTag hands back a copy, so reading never changes the stack.
        CompoundTag root = data.copyTag();
        // Stacks without the bundle read as empty lists and so count as blank.
        if (!root.contains(KEY)) {
            return List.of();
        }
        List<String> out = new ArrayList<>();
        for (Tag element : root.getCompound(KEY).getList(field, Tag.TAG_STRING)) {
            out.add(element.getAsString());
        }
        return out;
    }

    @Override
    public @NotNull InteractionResultHolder<ItemStack> use(@NotNull Level level, @NotNull Player player, @NotNull InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        List<String> genes = read(stack, "genes");
        List<String> species = read(stack, "species");
        // A blank stack passes, so nothing is consumed and other use handling may go on.
        if (genes.isEmpty() && species.isEmpty()) {
            return InteractionResultHolder.pass(stack);
        }
        // On the client none of this runs; the stack is consumed only on the server.
        if (player instanceof ServerPlayer serverPlayer) {
            List<ResourceLocation> geneIds = genes.stream()
                    .map(ResourceLocation::tryParse).filter(Objects::nonNull).toList();
            GeneDiscoveries.discover(serverPlayer, geneIds, null);
            // Each species is a separate discover call, so each new one sends its own sync;
            // unknown type ids are skipped without notice.
            for (String typeId : species) {
                EntityType.byString(typeId).ifPresent(type -> GeneDiscoveries.discover(serverPlayer, List.of(), type));
            }
            player.displayClientMessage(
                    Component.literal(
                            "Studied: " + genes.size() + " genes, " + species.size() + " species."), true);
            // With a null player the sound goes to everyone nearby, the user included.
            level.playSound(null, player, SoundEvents.BOOK_PAGE_TURN, SoundSource.PLAYERS, 1.0F, 1.0F);
            // ItemStack.consume does not shrink the stack for a player with infinite materials,
            // such as one in creative mode.
            stack.consume(1, player);
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    @Override
    public boolean isFoil(@NotNull ItemStack stack) {
        // The glint shows whenever either list has an entry; each call copies the custom data
        // twice.
        return !read(stack, "genes").isEmpty() || !read(stack, "species").isEmpty();
    }

    @Override
    public void appendHoverText(@NotNull ItemStack stack, @NotNull TooltipContext context, @NotNull List<Component> lines, @NotNull TooltipFlag flag) {
        List<String> genes = read(stack, "genes");
        List<String> species = read(stack, "species");
        if (genes.isEmpty() && species.isEmpty()) {
            lines.add(Component.literal("Blank").withStyle(ChatFormatting.DARK_GRAY));
            return;
        }
        // Counts are the raw list sizes, including entries that may fail to parse or resolve when
        // used.
        lines.add(Component.literal(genes.size() + " genes, " + species.size() + " species").withStyle(ChatFormatting.GRAY));
        lines.add(Component.literal("Use to study it - it is used up").withStyle(ChatFormatting.DARK_GRAY));
    }
}
