/*
 * A single-template jigsaw pool element that stores its own ground level delta and returns it in
 * place of the inherited value. The codec reads the usual single-element fields (template,
 * processors, projection, liquid override) plus a required ground_level_delta. getGroundLevelDelta
 * reports that stored number wherever the element's delta is asked for. getType links the element
 * to its registered element type, which pairs it with this codec.
 */
package com.sytenia.common.gameplay.worldgen.structure;

import com.sytenia.common.registry.init.HumanStructureTypes;
import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.structure.pools.SinglePoolElement;
import net.minecraft.world.level.levelgen.structure.pools.StructurePoolElementType;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;
import net.minecraft.world.level.levelgen.structure.templatesystem.LiquidSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorList;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

import org.jetbrains.annotations.NotNull;

public class GroundedSinglePoolElement extends SinglePoolElement {
	public static final String NAME = "grounded_single_pool_element";
	/**
	 * The delta must lie in 0 to 256 inclusive. A value such as 300 fails decoding rather than
	 * being clamped.
	 */
	public static final MapCodec<GroundedSinglePoolElement> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(templateCodec(), processorsCodec(), projectionCodec(), overrideLiquidSettingsCodec(), Codec.intRange(0, 256).fieldOf("ground_level_delta").forGetter(element -> element.groundLevelDelta)).apply(instance, GroundedSinglePoolElement::new));

	private final int groundLevelDelta;

	protected GroundedSinglePoolElement(Either<ResourceLocation, StructureTemplate> template, Holder<StructureProcessorList> processors, StructureTemplatePool.Projection projection, Optional<LiquidSettings> overrideLiquidSettings, int groundLevelDelta) {
		super(template, processors, projection, overrideLiquidSettings);

		this.groundLevelDelta = groundLevelDelta;
	}

	@Override
	public int getGroundLevelDelta() {
		return this.groundLevelDelta;
	}

	@Override
	public @NotNull StructurePoolElementType<?> getType() {
		return HumanStructureTypes.GROUNDED_SINGLE_POOL_ELEMENT.get();
	}

	@Override
	public String toString() {
		// The output ends with the delta, for example ", ground 3]" when the delta is 3.
		return "GroundedSingle[" + this.template + ", ground " + this.groundLevelDelta + "]";
	}
}
