package com.sytenia.common.gameplay.fabrication;

import com.sytenia.common.registry.init.HumanFabrication;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A blueprint chip, either blank or recording an item id in {@link HumanFabrication#BLUEPRINT}.
 */
public class BlueprintChipItem extends Item {

    /**
     * Properties pass straight through; what a chip records lives only in the BLUEPRINT component.
     */
    public BlueprintChipItem(Properties properties) {
        super(properties);
    }

    /** The item this chip records, resolved against the registry, or {@code null} if the chip is blank (or the recorded
     *  id no longer resolves). */
    public static @Nullable Item printed(ItemStack stack) {
        // No component means a blank chip. An id that is present but not registered also yields
        // null, so callers cannot tell the two apart from this result.
        ResourceLocation id = stack.get(HumanFabrication.BLUEPRINT.get());
        return id == null ? null : BuiltInRegistries.ITEM.getOptional(id).orElse(null);
    }

    @Override
    public void appendHoverText(@NotNull ItemStack stack, @NotNull TooltipContext context, @NotNull List<Component> tooltip,
                                @NotNull TooltipFlag flag) {
        // The raw id is read separately because printed() folds "blank" and "unresolvable" into
        // the same null, and the tooltip shows them differently.
        ResourceLocation id = stack.get(HumanFabrication.BLUEPRINT.get());
        Item printed = printed(stack);

        if (id == null) {
            tooltip.add(Component.translatable("tooltip.avp_human.blueprint_chip.blank").withStyle(ChatFormatting.GRAY));

        } else if (printed == null) {
            // The id is unregistered, so the raw id is shown in red in place of an item name.
            tooltip.add(Component.translatable("tooltip.avp_human.blueprint_chip.missing", id.toString())
                    .withStyle(ChatFormatting.RED));

        } else {
            // The normal case: the id resolves, so the item's display name is shown.
            tooltip.add(Component.translatable("tooltip.avp_human.blueprint_chip.prints", printed.getDescription())
                    .withStyle(ChatFormatting.GRAY));
        }
    }
}
