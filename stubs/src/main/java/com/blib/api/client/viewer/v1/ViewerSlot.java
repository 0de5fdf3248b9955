// Stand-in for BLib's ViewerSlot: only what this project calls.
package com.blib.api.client.viewer.v1;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluid;

/** One slot of a viewer page: item stacks (cycled) or a fluid amount, with extra tooltip lines. */
public record ViewerSlot(List<ItemStack> stacks, Fluid fluid, long amount, List<Component> tooltip) {
    public static ViewerSlot of(ItemStack stack) { return new ViewerSlot(List.of(stack), null, 0L, List.of()); }

    public static ViewerSlot of(List<ItemStack> stacks) { return new ViewerSlot(List.copyOf(stacks), null, 0L, List.of()); }

    public static ViewerSlot fluid(Fluid fluid, long amount) { return new ViewerSlot(List.of(), fluid, amount, List.of()); }

    public ViewerSlot withTooltip(Component... lines) {
        List<Component> all = new ArrayList<>(tooltip);
        all.addAll(List.of(lines));
        return new ViewerSlot(stacks, fluid, amount, List.copyOf(all));
    }

}
