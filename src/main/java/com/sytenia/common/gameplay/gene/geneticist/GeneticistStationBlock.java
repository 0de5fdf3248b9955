/*
 * A horizontally facing station block that opens a GeneticistStationMenu when a player uses it
 * with an empty hand. On placement, FACING is set opposite to the placer's look direction, so the
 * front faces the player. getShape picks a precomputed outline per facing: a 10-pixel-high base,
 * plus a 2-pixel-thick backboard reaching full height on the side away from the front. Only the
 * server opens the menu, while both sides report the interaction as handled.
 */
package com.sytenia.common.gameplay.gene.geneticist;

import com.mojang.serialization.MapCodec;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.NotNull;

public class GeneticistStationBlock extends HorizontalDirectionalBlock {
    /**
     * simpleCodec rebuilds the block from its Properties through the constructor, and codec()
     * hands this back for block serialization.
     */
    public static final MapCodec<GeneticistStationBlock> CODEC = simpleCodec(GeneticistStationBlock::new);

    /**
     * When facing north, the front is at z 0 and the backboard spans z 14 to 16. Each entry below
     * moves it to the side opposite that facing, so south uses z 0 to 2 and east uses x 0 to 2.
     */
    private static final VoxelShape NORTH = Shapes.or(
            Block.box(0, 0, 0, 16, 10, 16),
            Block.box(0, 10, 14, 16, 16, 16)
    );

    /**
     * The static block fills this with all four horizontal directions, which are the only values
     * FACING can hold.
     */
    private static final Map<Direction, VoxelShape> SHAPES = new EnumMap<>(Direction.class);

    static {
        SHAPES.put(Direction.NORTH, NORTH);
        SHAPES.put(Direction.SOUTH, Shapes.or(
                Block.box(0, 0, 0, 16, 10, 16),
                Block.box(0, 10, 0, 16, 16, 2)
        ));
        SHAPES.put(Direction.EAST, Shapes.or(
                Block.box(0, 0, 0, 16, 10, 16),
                Block.box(0, 10, 0, 2, 16, 16)
        ));
        SHAPES.put(Direction.WEST, Shapes.or(
                Block.box(0, 0, 0, 16, 10, 16),
                Block.box(14, 10, 0, 16, 16, 16)
        ));
    }

    private static final Component TITLE = Component.translatable("container.avp_human.geneticist_station");

    public GeneticistStationBlock(BlockBehaviour.Properties properties) {
        super(properties);

        // North is the default, which matches the fallback shape in `getShape`.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    @NotNull
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // A player looking north places a station whose FACING is south, so its front points back
        // at them.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    @NotNull
    protected InteractionResult useWithoutItem(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos,
                                      @NotNull Player player, @NotNull BlockHitResult hit) {
        // Only the server opens the menu. sidedSuccess yields SUCCESS on the client, which plays
        // the hand swing, and CONSUME on the server.
        if (!level.isClientSide) {
            player.openMenu(new SimpleMenuProvider(
                    (id, inventory, opener) -> new GeneticistStationMenu(id, inventory,
                            ContainerLevelAccess.create(level, pos)),
                    TITLE));
        }

        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    @NotNull
    protected VoxelShape getShape(@NotNull BlockState state, @NotNull BlockGetter level, @NotNull BlockPos pos,
                                    @NotNull CollisionContext context) {
        return SHAPES.getOrDefault(state.getValue(FACING), NORTH);
    }
}
