/*
 * Slotless menu tied to an optional desk terminal position, used only to check which terminal a
 * screen belongs to and whether the session may continue. The server passes the terminal's
 * position; the client constructor passes null, which turns off every validity check.
 */
package com.sytenia.common.gameplay.menu.terminal;

import com.sytenia.common.gameplay.block.entity.power.impl.DeskTerminalBlockEntity;
import com.sytenia.common.registry.init.HumanBlocks;
import com.sytenia.common.registry.init.HumanMenuTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Slotless terminal menu bound to a desk terminal position.
 */
public class DeskTerminalMenu extends AbstractContainerMenu {

    /**
     * Null for the client-side menu, so isFor never matches and stillValid always holds.
     */
    @Nullable
    private final BlockPos terminal;

    public DeskTerminalMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, null);
    }

    public DeskTerminalMenu(int containerId, Inventory inventory, @Nullable BlockPos terminal) {
        super(HumanMenuTypes.DESK_TERMINAL.get(), containerId);
        this.terminal = terminal;
    }

    @NotNull
    @Override
    public ItemStack quickMoveStack(@NotNull Player player, int index) {
        // No slots.
        return ItemStack.EMPTY;
    }

    /**
     * Calls equals on the argument, so a null terminal yields false instead of throwing.
     */
    public boolean isFor(BlockPos pos) {
        return pos.equals(terminal);
    }

    /**
     * Valid while the terminal block is still there, within reach, and its
     * block entity is online.
     */
    @Override
    public boolean stillValid(@NotNull Player player) {
        // Because && binds tighter than ||, a null terminal short-circuits the whole chain.
        // Otherwise the block must still be a desk terminal within 8 blocks (64 is the squared
        // distance), and its block entity must be online.
        return terminal == null
            || player.level().getBlockState(terminal).is(HumanBlocks.DESK_TERMINAL_BLOCK.get())
            && player.distanceToSqr(terminal.getCenter()) <= 64.0
            && player.level().getBlockEntity(terminal) instanceof DeskTerminalBlockEntity desk
            && desk.isOnline();
    }
}
