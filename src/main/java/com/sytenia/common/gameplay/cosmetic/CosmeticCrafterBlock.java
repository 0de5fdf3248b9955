/*
 * A twelve-cell crafter multiblock built around a core cell; only the core renders the animated
 * model, owns the CosmeticCrafterBlockEntity and gets tickers. coreThrough lets a cable on the
 * back face of a side cell in the core's row reach the core. cableFaces lists those same faces,
 * and setPlacedBy asks the PowerSystem to relink the core. Using any cell opens the crafter menu
 * for the core's entity on the server. Creative breaking of a core whose crafter is not empty
 * drops an item that carries the crafter's components.
 */
package com.sytenia.common.gameplay.cosmetic;

import com.sytenia.common.gameplay.power.PowerParts;
import com.sytenia.common.gameplay.power.PowerSystem;
import com.sytenia.common.registry.init.HumanCosmetics;
import com.mojang.serialization.MapCodec;

import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/// The cosmetic crafter: a twelve-cell multiblock whose core cell holds the block entity. Power
/// cables attach to the back of the core's row and items go in through the port cell.
public class CosmeticCrafterBlock extends CosmeticMultiblock implements EntityBlock, PowerParts.PartBlock {

    /// Cell offsets from the core.
    public static final int[][] CELLS = {
            {0, 0, 0}, {-1, 0, -1}, {0, 0, -1}, {1, 0, -1},
            {-1, 0, 0}, {1, 0, 0}, {-1, 1, -1}, {0, 1, -1}, {1, 1, -1},
            {-1, 1, 0}, {0, 1, 0}, {1, 1, 0},
    };

    /**
     * Index into CELLS returned by anchorCell; cell 2 has offset {0, 0, -1}.
     */
    public static final int ANCHOR = 2;

    /// The cell that takes items on its side clockwise of the facing.
    public static final int ITEM_PORT_CELL = 3;

    /**
     * True only for cell 3, offset {1, 0, -1}, on the face clockwise of FACING; facing north, that
     * cell accepts items on its east face.
     */
    public static boolean isItemPort(BlockState state, Direction face) {
        return cellOf(state) == ITEM_PORT_CELL && face == state.getValue(FACING).getClockWise();
    }

    /**
     * Supplies the name prefix given to super and is reused by codec.
     */
    private final CosmeticStyle edition;

    public CosmeticCrafterBlock(BlockBehaviour.Properties properties, CosmeticStyle edition) {
        super(properties, edition.prefix() + "cosmetic_crafter");
        this.edition = edition;
    }

    public CosmeticStyle edition() {
        return edition;
    }

    @Override
    public int[][] cells() {
        return CELLS;
    }

    @Override
    protected int cellCount() {
        return CELLS.length;
    }

    @Override
    public int anchorCell() {
        return ANCHOR;
    }

    /// Cables attach to the back face of the bottom cells in the core's row.
    private static boolean takesCable(int[] cell, Direction facing, Direction face) {
        // Only offsets with y and z both 0 pass: {0,0,0}, {-1,0,0} and {1,0,0}. Since callers skip
        // index 0, the cable cells are indices 4 and 5, each on the face opposite FACING.
        return face == facing.getOpposite()
                && cell[1] == 0 && cell[2] == 0;
    }

    @Override
    public @Nullable BlockPos coreThrough(@NotNull BlockGetter level, @NotNull BlockPos pos,
                                          @NotNull BlockState state, @NotNull Direction face) {
        if (!state.is(this)) return null;
        // Clamping keeps a cell value beyond the table from indexing past CELLS.
        int cell = Math.min(cell(state), CELLS.length - 1);
        // The core itself never routes a cable through this path.
        if (cell == 0 || !takesCable(CELLS[cell], state.getValue(FACING), face)) return null;
        BlockPos core = corePos(pos, state);
        BlockState coreState = level.getBlockState(core);
        // The core is returned only while the block at corePos is still this block's core cell
        // with the same facing, so a broken or mismatched multiblock yields null.
        return coreState.is(this) && cell(coreState) == 0
                && coreState.getValue(FACING) == state.getValue(FACING) ? core : null;
    }

    @Override
    public void cableFaces(@NotNull BlockPos core, @NotNull BlockState coreState,
                           @NotNull BiConsumer<BlockPos, Direction> sink) {
        // Only a valid core state reports faces; any other state gives the sink nothing.
        if (!coreState.is(this) || cell(coreState) != 0) return;
        Direction facing = coreState.getValue(FACING);
        for (int index = 1; index < CELLS.length; index++) {
            int[] cell = CELLS[index];
            if (takesCable(cell, facing, facing.getOpposite())) {
                // Facing north, the sink receives the world positions of cells 4 and 5, each
                // paired with Direction.SOUTH.
                sink.accept(cellPos(core, facing, cell), facing.getOpposite());
            }
        }
    }

    @Override
    public void setPlacedBy(@NotNull Level level, @NotNull BlockPos pos, @NotNull BlockState state,
                            @Nullable LivingEntity placer, @NotNull ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // Relinking runs only on the server and uses the core position, whichever cell pos is.
        if (level instanceof ServerLevel server) PowerSystem.get(server).relink(server, corePos(pos, state));
    }

    @Override
    protected @NotNull MapCodec<? extends HorizontalDirectionalBlock> codec() {
        // The decoded block reuses this instance's edition, so the style survives codec round
        // trips.
        return simpleCodec(properties -> new CosmeticCrafterBlock(properties, edition));
    }

    @Override
    protected @NotNull RenderShape getRenderShape(@NotNull BlockState state) {
        // Only the core draws the model; every other cell is invisible.
        return cell(state) == 0 ? RenderShape.ENTITYBLOCK_ANIMATED : RenderShape.INVISIBLE;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(@NotNull BlockPos pos, @NotNull BlockState state) {
        // Non-core cells have no block entity, so lookups elsewhere resolve the entity through
        // corePos.
        return cell(state) == 0 ? new CosmeticCrafterBlockEntity(pos, state) : null;
    }

    @Override
    public @Nullable <T extends BlockEntity> BlockEntityTicker<T> getTicker(@NotNull Level level,
                                                                            @NotNull BlockState state,
                                                                            @NotNull BlockEntityType<T> type) {
        // The ticker goes only to the core, and only for the crafter block-entity type. The client
        // tick takes no arguments, while the server tick receives level, position and state.
        if (type != HumanCosmetics.CRAFTER_BLOCK_ENTITY.get() || cell(state) != 0) return null;
        return level.isClientSide
                ? (tickLevel, pos, tickState, entity) -> ((CosmeticCrafterBlockEntity) entity).clientTick()
                : (tickLevel, pos, tickState, entity) -> ((CosmeticCrafterBlockEntity) entity).serverTick(tickLevel, pos, tickState);
    }

    @Override
    protected @NotNull InteractionResult useWithoutItem(@NotNull BlockState state, @NotNull Level level,
                                                        @NotNull BlockPos pos, @NotNull Player player,
                                                        @NotNull BlockHitResult hit) {
        // Because the entity is looked up at corePos, clicking any cell opens the same menu. If no
        // crafter entity is found, nothing opens, but the interaction still reports success.
        if (!level.isClientSide
                && level.getBlockEntity(corePos(pos, state)) instanceof CosmeticCrafterBlockEntity crafter) {
            player.openMenu(new SimpleMenuProvider(
                    (id, inventory, opener) -> new CosmeticCrafterMenu(id, inventory, crafter),
                    Component.translatable("container.avp_human.cosmetic_crafter")));
        }
        // sidedSuccess gives SUCCESS on the client and CONSUME on the server.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected void beforeCoreBroken(Level level, BlockPos core, Player player) {
        // The drop happens only for creative players and only when the crafter holds something.
        if (player.isCreative() && level.getBlockEntity(core) instanceof CosmeticCrafterBlockEntity crafter
                && !crafter.isEmpty()) {
            ItemStack stack = new ItemStack(this);
            // The crafter's collected components ride on the dropped block item.
            stack.applyComponents(crafter.collectComponents());
            ItemEntity drop = new ItemEntity(level, core.getX() + 0.5, core.getY() + 0.5, core.getZ() + 0.5, stack);
            // The drop spawns at the core's centre with the default pickup delay.
            drop.setDefaultPickUpDelay();
            level.addFreshEntity(drop);
        }
    }

}
