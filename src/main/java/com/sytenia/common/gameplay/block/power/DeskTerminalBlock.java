/*
 * Defines a desk terminal power-node block. It has a facing, an outline of two boxes that turns
 * with that facing, and a plain right-click that asks its block entity to open for the server
 * player. Placement points FACING back toward the player, and rotate keeps it in step with world
 * rotations. getShape builds the NORTH-facing outline on each call and hands it to rotateShape,
 * which turns it one box at a time through rotateBox. A sneaking right-click goes to
 * PowerNodeEntityBlock instead, which toggles the port on the clicked face.
 */
package com.sytenia.common.gameplay.block.power;

import com.sytenia.common.gameplay.block.entity.power.impl.DeskTerminalBlockEntity;
import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.BooleanOp;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DeskTerminalBlock extends PowerNodeEntityBlock<DeskTerminalBlockEntity> {


    /**
     * Built by simpleCodec from the Properties constructor and returned by codec().
     */
    public static final MapCodec<DeskTerminalBlock> CODEC = DeskTerminalBlock.simpleCodec(DeskTerminalBlock::new);

    /**
     * Reuses DirectionalBlock's six-direction property, but placement only ever sets a horizontal
     * value, and getShape leaves UP and DOWN unrotated through its default branch.
     */
    public static final DirectionProperty FACING = DirectionalBlock.FACING;

    /**
     * The default state faces NORTH, which is the facing the collision boxes in getShape
     * are drawn for.
     */
    public DeskTerminalBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        // The block faces against the player's look, so its front points at them; a player looking
        // north places it facing SOUTH.
        return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    @NotNull
    protected BlockState rotate(BlockState state, Rotation rotation) {
        // Rotation.rotate turns horizontal faces and leaves UP and DOWN as they are.
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    @NotNull
    protected VoxelShape getShape(BlockState state, @NotNull BlockGetter level, @NotNull BlockPos pos, @NotNull CollisionContext context) {
        Direction direction = state.getValue(FACING);
        // Boxes are in pixels (0 to 16 per block) and are drawn for the NORTH facing. The
        // first box reaches z = 17, one pixel past the block edge.
        VoxelShape shape = Shapes.join(
                Block.box(1, 0, 6, 15, 13, 17),
                Block.box(2, 0, 1, 14, 2, 7),
                BooleanOp.OR
        );
        // Turns the base shape to match FACING. Any other value, including NORTH, keeps the
        // base shape.
        return switch (direction) {
            case EAST -> rotateShape(shape, Rotation.CLOCKWISE_90);
            case WEST -> rotateShape(shape, Rotation.COUNTERCLOCKWISE_90);
            case SOUTH -> rotateShape(shape, Rotation.CLOCKWISE_180);
            default -> shape;
        };
    }

    /**
     * 旋转复杂形状
     *
     * @param shape 原始形状
     * @param rot   旋转角度
     * @return 旋转后的形状
     */
    public static VoxelShape rotateShape(VoxelShape shape, Rotation rot) {
        // The shape is split into its boxes because rotateBox works on one AABB at a time; an
        // empty shape yields an empty list and so an empty result.
        List<AABB> aabbList = shape.toAabbs();
        VoxelShape[] rotatedShapes = aabbList.stream()
                .map(box -> rotateBox(box, rot))
                .map(Shapes::create)
                .toArray(VoxelShape[]::new);
        // Starts from the empty shape and ORs in each rotated box, so overlapping boxes merge back
        // into one shape.
        VoxelShape result = Shapes.empty();
        for (VoxelShape rotatedShape : rotatedShapes) {
            result = Shapes.or(result, rotatedShape);
        }
        return result;
    }

    /**
     * 旋转单个 AABB 包围盒
     * @param box 原始包围盒
     * @param rot 旋转角度
     * @return 旋转后的包围盒
     */
    public static AABB rotateBox(AABB box, Rotation rot) {
        // Coordinates are in block units from 0 to 1, since Block.box divides pixel values by 16,
        // so 1 - v mirrors a coordinate across the block.
        double x1 = box.minX;
        double y1 = box.minY;
        double z1 = box.minZ;
        double x2 = box.maxX;
        double y2 = box.maxY;
        double z2 = box.maxZ;
        return switch (rot) {
            // For (x, z) to (1 - z, x), the old z2 gives the new minimum because 1 - z reverses
            // order. For EAST, the first box's z range of 6/16 to 17/16 becomes x from -1/16 to
            // 10/16, so it pokes out past the west edge; y never changes.
            case CLOCKWISE_90 -> new AABB(1 - z2, y1, x1, 1 - z1, y2, x2);
            case COUNTERCLOCKWISE_90 -> new AABB(z1, y1, 1 - x2, z2, y2, 1 - x1);
            // A half turn mirrors both x and z, so each max becomes a min.
            case CLOCKWISE_180 -> new AABB(1 - x2, y1, 1 - z2, 1 - x1, y2, 1 - z1);
            default -> box; // default case NONE
        };
    }

    @Override
    @NotNull
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    @NotNull
    protected InteractionResult useWithoutItem(@NotNull BlockState state,@NotNull Level level, @NotNull BlockPos pos, @NotNull Player player, @NotNull BlockHitResult hitResult) {
        // Sneaking hands the click to the parent's port toggle.
        if (player.isShiftKeyDown()) {
            return super.useWithoutItem(state, level, pos, player, hitResult);
        }
        // The terminal opens only on the server, only for a ServerPlayer, and only when the
        // matching block entity is present; otherwise the click does nothing but is still reported
        // as handled.
        if (player instanceof ServerPlayer sp
                && level.getBlockEntity(pos) instanceof DeskTerminalBlockEntity be) {
            be.requestOpen(sp);
        }
        // sidedSuccess gives SUCCESS on the client, which swings the hand, and CONSUME on the
        // server.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(@NotNull BlockPos blockPos, @NotNull BlockState blockState) {
        return new DeskTerminalBlockEntity(blockPos, blockState);
    }
}
