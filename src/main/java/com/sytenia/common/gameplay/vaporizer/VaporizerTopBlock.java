package com.sytenia.common.gameplay.vaporizer;

import com.sytenia.common.gameplay.block.entity.machine.ElectricMachineBlockEntity;
import com.mojang.serialization.MapCodec;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1278;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1936;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2464;
import net.minecraft.class_2680;
import net.minecraft.class_3954;
import net.minecraft.class_3965;
import net.minecraft.class_4538;
import net.minecraft.class_4970;
import net.minecraft.class_9062;

import org.jetbrains.annotations.NotNull;

/**
 * Upper half of a two-block vaporizer; it defers interaction, drops, item ports and pick results
 * to the VaporizerBlock directly below.
 */
public class VaporizerTopBlock extends class_2248 implements class_3954 {
	public static final MapCodec<VaporizerTopBlock> CODEC = method_54094(VaporizerTopBlock::new);

	public VaporizerTopBlock(class_4970.class_2251 properties) {
		super(properties);
	}

	@Override
	protected @NotNull MapCodec<? extends class_2248> method_53969() {
		return CODEC;
	}

	@Override
	protected @NotNull class_2464 method_9604(@NotNull class_2680 state) {
		return class_2464.field_11455;
	}

	@Override
	protected @NotNull class_2680 method_9559(@NotNull class_2680 state, @NotNull class_2350 direction, @NotNull class_2680 neighbor, @NotNull class_1936 level, @NotNull class_2338 pos, @NotNull class_2338 neighborPos) {
		if (direction == class_2350.field_11033 && ! (neighbor.method_26204() instanceof VaporizerBlock)) {
			return class_2246.field_10124.method_9564();
		} else {
			return super.method_9559(state, direction, neighbor, level, pos, neighborPos);
		}
	}

	@Override
	protected boolean method_9558(@NotNull class_2680 state, @NotNull class_4538 level, @NotNull class_2338 pos) {
		return level.method_8320(pos.method_10074()).method_26204() instanceof VaporizerBlock;
	}

	@Override
	public @NotNull class_2680 method_9576(@NotNull class_1937 level, @NotNull class_2338 pos, @NotNull class_2680 state, @NotNull class_1657 player) {
		if (!level.field_9236) {
			if (level.method_8320(pos.method_10074()).method_26204() instanceof VaporizerBlock) {
				level.method_8651(pos.method_10074(), !player.method_7337(), player);
			}
		}

		return super.method_9576(level, pos, state, player);
	}

	@Override
	protected @NotNull class_9062 method_55765(@NotNull class_1799 stack, @NotNull class_2680 state, @NotNull class_1937 level, @NotNull class_2338 pos, @NotNull class_1657 player, @NotNull class_1268 hand, @NotNull class_3965 hitResult) {
		class_2338 below = pos.method_10074();
		class_2680 machine = level.method_8320(below);

		if (! (machine.method_26204() instanceof VaporizerBlock)) {
			return class_9062.field_47731;
		}

		return machine.method_55780(stack, level, player, hand, hitResult.method_29328(below));
	}

	@Override
	protected @NotNull class_1269 method_55766(@NotNull class_2680 state, @NotNull class_1937 level, @NotNull class_2338 pos, @NotNull class_1657 player, @NotNull class_3965 hitResult) {
		class_2338 below = pos.method_10074();
		class_2680 machine = level.method_8320(below);

		if (! (machine.method_26204() instanceof VaporizerBlock)) {
			return class_1269.field_5811;
		}

		return machine.method_55781(level, player, hitResult.method_29328(below));
	}

	@Override
	public @NotNull class_1278 method_17680(@NotNull class_2680 state, @NotNull class_1936 level, @NotNull class_2338 pos) {
		return level.method_8321(pos.method_10074()) instanceof ElectricMachineBlockEntity machine && level.method_8320(pos.method_10074()).method_26204() instanceof VaporizerBlock ? new VaporizerPortContainer(machine, true) : VaporizerBlock.EMPTY_PORTS;
	}

	@Override
	public @NotNull class_1799 method_9574(@NotNull class_4538 level, @NotNull class_2338 pos, @NotNull class_2680 state) {
		class_2680 below = level.method_8320(pos.method_10074());

		return below.method_26204() instanceof VaporizerBlock ? new class_1799(below.method_26204()) : class_1799.field_8037;
	}

	@Override
	protected boolean method_9579(@NotNull class_2680 state, @NotNull class_1922 level, @NotNull class_2338 pos) {
		return true;
	}
}
