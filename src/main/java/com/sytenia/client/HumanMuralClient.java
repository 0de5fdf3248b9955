/*
 * Registers a single Viewer info page for the panel padding mural blocks.
 */
package com.sytenia.client;

import com.blib.api.client.viewer.v1.BLibViewers;
import com.blib.api.client.viewer.v1.ViewerInfo;
import com.sytenia.common.registry.init.block.HumanMuralBlocks;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** The panel padding mural blocks' Viewer entry. */
public final class HumanMuralClient {

    private HumanMuralClient() {
    }

    /**
     * The supplier turns every holder in HumanMuralBlocks.items() into a fresh ItemStack each time
     * it runs, so the holders are looked up only when the viewer asks. The bold title is followed
     * by the join, tiling and cutting keys, in that order.
     */
    public static void initialize() {
        BLibViewers.registerInfo(new ViewerInfo(
                ResourceLocation.fromNamespaceAndPath("avp_human", "info/panel_padding_mural"),
                () -> HumanMuralBlocks.items().values().stream().map(item ->
                        new ItemStack(item.get())).toList(),
                List.of(
                        Component.translatable("info.avp_human.panel_padding_mural.title")
                                .withStyle(ChatFormatting.BOLD),
                        Component.translatable("info.avp_human.panel_padding_mural.join"),
                        Component.translatable("info.avp_human.panel_padding_mural.tiling"),
                        Component.translatable("info.avp_human.panel_padding_mural.cutting"))));
    }
}
