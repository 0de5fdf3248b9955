package com.sytenia.common.gameplay.acid;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The three acid grades. Each grade eats every non-air block except those in its own
 * {@code avp_alien} immune block tag; IRRADIATED additionally always eats blocks
 * tagged {@code avp_alien:nether_resin}.
 */
public enum AcidKind {
    /**
     * The arguments are the id, an RGB color, and the path of the immune block tag in the
     * avp_alien namespace.
     */
    XENO("xeno_acid", 0xA09E09, "acid_immune"),
    NETHER("nether_xeno_acid", 0x4E65E5, "nether_acid_immune"),
    IRRADIATED("irradiated_xeno_acid", 0x36C1BE, "irradiated_acid_immune");

    /**
     * Enum constants are built before these static fields are set, so the constructor must not
     * read them. It only calls alienBlockTag, which does not read them.
     */
    private static final TagKey<Block> RESIN_VEINS = alienBlockTag("resin_veins");
    private static final TagKey<Block> RESIN_WEBS = alienBlockTag("resin_webs");
    private static final TagKey<Block> NETHER_RESIN = alienBlockTag("nether_resin");

    private final String id;
    private final int color;
    private final TagKey<Block> immune;

    AcidKind(String id, int color, String immuneTag) {
        this.id = id;
        this.color = color;
        this.immune = alienBlockTag(immuneTag);
    }

    public String id() {
        return id;
    }

    public int color() {
        return color;
    }

    /** Whether this grade disintegrates the block. */
    public boolean canEat(BlockState state) {
        // Air is never eaten, by any grade.
        if (state.isAir()) return false;
        // This check runs before the immune tag, so nether resin is eaten by IRRADIATED even when
        // it is also in that grade's immune tag.
        if (this == IRRADIATED && state.is(NETHER_RESIN)) return true;
        return !state.is(immune);
    }

    /**
     * The block left in place of an eaten block: {@code null} for resin veins and webs,
     * netherrack for nether resin, blue ice for anything else.
     */
    public static BlockState frozenRemains(BlockState eaten) {
        // A null result means nothing is left in place, so callers must handle null. Veins and
        // webs are checked first, so a block tagged both resin vein and nether resin leaves
        // nothing.
        if (eaten.is(RESIN_VEINS) || eaten.is(RESIN_WEBS)) return null;
        return eaten.is(NETHER_RESIN)
                ? Blocks.NETHERRACK.defaultBlockState()
                : Blocks.BLUE_ICE.defaultBlockState();
    }

    private static TagKey<Block> alienBlockTag(String path) {
        return TagKey.create(Registries.BLOCK,
                ResourceLocation.fromNamespaceAndPath("avp_alien", path));
    }
}
