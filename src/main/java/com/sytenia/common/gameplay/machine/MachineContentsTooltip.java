/*
 * Appends up to three tooltip lines for a machine item, read from its data components: stored item
 * stacks, stored fluid and kept settings. Each line appears only when its component is present and
 * holds something.
 */
package com.sytenia.common.gameplay.machine;

import com.sytenia.common.gameplay.fluid.FluidContent;
import com.sytenia.common.gameplay.item.canister.UniversalCanisterItem;
import com.sytenia.common.registry.init.HumanDataComponents;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;

/**
 * Tooltip lines for a machine item that kept what it carried: how many item stacks, which fluid
 * and how much of it, and whether settings were kept.
 */
public final class MachineContentsTooltip {

    private MachineContentsTooltip() {
    }

    public static void append(ItemStack stack, List<Component> lines) {
        ItemContainerContents container = stack.get(DataComponents.CONTAINER);
        if (container != null) {
            // Counts non-empty slots, not items: slots of 64 and 1 show 2.
            long stacks = container.nonEmptyStream().count();
            if (stacks > 0) {
                lines.add(Component.translatable("tooltip.avp_human.machine.kept.items", stacks)
                        .withStyle(ChatFormatting.GRAY));
            }
        }

        FluidContent fluid = stack.get(HumanDataComponents.FLUID_CONTENT.get());
        // An empty fluid component adds no line.
        if (fluid != null && !fluid.isEmpty()) {
            lines.add(Component.translatable("tooltip.avp_human.machine.kept.fluid",
                            UniversalCanisterItem.fluidName(fluid.fluid()), fluid.amount())
                    .withStyle(ChatFormatting.GRAY));
        }

        // Only the presence of the settings is reported, not their values, in a dimmer grey.
        if (stack.has(HumanDataComponents.MACHINE_SETTINGS.get())) {
            lines.add(Component.translatable("tooltip.avp_human.machine.kept.settings")
                    .withStyle(ChatFormatting.DARK_GRAY));
        }
    }
}
