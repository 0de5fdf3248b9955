/*
 * Describes a mining camp that a jigsaw assembles from a start pool, allowed only where
 * StructureUtil.isSiteMostlyShallow accepts the site. The codec holds the shared structure
 * settings plus a start_pool reference. The constructor supplies every other jigsaw argument as a
 * fixed value. findGenerationPoint checks the site before asking the superclass for a stub, so a
 * rejected site yields no camp at all. type() ties the structure to its registered mining camp
 * type.
 */
package com.sytenia.common.gameplay.worldgen.structure;

import com.blib.api.common.worldgen.v1.JigsawBackedStructure;
import com.sytenia.common.gameplay.worldgen.structure.util.StructureUtil;
import com.sytenia.common.registry.init.HumanStructureTypes;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.VerticalAnchor;
import net.minecraft.world.level.levelgen.heightproviders.ConstantHeight;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pools.DimensionPadding;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;
import net.minecraft.world.level.levelgen.structure.templatesystem.LiquidSettings;

import org.jetbrains.annotations.NotNull;

public class HumanMiningCampStructure extends JigsawBackedStructure {
	public static final MapCodec<HumanMiningCampStructure> CODEC = RecordCodecBuilder.mapCodec(
			instance -> instance.group(
					settingsCodec(instance),
					StructureTemplatePool.CODEC.fieldOf("start_pool").forGetter(structure -> structure.startPool)
			).apply(instance, HumanMiningCampStructure::new)
	);

	public static final String NAME = "mining_camp";

	public HumanMiningCampStructure(Structure.StructureSettings structureSettings, Holder<StructureTemplatePool> startPool) {
		// Every camp shares these fixed arguments; only the settings and the start pool come from
		// data.
		super(
				structureSettings, startPool, Optional.empty(),
				2, ConstantHeight.of(VerticalAnchor.absolute(0)),
				false, Optional.of(Heightmap.Types.WORLD_SURFACE_WG), 80,
				List.of(), DimensionPadding.ZERO, LiquidSettings.APPLY_WATERLOGGING
		);
	}

	@Override
	protected @NotNull Optional<Structure.GenerationStub> findGenerationPoint(@NotNull Structure.GenerationContext generationContext) {
		// An empty result here means the chunk gets no camp, and the superclass is never
		// consulted.
		if (! StructureUtil.isSiteMostlyShallow(generationContext)) {
			return Optional.empty();
		}

		return super.findGenerationPoint(generationContext);
	}

	@Override
	public @NotNull StructureType<?> type() {
		return HumanStructureTypes.MINING_CAMP.get();
	}
}
