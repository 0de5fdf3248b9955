// Stand-in for Minecraft 1.21.1's BlockPlaceContext: only what this project calls.
package net.minecraft.world.item.context;

import java.util.Arrays;
import java.util.Comparator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;
    protected boolean replaceClicked = true;

    public BlockPlaceContext(UseOnContext ctx) {
        this(ctx.getLevel(), ctx.getPlayer(), ctx.getHand(), ctx.getItemInHand(), ctx.getHitResult());
    }

    public BlockPlaceContext(Level level, @Nullable Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
        super(level, player, hand, stack, hit);
        this.relativePos = hit.getBlockPos().relative(hit.getDirection());
        this.replaceClicked = level.getBlockState(hit.getBlockPos()).canBeReplaced(this);
    }

    public static BlockPlaceContext at(BlockPlaceContext ctx, BlockPos pos, Direction dir) {
        return new BlockPlaceContext(ctx.getLevel(), ctx.getPlayer(), ctx.getHand(), ctx.getItemInHand(),
                new BlockHitResult(new Vec3(pos.getX() + 0.5 + dir.getStepX() * 0.5, pos.getY() + 0.5 + dir.getStepY() * 0.5,
                        pos.getZ() + 0.5 + dir.getStepZ() * 0.5), dir, pos, false));
    }

    @Override
    public BlockPos getClickedPos() { return replaceClicked ? super.getClickedPos() : relativePos; }

    public boolean canPlace() { return replaceClicked || getLevel().getBlockState(getClickedPos()).canBeReplaced(this); }

    public boolean replacingClickedOnBlock() { return replaceClicked; }

    private static Direction[] nearestTo(Vec3 look) {
        Direction[] dirs = Direction.values().clone();
        Arrays.sort(dirs, Comparator.comparingDouble(
                (Direction d) -> -(d.getStepX() * look.x + d.getStepY() * look.y + d.getStepZ() * look.z)));
        return dirs;
    }

    public Direction[] getNearestLookingDirections() {
        Player p = getPlayer();
        // With no player, this gives the plain enum order DOWN, UP, NORTH, SOUTH, WEST, EAST.
        // Minecraft's Direction.orderedByNearest reads the player's view rotation and has no
        // fallback for a null player.
        Direction[] dirs = p == null ? Direction.values().clone() : nearestTo(p.getLookAngle());
        if (replaceClicked) return dirs;
        Direction first = getClickedFace().getOpposite();
        int i = 0;
        while (i < dirs.length && dirs[i] != first) i++;
        if (i > 0 && i < dirs.length) {
            System.arraycopy(dirs, 0, dirs, 1, i);
            dirs[0] = first;
        }
        return dirs;
    }
}
