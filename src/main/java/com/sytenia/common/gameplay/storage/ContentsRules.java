package com.sytenia.common.gameplay.storage;

import com.sytenia.common.gameplay.fluid.FluidContent;
import com.sytenia.common.registry.init.HumanDataComponents;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.BundleContents;
import net.minecraft.world.item.component.ItemContainerContents;

/**
 * Whether an item counts as holding contents: a protected stack (see {@link StoredContents}), a
 * non-empty {@link ItemContainerContents}, a non-empty {@link BundleContents} or a non-empty
 * {@link FluidContent}.
 */
public final class ContentsRules {

    private ContentsRules() {}

    /** True if {@code stack} carries contents a crate would trap rather than hold. */
    public static boolean holdsContents(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        // A protected stack counts even if none of the checks below would find anything.
        if (StoredContents.isProtected(stack)) {
            return true;
        }
        ItemContainerContents container = stack.get(DataComponents.CONTAINER);
        // A container whose slots are all empty does not count.
        if (container != null && container.nonEmptyStream().findAny().isPresent()) {
            return true;
        }
        BundleContents bundle = stack.get(DataComponents.BUNDLE_CONTENTS);
        if (bundle != null && !bundle.isEmpty()) {
            return true;
        }
        FluidContent fluid = stack.get(HumanDataComponents.FLUID_CONTENT.get());
        // The checks run in order and the first match wins. A missing or empty fluid means no
        // contents.
        return fluid != null && !fluid.isEmpty();
    }
}
