package com.sytenia.common.gameplay.entity.living.human;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * The textures a human is drawn with: skin, eyes, hair, an optional beard and the outfit. Each kind
 * of human (colonist, Weyland-Yutani employee) picks them from its own folder.
 */
public abstract class HumanFeatureManager {

    protected final AbstractHuman human;

    protected HumanFeatureManager(AbstractHuman human) {
        this.human = human;
    }

    public abstract ResourceLocation getSkinTexture();

    public abstract ResourceLocation getEyesTexture();

    public abstract ResourceLocation getHairTexture();

    /** Null when the human has no beard. */
    @Nullable
    public abstract ResourceLocation getBeardTextureOrNull();

    public abstract ResourceLocation getOutfitTexture();
}
