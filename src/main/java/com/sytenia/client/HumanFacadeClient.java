/*
 * Gives every plastic facade block the cutout render layer and registers one Viewer page that
 * lists all facade items, with its text taken from translation keys.
 */
package com.sytenia.client;

import com.blib.api.client.viewer.v1.BLibViewers;
import com.blib.api.client.viewer.v1.ViewerInfo;
import com.blib.api.common.registry.v1.BLibHolder;
import com.sytenia.common.registry.init.HumanFacades;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/** Client registrations for the plastic facades: render layers and the Viewer entry. */
public final class HumanFacadeClient {

    private HumanFacadeClient() {
    }

    /**
     * The Viewer supplier maps every holder in items() to a fresh ItemStack on each call, in that
     * map's iteration order. The first translated line is bolded as the page title.
     */
    public static void initialize() {
        // Facade blocks render in the cutout layer.
        for (BLibHolder<Block> block : HumanFacades.blockList()) {
            // Only blocks returned by blockList() are covered; a facade left out of that list gets
            // no cutout registration here.
            HumanClient.MOD.registries().registerBlockRenderLayer(block, RenderType.cutout());
        }
        // The Viewer entry's text lives in the lang file.
        BLibViewers.registerInfo(new ViewerInfo(
                ResourceLocation.fromNamespaceAndPath("avp_human", "info/plastic_facades"),
                () -> HumanFacades.items().values().stream().map(item -> new ItemStack(item.get())).toList(),
                List.of(
                        Component.translatable("info.avp_human.plastic_facades.title").withStyle(ChatFormatting.BOLD),
                        Component.translatable("info.avp_human.plastic_facades.cutting"),
                        Component.translatable("info.avp_human.plastic_facades.shapes"),
                        Component.translatable("info.avp_human.plastic_facades.placing"),
                        Component.translatable("info.avp_human.plastic_facades.upside_down"),
                        Component.translatable("info.avp_human.plastic_facades.disguise"),
                        Component.translatable("info.avp_human.plastic_facades.undisguise"),
                        Component.translatable("info.avp_human.plastic_facades.pipes"),
                        Component.translatable("info.avp_human.plastic_facades.pipes_break"),
                        Component.translatable("info.avp_human.plastic_facades.acid"))));
    }
}
