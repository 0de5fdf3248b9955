package com.sytenia.common.gameplay.item.pipe;

import com.sytenia.common.gameplay.cosmetic.CosmeticCrafterBlock;
import com.sytenia.common.gameplay.cosmetic.CosmeticCrafterBlockEntity;
import com.sytenia.common.gameplay.fabrication.FabricatorBlock;
import com.sytenia.common.gameplay.fabrication.FabricatorBlockEntity;
import com.sytenia.common.gameplay.quarry.QuarryTerminalBlock;
import com.sytenia.common.gameplay.quarry.QuarryTerminalBlockEntity;
import com.sytenia.common.gameplay.quarry.QuarryTerminalPart;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Which blocks contribute a {@link WorldlyContainer} port view:
 *
 * <ul>
 *   <li>the <b>fabricator</b>, through its core block entity;</li>
 *   <li>the <b>cosmetic crafter</b>, on its item-port faces only;</li>
 *   <li>the <b>quarry terminal</b>, on the UP face of its BACK_CW part only.</li>
 * </ul>
 */
public final class PortViews {

    private PortViews() {}

    /** Whether the block may contribute a view. */
    public static boolean handles(Block block) {
        // True does not promise a view; view() can still return null for a face or a missing core.
        return block instanceof FabricatorBlock
                || block instanceof CosmeticCrafterBlock
                || block instanceof QuarryTerminalBlock;
    }

    /** The view at {@code pos} reached through {@code toward}; null
     *  when the face is not a port or the block isn't handled. */
    public static @Nullable WorldlyContainer view(Level level, BlockPos pos, BlockState state,
                                                  @Nullable Direction toward) {
        // Without a face there is no port to resolve.
        if (toward == null) return null;
        if (state.getBlock() instanceof FabricatorBlock
                && level.getBlockEntity(FabricatorBlock.corePos(pos, state))
                        instanceof FabricatorBlockEntity fab) {
            // Same rule as PipeItemAccess.open: the fabricator's core view is exposed on every
            // face.
            return fab.portView();
        }
        if (state.getBlock() instanceof CosmeticCrafterBlock cc) {
            // Only item-port faces, and only when the core block entity is present.
            return CosmeticCrafterBlock.isItemPort(state, toward)
                    && level.getBlockEntity(cc.corePos(pos, state))
                            instanceof CosmeticCrafterBlockEntity craft
                    ? craft.portView() : null;
        }
        if (state.getBlock() instanceof QuarryTerminalBlock) {
            // Only the UP face of the BACK_CW part, resolved through the brain block entity.
            return toward == Direction.UP
                    && state.getValue(QuarryTerminalBlock.PART) == QuarryTerminalPart.BACK_CW
                    && level.getBlockEntity(QuarryTerminalBlock.brainPos(pos, state))
                            instanceof QuarryTerminalBlockEntity hostBe
                    ? hostBe.portView() : null;
        }
        return null;
    }
}
