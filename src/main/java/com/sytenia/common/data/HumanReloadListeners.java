/*
 * Registers the mod's reload listeners with the BLib reload-listener registry under fixed names.
 * The three data listeners (gene bonus data, harvest products, nuke conversions) are registered on
 * every distribution. The three client-resource listeners, for sentry skins and renderer texture
 * caches, are registered only when running on the client distribution.
 */
package com.sytenia.common.data;

import com.blib.api.BLibAPI;
import com.blib.api.common.mod.v1.model.DistributionEnvironmentType;
import com.blib.api.common.registry.v1.impl.BLibReloadListenerRegistry;
import com.sytenia.Human;
import com.sytenia.client.render.CosmeticGlowLayer;
import com.sytenia.client.render.item.gun.ChemThrowerItemRenderer;
import com.sytenia.client.skin.SentrySkins;

import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.PreparableReloadListener;

public class HumanReloadListeners {
    private static final BLibReloadListenerRegistry REGISTRY = Human.MOD.registries().createReloadListenerRegistry();

    /**
     * Kept as a shared instance in a public field, whereas the harvest-products listener is
     * created inline when registered.
     */
    public static final PreparableReloadListener GENE_BONUS_DATA_RELOAD_LISTENER = new GeneBonusDataReloadListener();

    public static final PreparableReloadListener NUKE_CONVERSIONS_RELOAD_LISTENER = new NukeConversionsReloadListener();

    public static void initialize() {
        // Human
        REGISTRY.register("gene_bonus_data", GENE_BONUS_DATA_RELOAD_LISTENER, PackType.SERVER_DATA);
        REGISTRY.register("harvest_products", new HarvestProductsReloadListener(), PackType.SERVER_DATA);
        REGISTRY.register("avp_human/nuke_conversions", NUKE_CONVERSIONS_RELOAD_LISTENER, PackType.SERVER_DATA);

        // Sentry Skins and the renderers' texture caches (client resources, client only)
        if (BLibAPI.getDistributionType() == DistributionEnvironmentType.CLIENT) {
            REGISTRY.register("sentry_skins", SentrySkins.INSTANCE, PackType.CLIENT_RESOURCES);
            REGISTRY.register("cosmetic_glowmasks", CosmeticGlowLayer.RELOAD_LISTENER, PackType.CLIENT_RESOURCES);
            REGISTRY.register("chem_thrower_skins", ChemThrowerItemRenderer.SKIN_RELOAD_LISTENER, PackType.CLIENT_RESOURCES);
        }
    }
}
