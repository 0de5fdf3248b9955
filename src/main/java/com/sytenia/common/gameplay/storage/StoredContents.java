/*
 * Tells whether an item stack carries stored contents. A crate counts when CrateItem reports
 * contents. A drive bay or fabricator counts when its CONTAINER component holds a non-empty stack.
 * Any other block item from the "avp_human" namespace counts when it holds items or a non-empty
 * fluid. Everything else returns false.
 */
package com.sytenia.common.gameplay.storage;

import com.sytenia.common.gameplay.fabrication.DriveBayItem;
import com.sytenia.common.gameplay.fabrication.FabricatorItem;
import com.sytenia.common.gameplay.fluid.FluidContent;
import com.sytenia.common.registry.init.HumanDataComponents;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;

public final class StoredContents {

    private StoredContents() {
    }

    public static boolean isProtected(ItemStack stack) {
        if (CrateItem.hasContents(stack)) {
            return true;
        }
        // Drive bays and fabricators are handled before the namespace check, so for them only
        // items count and fluid content is not looked at.
        if (stack.getItem() instanceof DriveBayItem || stack.getItem() instanceof FabricatorItem) {
            ItemContainerContents container = stack.get(DataComponents.CONTAINER);
            return container != null && container.nonEmptyStream().findAny().isPresent();
        }
        if (stack.getItem() instanceof BlockItem
                && "avp_human".equals(BuiltInRegistries.ITEM.getKey(stack.getItem()).getNamespace())) {
            ItemContainerContents container = stack.get(DataComponents.CONTAINER);
            FluidContent fluid = stack.get(HumanDataComponents.FLUID_CONTENT.get());
            return (container != null && container.nonEmptyStream().findAny().isPresent())
                    || (fluid != null && !fluid.isEmpty());
        }
        return false;
    }
}
