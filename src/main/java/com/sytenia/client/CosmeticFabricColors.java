package com.sytenia.client;

import com.blib.api.common.registry.v1.BLibHolder;
import com.sytenia.common.gameplay.cosmetic.CosmeticBlock;
import com.sytenia.common.gameplay.cosmetic.CosmeticDesign;
import com.sytenia.common.registry.init.HumanCosmetics;

import java.util.ArrayList;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.renderer.BiomeColors;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

/**
 * Registers the block tints of the cosmetic decor blocks: the fabric tint of dyeable designs and
 * the biome water colour of sink units.
 */
public final class CosmeticFabricColors {

    /**
     * Set only when every decor holder was bound, so later calls return at once and no tint is
     * registered twice.
     */
    private static boolean registered;

    private CosmeticFabricColors() {}

    /**
     * Registers the tints once; does nothing until every decor holder is bound.
     */
    public static void register(@Nullable BlockColors blockColors) {
        // A null BlockColors or an earlier complete pass returns at once, so callers may call this
        // more than once.
        if (registered || blockColors == null) {
            return;
        }
        var dyeable = new ArrayList<Block>();
        // Sink units tint their water surface with the biome's water colour.
        var waterSources = new ArrayList<Block>();
        for (BLibHolder<Block> holder : HumanCosmetics.DECOR_BLOCKS.values()) {
            // One unbound holder ends the pass before any tint is registered and leaves registered
            // false, so a later call retries with the full block set.
            if (!holder.isBound()) {
                return;
            }
            if (holder.get() instanceof CosmeticBlock cosmeticBlock && CosmeticBlock.dyeable(cosmeticBlock.design())) {
                dyeable.add(cosmeticBlock);
            }
            // This check does not depend on the dyeable one, so a block that matches both is added
            // to both lists.
            if (holder.get() instanceof CosmeticBlock cosmeticBlock
                && cosmeticBlock.design() == CosmeticDesign.SINK_UNIT) {
                waterSources.add(cosmeticBlock);
            }
        }
        registered = true;

        if (!waterSources.isEmpty()) {
            blockColors.register((state, level, pos, tintIndex) -> tintIndex != 1
                    ? -1 // only layer 1, the water surface, is tinted
                    : level != null && pos != null
                            ? BiomeColors.getAverageWaterColor(level, pos)
                            : WATER_DEFAULT, // no level to sample: the stock water colour
                    waterSources.toArray(Block[]::new));
        }

        if (dyeable.isEmpty()) {
            return;
        }
        blockColors.register((state, level, pos, tintIndex) -> {
            // Only layer 0, the base face, takes the fabric tint.
            if (tintIndex != 0) {
                return -1;
            }

            // -1 leaves the face untinted. A state whose block is not a CosmeticBlock gets no
            // tint.
            return state.getBlock() instanceof CosmeticBlock cosmetic
                ? cosmetic.fabricTint(state)
                : -1;
        }, dyeable.toArray(Block[]::new));
    }

    /** The stock water colour, used where no level provides a biome one. */
    private static final int WATER_DEFAULT = 0x3F76E4;
}
