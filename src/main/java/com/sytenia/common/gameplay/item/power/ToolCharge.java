package com.sytenia.common.gameplay.item.power;

import com.sytenia.common.registry.init.HumanDataComponents;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * A powered tool's charge, kept in {@link HumanDataComponents#STORED_POWER}.
 *
 * <p>A gated use consumes {@link #USE_COST} from the stack's own charge;
 * {@link #getStored} reads an absent component as a full cell. Creative-mode
 * uses are free.
 */
public final class ToolCharge {

    /** The cell's capacity. */
    public static final long CAPACITY = 100_000L;

    /** Drawn per gated use; a full cell holds 200 uses. */
    public static final long USE_COST = 500L;

    /** Max power accepted per operation. */
    public static final long MAX_TRANSFER = 5_000L;

    private ToolCharge() {}

    /** The cell's charge, an absent component reading as full. */
    public static long getStored(ItemStack stack) {
        Long stored = stack.get(HumanDataComponents.STORED_POWER.get());
        // A fresh tool with no component starts full; stored values are clamped to 0..CAPACITY.
        return stored == null ? CAPACITY : Mth.clamp(stored, 0L, CAPACITY);
    }

    public static void setStored(ItemStack stack, long energy) {
        stack.set(HumanDataComponents.STORED_POWER.get(), Mth.clamp(energy, 0L, CAPACITY));
    }

    /** Whole uses left in the cell. */
    public static long usesLeft(ItemStack stack) {
        // Integer division drops partial uses. For example, 1,499 stored gives 2 uses.
        return getStored(stack) / USE_COST;
    }

    /** Whether the cell can pay for a use, without paying yet (creative always can). */
    public static boolean canUse(Player player, ItemStack stack) {
        // instabuild is the creative-mode flag.
        return player.getAbilities().instabuild || getStored(stack) >= USE_COST;
    }

    /** Creative passes for free; otherwise the cell pays {@link #USE_COST}, or the
     *  empty-cell message is shown and the use fails. */
    public static boolean tryUse(Player player, ItemStack stack) {
        // Creative uses draw no charge and show no message.
        if (player.getAbilities().instabuild) return true;
        long stored = getStored(stack);
        if (stored < USE_COST) {
            sayEmpty(player);
            return false;
        }
        // stored is at least USE_COST here, so the result never goes below zero.
        setStored(stack, stored - USE_COST);
        return true;
    }

    /** {@link #canUse} with the empty-cell message on refusal. */
    public static boolean checkOrSay(Player player, ItemStack stack) {
        if (canUse(player, stack)) return true;
        sayEmpty(player);
        return false;
    }

    /** Shows the empty-cell message on the action bar. */
    public static void sayEmpty(Player player) {
        // true sends the message to the action bar instead of chat.
        player.displayClientMessage(
                Component.translatable("message.avp_human.tool.no_charge").withStyle(ChatFormatting.RED), true);
    }

    /** Pushes power in; returns what was accepted. */
    public static long receive(ItemStack stack, long maxReceive, boolean simulate) {
        if (maxReceive <= 0 || stack.isEmpty()) return 0;
        long stored = getStored(stack);
        // For example, stored 99,000 with a request of 10,000 accepts min(10,000, 5,000, 1,000) =
        // 1,000.
        long accepted = Math.min(Math.min(maxReceive, MAX_TRANSFER), CAPACITY - stored);
        if (accepted > 0 && !simulate) setStored(stack, stored + accepted);
        return Math.max(0, accepted);
    }

    /** Durability-bar fill, 0..13. */
    public static int barWidth(ItemStack stack) {
        // For example, 25,000 of 100,000 gives 3.25, which rounds to 3.
        return Math.round(13.0F * (float) getStored(stack) / (float) CAPACITY);
    }

    /** Durability-bar hue (red when empty, green when full). */
    public static int barColor(ItemStack stack) {
        // Hue from 0 (red) when empty to 1/3 (green) when full.
        return Mth.hsvToRgb(((float) getStored(stack) / CAPACITY) / 3.0F, 1.0F, 1.0F);
    }

    /** Tooltip line: uses left, then the raw charge and capacity. */
    public static void appendTooltip(ItemStack stack, List<Component> tooltip) {
        tooltip.add(Component.translatable("tooltip.avp_human.tool.charge",
                        usesLeft(stack),
                        String.format(Locale.ROOT, "%,d", getStored(stack)),
                        String.format(Locale.ROOT, "%,d", CAPACITY))
                .withStyle(ChatFormatting.GRAY));
    }
}
