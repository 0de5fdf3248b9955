// Stand-in for BLib's ViewerCategory: only what this project calls.
package com.blib.api.client.viewer.v1;

import java.util.List;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** A recipe-viewer category: id, title, icon and the workstations it belongs to. */
public record ViewerCategory(ResourceLocation id, Component title, Supplier<ItemStack> icon, Supplier<List<ItemStack>> workstations) {}
