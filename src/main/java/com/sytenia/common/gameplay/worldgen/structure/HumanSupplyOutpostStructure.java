package com.sytenia.common.gameplay.worldgen.structure;

import com.blib.api.common.worldgen.v1.JigsawBackedStructure;
import com.sytenia.common.gameplay.worldgen.structure.util.StructureUtil;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_2902;
import net.minecraft.class_3195;
import net.minecraft.class_3785;
import net.minecraft.class_5843;
import net.minecraft.class_6121;
import net.minecraft.class_6880;
import net.minecraft.class_9778;
import net.minecraft.class_9822;

import org.jetbrains.annotations.NotNull;

/**
 * Base type for supply outposts: depth 1, surface-projected, up to 116 from the start, and only
 * generated on dry ground.
 */
public abstract class HumanSupplyOutpostStructure extends JigsawBackedStructure {
	public HumanSupplyOutpostStructure(class_3195.class_7302 structureSettings, class_6880<class_3785> startPool) {
		super(
				structureSettings, startPool, Optional.empty(),
				1, class_6121.method_35383(class_5843.method_33841(0)),
				false, Optional.of(class_2902.class_2903.field_13194), 116,
				List.of(), class_9778.field_51953, class_9822.field_52238
		);
	}

	@Override
	protected @NotNull Optional<class_3195.class_7150> method_38676(@NotNull class_3195.class_7149 generationContext) {
		if (!StructureUtil.isSiteDry(generationContext)) {
			return Optional.empty();
		}

		return super.method_38676(generationContext);
	}
}
