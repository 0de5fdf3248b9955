/*
 * Holds one ManualVolume and serves as its book item. Using the item opens that volume's manual
 * screen through ManualScreenOpener, and only the client side does this. Hovering adds the
 * volume's subtitle to the tooltip. The volume is set at construction, and use, the tooltip and
 * volume() all share it.
 */
package com.sytenia.common.gameplay.manual;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/** The book item for one manual {@link ManualVolume}. Using it opens its manual screen on the client. */
public class ManualItem extends Item {
    private final ManualVolume volume;

    public ManualItem(ManualVolume volume, Item.Properties properties) {
        super(properties);
        this.volume = volume;
    }

    public ManualVolume volume() {
        return volume;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The screen is opened only on the client, so the server-side call of the same use does
        // nothing but report a result.
        if (level.isClientSide) {
            ManualScreenOpener.open(volume);
        }
        // sidedSuccess gives SUCCESS on the client, which swings the arm, and CONSUME on the
        // server; the stack is returned unchanged.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // The gray subtitle line is added before the parent's lines, so it appears above any
        // tooltip text the parent adds.
        tooltip.add(Component.translatable(volume.subtitleKey()).withStyle(ChatFormatting.GRAY));
        super.appendHoverText(stack, context, tooltip, flag);
    }
}
