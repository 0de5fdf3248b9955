/*
 * Registers every client-side visual for the quarry in a single call to initialize: the terminal
 * block entity renderer, one item renderer per terminal edition, the terminal menu's screen, and
 * render layers for the frame and containment field blocks. Each registration goes through
 * HumanClient.MOD.registries(), so this must run once that registry holder is available.
 */
package com.sytenia.client;

import com.sytenia.client.render.block.QuarryTerminalRenderer;
import com.sytenia.client.render.item.QuarryTerminalItemRenderer;
import com.sytenia.client.screen.QuarryTerminalScreen;
import com.sytenia.common.gameplay.quarry.QuarryEdition;
import com.sytenia.common.registry.init.HumanQuarry;

import net.minecraft.client.renderer.RenderType;

/**
 * Exists only to hold the static initialize method; the private constructor stops anyone from
 * creating instances.
 */
public final class HumanQuarryClient {

    private HumanQuarryClient() {
    }

    public static void initialize() {
        // The factory ignores its context argument and builds a new renderer each time it is
        // called.
        HumanClient.MOD.registries().registerBlockEntityRenderer(HumanQuarry.QUARRY_TERMINAL_BLOCK_ENTITY, context -> new QuarryTerminalRenderer());

        // The three terminal items share one renderer class and differ only in the QuarryEdition
        // passed in: BARE here, then WY and USCM; each picker is ignored.
        HumanClient.MOD.registries().registerItemRenderer(HumanQuarry.QUARRY_TERMINAL_ITEM,
                picker -> () -> new QuarryTerminalItemRenderer(QuarryEdition.BARE));
        HumanClient.MOD.registries().registerItemRenderer(HumanQuarry.WY_QUARRY_TERMINAL_ITEM,
                picker -> () -> new QuarryTerminalItemRenderer(QuarryEdition.WY));
        HumanClient.MOD.registries().registerItemRenderer(HumanQuarry.USCM_QUARRY_TERMINAL_ITEM,
                picker -> () -> new QuarryTerminalItemRenderer(QuarryEdition.USCM));

        HumanClient.MOD.registries().registerMenuScreen(HumanQuarry.QUARRY_TERMINAL_MENU,
                QuarryTerminalScreen::new);

        // Cutout treats fully transparent texture pixels as holes, while the containment field
        // uses translucent so partly transparent pixels blend with what lies behind them.
        HumanClient.MOD.registries().registerBlockRenderLayer(HumanQuarry.QUARRY_FRAME, RenderType.cutout());
        HumanClient.MOD.registries().registerBlockRenderLayer(HumanQuarry.QUARRY_CONTAINMENT_FIELD, RenderType.translucent());
    }
}
