/*
 * An abstract base for supply outposts that fixes the jigsaw arguments shared by every subclass.
 * Subclasses supply only the structure settings and the start pool. Generation is refused unless
 * StructureUtil.isSiteDry accepts the site; after that, the superclass picks the generation point.
 */
package com.sytenia.common.gameplay.worldgen.structure;

import com.blib.api.common.worldgen.v1.JigsawBackedStructure;
import com.sytenia.common.gameplay.worldgen.structure.util.StructureUtil;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.VerticalAnchor;
import net.minecraft.world.level.levelgen.heightproviders.ConstantHeight;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.pools.DimensionPadding;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;
import net.minecraft.world.level.levelgen.structure.templatesystem.LiquidSettings;

import org.jetbrains.annotations.NotNull;

public abstract class HumanSupplyOutpostStructure extends JigsawBackedStructure {
	public HumanSupplyOutpostStructure(Structure.StructureSettings structureSettings, Holder<StructureTemplatePool> startPool) {
		// These match the mining camp's arguments, except that 1 replaces 2 and 116 replaces 80.
		super(
				structureSettings, startPool, Optional.empty(),
				1, ConstantHeight.of(VerticalAnchor.absolute(0)),
				false, Optional.of(Heightmap.Types.WORLD_SURFACE_WG), 116,
				List.of(), DimensionPadding.ZERO, LiquidSettings.APPLY_WATERLOGGING
		);
	}

	@Override
	protected @NotNull Optional<Structure.GenerationStub> findGenerationPoint(@NotNull Structure.GenerationContext generationContext) {
		// A site that fails the dry test gets no outpost, and the superclass is not consulted.
		if (!StructureUtil.isSiteDry(generationContext)) {
			return Optional.empty();
		}

		return super.findGenerationPoint(generationContext);
	}
}
