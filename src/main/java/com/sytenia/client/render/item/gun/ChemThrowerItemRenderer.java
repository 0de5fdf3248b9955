package com.sytenia.client.render.item.gun;

import com.blib.api.client.render.v1.item.AzItemRenderer;
import com.blib.api.client.render.v1.item.AzItemRendererConfig;
import com.sytenia.HumanResources;
import com.sytenia.client.animation.item.ChemThrowerAnimator;
import com.sytenia.client.render.layer.AzOverlayTextureLayer;
import com.sytenia.common.gameplay.item.gun.chem.ChemThrowerReloading;
import com.sytenia.common.gameplay.vapor.VaporKind;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Рендерер хим. огнемёта: поверх модели накладывается скин канистры, выбранный по виду пара
 * в видимом баке ({id}_tank.png). Пустой бак или отсутствующая текстура — скина нет.
 */
public class ChemThrowerItemRenderer extends AzItemRenderer {

    public ChemThrowerItemRenderer(final String id) {
        super(AzItemRendererConfig.builder(
                        HumanResources.itemGeoModelLocation(id),
                        HumanResources.itemTextureLocation(id))
                .setAnimatorProvider(ChemThrowerAnimator::new)
                .setShouldAnimateInContext(ChemThrowerItemRenderer::animatesInContext)
                .addRenderLayer(new AzOverlayTextureLayer<>(ChemThrowerItemRenderer::canisterSkin, false))
                .useNewOffset(true)
                .build());
    }

    /**
     * Only the first-person hands animate. Every other context keeps the static pose.
     */
    private static boolean animatesInContext(final ItemDisplayContext type) {
        return switch (type) {
            case FIRST_PERSON_LEFT_HAND, FIRST_PERSON_RIGHT_HAND -> true;
            default -> false;
        };
    }

    /**
     * Per-kind caches, so the path is built and the resource manager is probed once per vapor kind
     * instead of every frame. The paths last as long as the class; whether a file exists is
     * probed again after each resource reload (SKIN_RELOAD_LISTENER, registered in
     * HumanReloadListeners).
     */
    private static final Map<VaporKind, ResourceLocation> SKINS = new EnumMap<>(VaporKind.class);
    private static final Map<VaporKind, Boolean> SKIN_EXISTS = new EnumMap<>(VaporKind.class);
    public static final ResourceManagerReloadListener SKIN_RELOAD_LISTENER = manager -> SKIN_EXISTS.clear();

    @Nullable
    private static ResourceLocation canisterSkin(final ItemStack stack) {
        // Without a client level the tank can't be read, so no skin is drawn.
        final ClientLevel level = Minecraft.getInstance().level;
        if (level == null) {
            return null;
        }
        final VaporKind kind = ChemThrowerReloading.visibleTank(stack, level);
        if (kind == null) {
            return null;
        }
        final ResourceLocation tex = SKINS.computeIfAbsent(kind,
                k -> HumanResources.location("textures/item/chem_thrower/" + skinName(k) + ".png"));
        // A missing file is remembered as false, so the layer is skipped on later frames without
        // another lookup.
        final boolean ok = SKIN_EXISTS.computeIfAbsent(kind,
                k -> Minecraft.getInstance().getResourceManager().getResource(tex).isPresent());
        return ok ? tex : null;
    }

    /**
     * CRYO's file name differs from its id. Every other kind maps to "{id}_tank", e.g. id "x"
     * gives x_tank.png.
     */
    private static String skinName(final VaporKind kind) {
        return kind == VaporKind.CRYO ? "cryomist_tank" : kind.id() + "_tank";
    }
}
