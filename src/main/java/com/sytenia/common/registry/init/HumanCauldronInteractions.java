package com.sytenia.common.registry.init;

import net.minecraft.core.cauldron.CauldronInteraction;

/**
 * Cauldron interaction maps of the mod's cauldrons. The latex cauldron takes no item interactions:
 * latex drips in from a tap, and a cured cauldron is emptied by hand (see LatexCauldronBlock).
 */
public final class HumanCauldronInteractions {

    public static final CauldronInteraction.InteractionMap LATEX = CauldronInteraction.newInteractionMap("latex");

    private HumanCauldronInteractions() {}
}
