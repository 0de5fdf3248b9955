/*
 * Defines the resonator power-node block. It carries a boolean ACTIVE state and creates a
 * ResonatorBlockEntity. That entity ticks through the parent's ticker on the server and through
 * clientTick on the client. Using the block by hand does one of two things. Sneaking previews its
 * zone through ResonatorSphereHook on the client. Otherwise the server posts a status line to the
 * action bar; status picks it from the alien mod's presence, the ACTIVE flag, the entity's fuse
 * panel and what sits below the block.
 */
package com.sytenia.common.gameplay.block.power;

import com.sytenia.common.gameplay.block.entity.power.PowerNodeBlockEntity;
import com.sytenia.common.gameplay.block.entity.power.impl.ResonatorBlockEntity;
import com.sytenia.common.gameplay.block.resonator.ResonatorSphereHook;
import com.sytenia.compatibility.avp_alien.AVPAlien;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ResonatorBlock extends PowerNodeEntityBlock<ResonatorBlockEntity> {
    /**
     * Builds the block from its properties alone; codec() hands this instance to the game.
     */
    public static final MapCodec<ResonatorBlock> CODEC = simpleCodec(ResonatorBlock::new);

    /** Whether the resonator is currently active. */
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

    public ResonatorBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // super(properties) has already run createBlockStateDefinition, so ACTIVE exists by this
        // point; new resonators start inactive.
        registerDefaultState(stateDefinition.any().setValue(ACTIVE, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.@NotNull Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        // Appended after the parent's properties so both sets end up in the block's states.
        builder.add(ACTIVE);
    }

    @Override
    protected @NotNull MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(@NotNull BlockPos blockPos, @NotNull BlockState blockState) {
        return new ResonatorBlockEntity(blockPos, blockState);
    }

    @Override
    public @Nullable <U extends BlockEntity> BlockEntityTicker<U> getTicker(@NotNull Level level,
                                                                            @NotNull BlockState blockState,
                                                                            @NotNull BlockEntityType<U> blockEntityType) {
        // The server keeps whatever ticker the parent supplies. The client gets a lambda that only
        // drives ResonatorBlockEntity instances, passing the current state to clientTick.
        if (!level.isClientSide) return super.getTicker(level, blockState, blockEntityType);
        return (lvl, pos, state, blockEntity) -> {
            if (blockEntity instanceof ResonatorBlockEntity resonator) resonator.clientTick(state);
        };
    }

    @Override
    protected @NotNull InteractionResult useWithoutItem(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos,
                                                        @NotNull Player player, @NotNull BlockHitResult hitResult) {
        // Shift-click any side but the underside to preview the zone; plain use shows the status.
        if (player.isShiftKeyDown()) {
            // A sneaking click on the bottom face falls through to the parent's handling instead
            // of showing the preview.
            if (hitResult.getDirection() == Direction.DOWN) return super.useWithoutItem(state, level, pos, player, hitResult);
            // Only the client draws the preview, with radius 32; the hook stays a no-op until
            // something replaces it.
            if (level.isClientSide) ResonatorSphereHook.show.accept(pos, 32);
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
        // Only the server builds the status, and the true flag shows it on the action bar rather
        // than in chat.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof ResonatorBlockEntity resonator)
            player.displayClientMessage(status(level, pos, state, resonator), true);
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /**
     * Returns the first matching reason in a fixed order, so an active resonator without the alien
     * mod still reports the missing mod.
     */
    private static Component status(Level level, BlockPos pos, BlockState state, ResonatorBlockEntity re) {
        if (!AVPAlien.MOD.isLoaded())
            return Component.translatable("message.avp_human.resonator.no_alien");
        if (state.getValue(ACTIVE))
            return Component.translatable("message.avp_human.resonator.active", 32);
        // An attached fuse panel is reported before the underside is examined.
        if (re.getFusePanel() != null)
            return Component.translatable("message.avp_human.resonator.panel_unpowered", 500L);
        // Check whether anything below can feed power into the underside.
        BlockPos below = pos.below();
        // Parsed as cable-below OR (power node AND its UP face connectable); for example, a power
        // node below whose top face isn't connectable yields nothing_below.
        boolean feedsUnderside = level.getBlockState(below).getBlock() instanceof CableBlock
                || level.getBlockEntity(below) instanceof PowerNodeBlockEntity node && node.isFaceConnectable(Direction.UP);
        if (!feedsUnderside)
            return Component.translatable("message.avp_human.resonator.nothing_below", 500L);
        return Component.translatable("message.avp_human.resonator.underpowered", 500L);
    }
}
