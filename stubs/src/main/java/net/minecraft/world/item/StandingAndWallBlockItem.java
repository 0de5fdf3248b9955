// Stand-in for Minecraft 1.21.1's StandingAndWallBlockItem: only what this project calls.
package net.minecraft.world.item;

import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public class StandingAndWallBlockItem extends BlockItem {
    protected final Block wallBlock;
    private final Direction attachmentDirection;

    public StandingAndWallBlockItem(Block block, Block wallBlock, Properties properties, Direction attachmentDirection) {
        super(block, properties);
        this.wallBlock = wallBlock;
        this.attachmentDirection = attachmentDirection;
        BY_BLOCK.putIfAbsent(wallBlock, this);
    }

    protected boolean canPlace(Level level, BlockState state, BlockPos pos) { return state.canSurvive(level, pos); }

    @Nullable
    @Override
    protected BlockState getPlacementState(BlockPlaceContext context) {
        BlockState wall = wallBlock.getStateForPlacement(context);
        BlockState chosen = null;
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        for (Direction dir : context.getNearestLookingDirections()) {
            if (dir == attachmentDirection.getOpposite()) continue;
            BlockState candidate = dir == attachmentDirection ? getBlock().getStateForPlacement(context) : wall;
            if (candidate != null && canPlace(level, candidate, pos)) {
                chosen = candidate;
                break;
            }
        }
        // Minecraft also returns null when the chosen state would collide with an entity at the
        // position; this stub skips that check.
        return chosen;
    }

    @Override
    public void registerBlocks(Map<Block, Item> map, Item item) {
        super.registerBlocks(map, item);
        map.put(wallBlock, item);
    }
}
