/*
 * Item bound at construction to a fixed Faction, which faction() exposes, whose tooltip adds one
 * gold line translated from a key built from that faction's id.
 */
package com.sytenia.common.gameplay.fabrication;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.jetbrains.annotations.NotNull;

/**
 * A faction "license": a labelled faction token whose tooltip names its faction.
 */
public class FactionLicenseItem extends Item {

    private final Faction faction;

    public FactionLicenseItem(Faction faction, Item.Properties props) {
        super(props);
        this.faction = faction;
    }

    public Faction faction() {
        return faction;
    }

    @Override
    public void appendHoverText(@NotNull ItemStack stack, @NotNull Item.TooltipContext context,
                            @NotNull List<Component> tooltip, @NotNull TooltipFlag flag) {
        // The key is the shared prefix followed by faction.id(), so an id of "x" looks up
        // tooltip.avp_human.faction_license.x.
        tooltip.add(Component.translatable("tooltip.avp_human.faction_license." + faction.id())
                .withStyle(ChatFormatting.GOLD));
    }
}
