/*
 * Carries a skin id in a data component on item stacks: of writes it onto a fresh stack, skinOf
 * reads it back, and getName uses it to choose between the plain item name and a named form.
 */
package com.sytenia.common.gameplay.item;

import com.sytenia.common.registry.init.HumanDataComponents;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An item carrying a sentry skin id; its name includes the carried skin.
 */
public class SkinKitItem extends Item {
    public SkinKitItem(Properties properties) {
        super(properties);
    }

    /** The skin a kit item carries, or null for a bare kit. */
    @Nullable
    public static ResourceLocation skinOf(ItemStack stack) {
        return stack.get(HumanDataComponents.SENTRY_SKIN.get());
    }

    /** A kit carrying the given skin. */
    public static ItemStack of(Item kit, ResourceLocation skin) {
        ItemStack stack = new ItemStack(kit);
        stack.set(HumanDataComponents.SENTRY_SKIN.get(), skin);
        return stack;
    }

    @Override
    @NotNull
    public Component getName(@NotNull ItemStack stack) {
        ResourceLocation skin = skinOf(stack);
        // For a skin such as ns:path, the key becomes skin.ns.path and is nested as the argument
        // of the named-kit key; a stack without the component keeps the item's default name.
        return skin == null ? super.getName(stack) : Component.translatable(
                "item.avp_human.skin_kit.named",
                Component.translatable("skin." + skin.getNamespace() + "." + skin.getPath()));
    }

    @Override
    public void appendHoverText(@NotNull ItemStack stack, @NotNull TooltipContext context,
            @NotNull List<Component> tooltip, @NotNull TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        // Adds one gray translated line after whatever the superclass appends, for every stack,
        // whether or not it carries a skin.
        tooltip.add(Component.translatable("tooltip.avp_human.skin_kit").withStyle(ChatFormatting.GRAY));
    }
}
