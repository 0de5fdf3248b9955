package com.sytenia.common.gameplay.worldgen.structure;

import com.sytenia.common.registry.init.HumanStructureTypes;
import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.class_2960;
import net.minecraft.class_3499;
import net.minecraft.class_3781;
import net.minecraft.class_3785;
import net.minecraft.class_3816;
import net.minecraft.class_5497;
import net.minecraft.class_6880;
import net.minecraft.class_9822;

import org.jetbrains.annotations.NotNull;

/**
 * Single pool element whose ground level delta comes from data instead of the parent's fixed
 * value.
 */
public class GroundedSinglePoolElement extends class_3781 {
	public static final String NAME = "grounded_single_pool_element";
	/**
	 * The first four fields reuse the parent's codec fields; the delta is limited to 0 through 256
	 * when decoded.
	 */
	public static final MapCodec<GroundedSinglePoolElement> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(method_28882(), method_28880(), method_28883(), method_61013(), Codec.intRange(0, 256).fieldOf("ground_level_delta").forGetter(element -> element.groundLevelDelta)).apply(instance, GroundedSinglePoolElement::new));

	private final int groundLevelDelta;

	protected GroundedSinglePoolElement(Either<class_2960, class_3499> template, class_6880<class_5497> processors, class_3785.class_3786 projection, Optional<class_9822> overrideLiquidSettings, int groundLevelDelta) {
		super(template, processors, projection, overrideLiquidSettings);

		this.groundLevelDelta = groundLevelDelta;
	}

	@Override
	public int method_19308() {
		return this.groundLevelDelta;
	}

	@Override
	public @NotNull class_3816<?> method_16757() {
		return HumanStructureTypes.GROUNDED_SINGLE_POOL_ELEMENT.get();
	}

	@Override
	public String toString() {
		return "GroundedSingle[" + this.field_24015 + ", ground " + this.groundLevelDelta + "]";
	}
}
