package com.sytenia.common.gameplay.worldgen.structure;

import com.blib.api.common.worldgen.v1.JigsawBackedStructure;
import com.sytenia.common.gameplay.worldgen.structure.util.StructureUtil;
import com.sytenia.common.registry.init.HumanStructureTypes;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_2902;
import net.minecraft.class_3195;
import net.minecraft.class_3785;
import net.minecraft.class_5843;
import net.minecraft.class_6121;
import net.minecraft.class_6880;
import net.minecraft.class_7151;
import net.minecraft.class_9778;
import net.minecraft.class_9822;

import org.jetbrains.annotations.NotNull;

/**
 * Jigsaw structure placed on the world-surface heightmap with depth 2 and a maximum distance of 80
 * from the start.
 */
public class HumanMiningCampStructure extends JigsawBackedStructure {
	public static final MapCodec<HumanMiningCampStructure> CODEC = RecordCodecBuilder.mapCodec(
			instance -> instance.group(
					method_42697(instance),
					class_3785.field_24954.fieldOf("start_pool").forGetter(structure -> structure.startPool)
			).apply(instance, HumanMiningCampStructure::new)
	);

	public static final String NAME = "mining_camp";

	public HumanMiningCampStructure(class_3195.class_7302 structureSettings, class_6880<class_3785> startPool) {
		// Arguments are the start pool, no start jigsaw, depth 2, a constant height of 0,
		// heightmap projection and distance 80, then no pool aliases and fixed dimension padding
		// and liquid settings.
		super(
				structureSettings, startPool, Optional.empty(),
				2, class_6121.method_35383(class_5843.method_33841(0)),
				false, Optional.of(class_2902.class_2903.field_13194), 80,
				List.of(), class_9778.field_51953, class_9822.field_52238
		);
	}

	@Override
	protected @NotNull Optional<class_3195.class_7150> method_38676(@NotNull class_3195.class_7149 generationContext) {
		if (! StructureUtil.isSiteMostlyShallow(generationContext)) {
			return Optional.empty();
		}

		return super.method_38676(generationContext);
	}

	@Override
	public @NotNull class_7151<?> method_41618() {
		return HumanStructureTypes.MINING_CAMP.get();
	}
}
