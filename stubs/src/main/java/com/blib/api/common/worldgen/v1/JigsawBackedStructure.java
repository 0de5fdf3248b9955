// Stand-in for BLib's JigsawBackedStructure: only what this project calls.
package com.blib.api.common.worldgen.v1;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.heightproviders.HeightProvider;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.pools.DimensionPadding;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;
import net.minecraft.world.level.levelgen.structure.pools.alias.PoolAliasBinding;
import net.minecraft.world.level.levelgen.structure.templatesystem.LiquidSettings;

/**
 * A structure laid out by jigsaw pieces from a start pool, with the jigsaw settings kept as data.
 * World generation is not rebuilt here, so no generation point is ever found.
 */
public abstract class JigsawBackedStructure extends Structure {
    protected final Holder<StructureTemplatePool> startPool;
    protected final Optional<ResourceLocation> startJigsawName;
    protected final int maxDepth;
    protected final HeightProvider startHeight;
    protected final boolean useExpansionHack;
    protected final Optional<Heightmap.Types> projectStartToHeightmap;
    protected final int maxDistanceFromCenter;
    protected final List<PoolAliasBinding> poolAliases;
    protected final DimensionPadding dimensionPadding;
    protected final LiquidSettings liquidSettings;

    protected JigsawBackedStructure(StructureSettings settings, Holder<StructureTemplatePool> startPool,
                                    Optional<ResourceLocation> startJigsawName, int maxDepth, HeightProvider startHeight,
                                    boolean useExpansionHack, Optional<Heightmap.Types> projectStartToHeightmap,
                                    int maxDistanceFromCenter, List<PoolAliasBinding> poolAliases,
                                    DimensionPadding dimensionPadding, LiquidSettings liquidSettings) {
        super(settings);
        this.startPool = startPool;
        this.startJigsawName = startJigsawName;
        this.maxDepth = maxDepth;
        this.startHeight = startHeight;
        this.useExpansionHack = useExpansionHack;
        this.projectStartToHeightmap = projectStartToHeightmap;
        this.maxDistanceFromCenter = maxDistanceFromCenter;
        this.poolAliases = List.copyOf(poolAliases);
        this.dimensionPadding = dimensionPadding;
        this.liquidSettings = liquidSettings;
    }

    @Override
    protected Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
        return Optional.empty();
    }

}
