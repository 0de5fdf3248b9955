package com.sytenia.common.gameplay.item.power;

import com.sytenia.common.registry.init.HumanDataComponents;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.jetbrains.annotations.NotNull;

/**
 * A charged power cell. Stores power on the stored-power component, exposes
 * transfer, and shows a durability-style charge bar.
 * <ul>
 *   <li><b>Rechargeable</b> — kept when spent; {@link #getStored} reads an absent
 *       component as empty.</li>
 *   <li><b>Single-use</b> — reads an absent component as full; {@code extract}
 *       shrinks the stack when it empties.</li>
 * </ul>
 */
public class BatteryItem extends Item {

    /** Battery-pack capacity (nuclear is 10×). */
    public static final long PACK_CAPACITY = 100_000L;
    /**
     * Ten times PACK_CAPACITY.
     */
    public static final long NUCLEAR_CAPACITY = 1_000_000L;

    /**
     * Max power moved per operation — throughput, not capacity.
     */
    public static final long MAX_TRANSFER = 5_000L;

    private final long capacity;
    private final boolean rechargeable;

    public BatteryItem(Properties properties, long capacity, boolean rechargeable) {
        // Charge lives on the stack's component, so stacking would make several cells share one
        // value; extract also shrinks by exactly one.
        super(properties.stacksTo(1));
        this.capacity = capacity;
        this.rechargeable = rechargeable;
    }

    public long getCapacity() {
        return capacity;
    }

    public boolean isRechargeable() {
        return rechargeable;
    }

    /** Current charge. A rechargeable cell defaults to empty when the component is absent;
     *  a single-use battery defaults to full. */
    public long getStored(ItemStack stack) {
        Long stored = stack.get(HumanDataComponents.STORED_POWER.get());
        if (stored == null) {
            // Absent component: a rechargeable cell reads as empty, a single-use battery as full.
            return rechargeable ? 0L : capacity;
        }
        // Out-of-range stored values read as within 0..capacity.
        return Mth.clamp(stored, 0L, capacity);
    }

    public void setStored(ItemStack stack, long energy) {
        stack.set(HumanDataComponents.STORED_POWER.get(), Mth.clamp(energy, 0L, capacity));
    }

    /** Pushes power in. Zero for a single-use battery. */
    public long receive(ItemStack stack, long maxReceive, boolean simulate) {
        // A single-use battery never accepts power.
        if (!rechargeable || maxReceive <= 0 || stack.isEmpty()) return 0;
        long stored = getStored(stack);
        // Limited by the request, MAX_TRANSFER and the free room. For example, with capacity
        // 100,000, stored 98,000 and a request of 10,000, the result is min(10,000, 5,000, 2,000)
        // = 2,000.
        long accepted = Math.min(Math.min(maxReceive, MAX_TRANSFER), capacity - stored);
        if (accepted > 0 && !simulate) {
            setStored(stack, stored + accepted);
        }
        return Math.max(0, accepted);
    }

    /** Pulls power out; returns the amount drawn. */
    public long extract(ItemStack stack, long maxExtract, boolean simulate) {
        if (maxExtract <= 0 || stack.isEmpty()) return 0;
        long stored = getStored(stack);
        // For example, stored 3,000 with a request of 10,000 draws min(10,000, 5,000, 3,000) =
        // 3,000.
        long drawn = Math.min(Math.min(maxExtract, MAX_TRANSFER), stored);
        if (drawn > 0 && !simulate) {
            setStored(stack, stored - drawn);
            // A single-use battery is spent once it has given everything.
            if (!rechargeable && stored - drawn <= 0L) {
                stack.shrink(1);
            }
        }
        return Math.max(0, drawn);
    }

    @Override
    public boolean isBarVisible(@NotNull ItemStack stack) {
        return true;
    }

    @Override
    public int getBarWidth(@NotNull ItemStack stack) {
        // The bar is 13 pixels wide. For example, 50,000 of 100,000 gives 6.5, which rounds to 7.
        return Math.round(13.0F * (float) getStored(stack) / (float) capacity);
    }

    @Override
    public int getBarColor(@NotNull ItemStack stack) {
        float fraction = (float) getStored(stack) / (float) capacity;
        // Hue runs from 0 (red, empty) to 1/3 (green, full).
        return Mth.hsvToRgb(fraction / 3.0F, 1.0F, 1.0F);
    }

    @Override
    public void appendHoverText(@NotNull ItemStack stack, @NotNull TooltipContext context,
                                @NotNull List<Component> tooltip, @NotNull TooltipFlag tooltipFlag) {
        // Locale.ROOT groups digits with commas regardless of the client locale, for example
        // 100,000.
        tooltip.add(Component.translatable("tooltip.avp_human.battery.charge",
                        String.format(Locale.ROOT, "%,d", getStored(stack)),
                        String.format(Locale.ROOT, "%,d", capacity))
                .withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable(rechargeable
                        ? "tooltip.avp_human.battery.rechargeable"
                        : "tooltip.avp_human.battery.single_use")
                .withStyle(ChatFormatting.DARK_GRAY));
    }
}
