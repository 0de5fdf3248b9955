package com.sytenia.common.gameplay.block.pipe;

import com.sytenia.common.gameplay.block.fluid.FluidPipeBlock;
import com.sytenia.common.registry.init.HumanMenuTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The per-end configuration panel: syncs the pipe position and face to the
 * client, sets the end override through menu buttons and applies filters.
 */
public class PipeEndMenu extends AbstractContainerMenu {
    /** First override button id; ids BUTTON_MODE..BUTTON_MODE + OFF set the
     *  end override to the matching value. */
    public static final int BUTTON_MODE = 0;

    /** Player inventory origin for a 176px panel (shared by menu + screen). */
    public static final int PLAYER_Y = 140;
    public static final int HOTBAR_Y = 198;

    /** Data slots: x, y, z split into 16-bit halves (0-5), then the face. */
    private static final int DATA_FACE = 6;

    private static final int DATA_COUNT = 7;

    private final ContainerData data;
    /** Null on the client (built from the synced data instead). */
    @Nullable
    private final ServerLevel level;
    private final BlockPos pos;
    private final Direction face;

    /** Client-side construction from the synced data slots. */
    public PipeEndMenu(int id, Inventory inventory) {
        super(HumanMenuTypes.PIPE_END.get(), id);
        // Needs DATA_COUNT slots, like the server side, so each index lines up.
        this.data = new SimpleContainerData(DATA_COUNT);
        this.level = null;
        // The client reads position and face through getPipePos and getFace. These fields are read
        // only where level is non-null.
        this.pos = BlockPos.ZERO;
        this.face = Direction.NORTH;
        addPlayer(inventory);
        addDataSlots(data);
    }

    /** Server-side construction with the live end. */
    public PipeEndMenu(int id, Inventory inventory, ServerLevel level, BlockPos pos, Direction face) {
        super(HumanMenuTypes.PIPE_END.get(), id);
        this.level = level;
        this.pos = pos.immutable();
        this.face = face;
        this.data = new ContainerData() {
            @Override
            public int get(int index) {
                return switch (index) {
                    // Data slots sync as 16-bit values, so each coordinate travels as two halves.
                    // For x = -5: low 0xFFFB, high 0xFFFF (>>> keeps the high half unsigned).
                    case 0 -> pos.getX() & 0xFFFF;
                    case 1 -> pos.getX() >>> 16;
                    case 2 -> pos.getY() & 0xFFFF;
                    case 3 -> pos.getY() >>> 16;
                    case 4 -> pos.getZ() & 0xFFFF;
                    case 5 -> pos.getZ() >>> 16;
                    case DATA_FACE -> face.get3DDataValue();
                    default -> 0;
                };
            }

            @Override
            public void set(int index, int value) {}

            @Override
            public int getCount() {
                return DATA_COUNT;
            }
        };
        addPlayer(inventory);
        addDataSlots(data);
    }

    private void addPlayer(Inventory inventory) {
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory indexes 9 to 35 are the main grid and 0 to 8 the hotbar, laid on an
                // 18px grid 8px in from the left.
                addSlot(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, PLAYER_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inventory, col, 8 + col * 18, HOTBAR_Y));
        }
    }

    public BlockPos getPipePos() {
        return new BlockPos(join(0), join(2), join(4));
    }

    private int join(int i) {
        // Masking both halves undoes any sign extension on the client. For -5 this rebuilds 0xFFFB
        // | 0xFFFF << 16.
        return (data.get(i) & 0xFFFF) | ((data.get(i + 1) & 0xFFFF) << 16);
    }

    public Direction getFace() {
        return Direction.from3DDataValue(data.get(DATA_FACE));
    }

    @Nullable
    public PipeBlockEntity pipe(Level world) {
        return world.getBlockEntity(getPipePos()) instanceof PipeBlockEntity pipe ? pipe : null;
    }

    /** Whether the block at the position is a fluid pipe. */
    public static boolean isFluidPipe(Level world, BlockPos pos) {
        return world.getBlockState(pos).getBlock() instanceof FluidPipeBlock;
    }

    @Override
    public boolean clickMenuButton(@NotNull Player player, int id) {
        if (level == null) return true; // client predicts the button press
        if (level.getBlockEntity(pos) instanceof PipeBlockEntity pipe) {
            // Ids 0 to 4 map to AUTO through OFF. Any other id, or a missing pipe, returns false.
            if (id >= BUTTON_MODE && id <= PipeBlockEntity.OFF) {
                pipe.setOverride(face, (byte) (id - BUTTON_MODE));
                return true;
            }
        }
        return false;
    }

    /** Server: applies the screen's filter to this end. */
    public void applyFilter(PipeFilter filter) {
        if (level != null && level.getBlockEntity(pos) instanceof PipeBlockEntity pipe) {
            pipe.setFilter(face, filter);
        }
    }

    @Override
    public @NotNull ItemStack quickMoveStack(@NotNull Player player, int index) {
        // No slot belongs to the pipe, so shift-click moves nothing.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(@NotNull Player player) {
        // 64 is 8 blocks squared. On the client this always holds; the server ends the menu once
        // the pipe is gone.
        return level == null || level.getBlockEntity(pos) instanceof PipeBlockEntity
                && player.distanceToSqr(pos.getCenter()) <= 64;
    }
}
