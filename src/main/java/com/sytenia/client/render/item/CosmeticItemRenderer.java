package com.sytenia.client.render.item;

import com.blib.api.client.render.v1.item.AzItemRenderer;
import com.blib.api.client.render.v1.item.AzItemRendererConfig;
import com.sytenia.HumanResources;
import com.sytenia.client.render.CosmeticGlowLayer;
import com.sytenia.common.gameplay.cosmetic.CosmeticModelTables;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/**
 * Item renderer for cosmetics. Bones listed in
 * {@link CosmeticModelTables#HIDDEN} for the cosmetic, plus every entry of
 * {@link CosmeticModelTables#CONTENTS} after the first, are masked.
 */
public class CosmeticItemRenderer extends AzItemRenderer {

    public CosmeticItemRenderer(String geoModelName, String textureName) {
        this(geoModelName, textureName, false);
    }

    /**
     * @param translucent when set, bones whose names start with
     *                    {@code gGlass} render in {@code entityTranslucent};
     *                    every other bone stays cutout.
     */
    public CosmeticItemRenderer(String geoModelName, String textureName, boolean translucent) {
        super(config(geoModelName, textureName, translucent));
    }

    private static AzItemRendererConfig config(
            String geoModelName, String textureName, boolean translucent) {
        // Hidden bones: the table's list plus all content entries but the first.
        Set<String> hidden = new HashSet<>(CosmeticModelTables.HIDDEN.getOrDefault(textureName, Set.of()));
        List<String> contents = CosmeticModelTables.CONTENTS.getOrDefault(textureName, List.of());
        // Starting at index 1 keeps the first content entry visible. An empty or one-entry list
        // adds nothing.
        for (int i = 1; i < contents.size(); i++) hidden.add(contents.get(i));

        ResourceLocation texture = HumanResources.blockTextureLocation("cosmetic/" + textureName);
        RenderType cutout = RenderType.entityCutout(texture);
        // When not translucent, glass is the same cutout type, so gGlass bones render exactly like
        // the rest.
        RenderType glass = translucent ? RenderType.entityTranslucent(texture) : cutout;
        var builder = AzItemRendererConfig.builder(
                        HumanResources.blockGeoModelLocation("cosmetic/" + geoModelName), texture)
                .useNewOffset(true)
                .addRenderLayer(new CosmeticGlowLayer<>())
                .setBoneVisibilityFilter((bone, stack) -> hidden.contains(bone.getName()))
                // gGlass* bones use the glass render type, all others cutout.
                .setBoneRenderTypeOverrideProvider(bone ->
                        bone.getName().startsWith("gGlass") ? glass : cutout);
        return builder.build();
    }
}
