/*
 * Registers the crates' client pieces: one renderer for the shared crate block entity, an item
 * renderer for each crate type, and the crate menu screen.
 */
package com.sytenia.client;

import com.sytenia.client.render.block.CrateRenderer;
import com.sytenia.client.render.item.CrateItemRenderer;
import com.sytenia.client.screen.CrateScreen;
import com.sytenia.common.registry.init.HumanCrates;

/** Client-only crate registrations: block entity renderer, item renderers and menu screen. */
public final class HumanCratesClient {

    private HumanCratesClient() {
    }

    public static void initialize() {
        HumanClient.MOD.registries().registerBlockEntityRenderer(HumanCrates.CRATE_BLOCK_ENTITY, context -> new CrateRenderer());
        // Each ITEM_BY_TYPE entry gets a renderer built with its own type, so a new crate type
        // needs only a map entry.
        HumanCrates.ITEM_BY_TYPE.forEach((type, item) ->
                HumanClient.MOD.registries().registerItemRenderer(item, name -> () -> new CrateItemRenderer(type)));
        HumanClient.MOD.registries().registerMenuScreen(HumanCrates.CRATE_MENU, CrateScreen::new);
    }
}
