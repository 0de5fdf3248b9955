// Stand-in for BLib's ViewerInfo: only what this project calls.
package com.blib.api.client.viewer.v1;

import java.util.List;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** An information page shown for the items it lists. */
public record ViewerInfo(ResourceLocation id, Supplier<List<ItemStack>> items, List<Component> lines) {}
