package com.sytenia.common.gameplay.cosmetic;

import com.sytenia.common.registry.init.HumanSoundEvents;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A cosmetic that can hold one chosen thing inside it — the specimen jar.
 *
 * <p>The things a jar accepts are the {@link CosmeticContents} listed for its block name in
 * {@link CosmeticModelTables#CONTENTS}. When it accepts more than one, the held thing is stored in a
 * {@code contents} block-state property shared by every cell of the piece.
 *
 * <p>Right clicking the jar with an accepted item fills the whole piece with it ({@link #useItemOn}).
 */
public class CosmeticSpecimenBlock extends CosmeticBlock {

	/** One {@code contents} property per distinct list of values. */
	private static final Map<List<CosmeticContents>, EnumProperty<CosmeticContents>> PROPERTIES = new ConcurrentHashMap<>();

	/** The things this jar can hold, in table order — the tooltip lines and the property default to their head. */
	private final List<CosmeticContents> accepted;

	protected CosmeticSpecimenBlock(BlockBehaviour.Properties properties, CosmeticDesign design, CosmeticStyle style) {
		super(properties, design, style);
		// Set only after the super constructor has already called contentsProperty.
		this.accepted = accepted(design.blockName(style));
		EnumProperty<CosmeticContents> contents = contentsProperty();
		// A non-null property means at least two accepted things, so getFirst() cannot fail; the
		// default holds the head of the list.
		if (contents != null) registerDefaultState(defaultBlockState().setValue(contents, accepted.getFirst()));
	}

	/**
	 * This jar's own {@code contents} property, or {@code null} for a jar that holds only one kind
	 * of thing. May be reached from the super constructor before {@link #accepted} is set; the list
	 * is then derived from {@link #buildingName()}.
	 */
	@Nullable
	private EnumProperty<CosmeticContents> contentsProperty() {
		List<CosmeticContents> things = accepted;
		// The field is still null when this runs from the super constructor's
		// createBlockStateDefinition, so the list is rebuilt from buildingName.
		if (things == null) {
			String name = buildingName();
			things = name == null ? List.of() : accepted(name);
		}
		// The map returns the same property instance for equal lists in the same order. The
		// property added during construction is therefore the one used afterwards. Copying the
		// list keeps the key from changing later.
		return things.size() < 2 ? null : PROPERTIES.computeIfAbsent(List.copyOf(things),
				list -> EnumProperty.create("contents", CosmeticContents.class, list));
	}

	/**
	 * The thing this instance holds — the first accepted thing when there is no property, or
	 * {@link CosmeticContents#PLANT} when its block name knows no things at all.
	 */
	public CosmeticContents contents(BlockState state) {
		EnumProperty<CosmeticContents> contents = contentsProperty();
		return contents != null && state.hasProperty(contents)
				? state.getValue(contents)
				: accepted.isEmpty() ? CosmeticContents.PLANT : accepted.getFirst();
	}

	/**
	 * The things a block name's jar can hold, in table order; unreadable entries are dropped.
	 */
	private static List<CosmeticContents> accepted(String blockName) {
		List<CosmeticContents> list = new ArrayList<>();
		for (String bone : CosmeticModelTables.CONTENTS.getOrDefault(blockName, List.of()))
			{ if (CosmeticContents.fromBone(bone) != null) list.add(CosmeticContents.fromBone(bone)); }
		return list;
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.@NotNull Builder<Block, BlockState> builder) {
		super.createBlockStateDefinition(builder);
		EnumProperty<CosmeticContents> contents = contentsProperty();
		if (contents != null) builder.add(contents);
	}

	@Override
	@NotNull
	protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
		return simpleCodec(properties -> CosmeticBlock.create(properties, design(), style()));
	}

	// =================================================================================================================
	// Filling in
	// =================================================================================================================

	@Override
	@NotNull
	protected ItemInteractionResult useItemOn(@NotNull ItemStack stack, @NotNull BlockState state,
											  @NotNull Level level, @NotNull BlockPos pos, @NotNull Player player,
											  @NotNull InteractionHand hand, @NotNull BlockHitResult hit) {
		// Right clicking with an accepted thing fills the jar.
		CosmeticContents contents = CosmeticContents.fromItem(stack);
		// Items that are not accepted fall through to the base behaviour.
		if (contents != null && accepted.contains(contents)) {
			// The piece's core decides what the jar currently holds.
			BlockPos effectiveCore = corePos(pos, state);
			BlockState effective   = level.getBlockState(effectiveCore);
			EnumProperty<CosmeticContents> fillable = contentsProperty();
			// CONSUME is returned on both sides without changing anything, so the right click goes
			// no further.
			if (fillable == null || !effective.is(this) || contents(effective) == contents)
				return ItemInteractionResult.CONSUME; // a single thing jar, not the piece, or nothing to fill — absorb the right click
			if (!level.isClientSide) {
				// Fill every cell of the piece at once.
				for (int[] cell : cells()) {
					// Facing comes from the core, so cell positions match those used at placement.
					BlockPos cellPos   = cellPos(effectiveCore, effective.getValue(FACING), cell);
					BlockState current = level.getBlockState(cellPos);
					// Cells that no longer hold this block are skipped. UPDATE_CLIENTS sends the
					// change to clients without notifying neighbours.
					if (current.is(this)) level.setBlock(cellPos, current.setValue(fillable, contents), Block.UPDATE_CLIENTS);
				}
				// A null player makes the sound audible to every nearby player, the clicker
				// included.
				level.playSound(null, pos, HumanSoundEvents.BLOCK_COSMETIC_ITEM_PLACE.get(), SoundSource.BLOCKS, 0.8f, 1f);
			}
			// Gives SUCCESS on the client so the hand swings, and CONSUME on the server.
			return ItemInteractionResult.sidedSuccess(level.isClientSide);
		}
		return super.useItemOn(stack, state, level, pos, player, hand, hit);
	}

	// =================================================================================================================
	// Presentation
	// =================================================================================================================

	@Override
	public void appendHoverText(@NotNull ItemStack stack, Item.@NotNull TooltipContext context, @NotNull List<Component> tooltip, @NotNull TooltipFlag flag) {
		super.appendHoverText(stack, context, tooltip, flag);
		tooltip.add(Component.translatable("tooltip.avp_human.cosmetic.contents_hint").withStyle(ChatFormatting.GRAY));
		// Every accepted thing is listed, even for a jar that holds only one.
		for (CosmeticContents contents : accepted) {
			tooltip.add(Component.literal(" - ").append(Component.translatable(contents.translationKey())).withStyle(ChatFormatting.DARK_GRAY));
		}
	}

	/** The things this jar can hold, in table order. */
	public List<CosmeticContents> acceptedContents() {
		return accepted;
	}
}
