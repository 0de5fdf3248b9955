package com.sytenia.common.gameplay.power.external;

import com.sytenia.common.gameplay.block.power.CableBlock;
import com.sytenia.common.gameplay.power.PowerSystem;
import com.sytenia.common.gameplay.power.grid.PowerGridExploreUtil;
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
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Menu for choosing the port mode of each cable face that touches an external energy block.
 */
public class CablePortMenu extends AbstractContainerMenu {

    /**
     * Data layout: index 0 holds the face mask, 1..6 the mode ordinals by 3D data value, and 7..12
     * the position halves, 13 values in all.
     */
    private static final int DATA_MASK = 0;

    private static final int DATA_MODES = 1;

    private static final int DATA_POS = 7;

    private static final int DATA_COUNT = 13;

    private final ContainerData data;

    @Nullable
    private final ServerLevel level;

    private final BlockPos pos;

    /** Client-side constructor; the data is filled by synchronization from the server. */
    public CablePortMenu(int containerId, Inventory inventory) {
        super((MenuType<?>) HumanMenuTypes.CABLE_PORTS.get(), containerId);
        this.data = new SimpleContainerData(DATA_COUNT);
        this.level = null;
        pos = BlockPos.ZERO;
        // Until the server syncs, every value is 0, so no faces report external blocks and
        // getCablePos gives the origin.
        addDataSlots(data);
    }

    /** Server-side constructor reading from the cable at {@code pos}. */
    public CablePortMenu(int containerId, Inventory inventory, ServerLevel level, BlockPos pos) {
        super((MenuType<?>) HumanMenuTypes.CABLE_PORTS.get(), containerId);
        this.level = level;
        this.pos = pos.immutable();

        data = new ContainerData() {

            @Override
            public int get(int index) {
                if (index == DATA_MASK) {
                    return externalFaces(level, CablePortMenu.this.pos);
                }
                if (index >= DATA_MODES && index < DATA_MODES + Direction.values().length) {
                    // Modes are read live from saved data on every get, so changes reach the
                    // client on the next sync.
                    return CablePortModes.get(level).get(CablePortMenu.this.pos, Direction.from3DDataValue(index - DATA_MODES)).ordinal();
                }
                // The cable position is sent as low and high 16-bit halves per coordinate.
                BlockPos p = CablePortMenu.this.pos;
                return switch (index - DATA_POS) {
                    case 0 -> p.getX() & 0xFFFF;
                    // The unsigned shift keeps the high half in 0..0xFFFF.
                    case 1 -> p.getX() >>> 16;
                    case 2 -> p.getY() & 0xFFFF;
                    case 3 -> p.getY() >>> 16;
                    case 4 -> p.getZ() & 0xFFFF;
                    case 5 -> p.getZ() >>> 16;
                    default -> 0;
                };
            }

            @Override
            public void set(int index, int value) {
                // Read-only; the values come from the server state.
            }

            @Override
            public int getCount() {
                return DATA_COUNT;
            }
        };

        addDataSlots(data);
    }

    /**
     * Bit mask of the faces of the cable at {@code pos} that touch a loaded block outside the power grid
     * exposing external energy.
     */
    public static int externalFaces(ServerLevel level, BlockPos pos) {
        int mask = 0;
        ExternalEnergy energy = ExternalEnergy.Holder.get();
        for (Direction face : Direction.values()) {
            BlockPos target = pos.relative(face);
            // The cheaper checks come first: loaded, not part of the grid, and able to hold a
            // block entity. Only then is the port opened.
            if (level.isLoaded(target)
                    && !PowerGridExploreUtil.isConnectable(level, target) && ExternalEnergy.mayHoldEnergy(level, target)
                    && energy.open(level, target, face.getOpposite()).present()) {
                // One bit per face by 3D data value. For example, only north (2) gives mask 4.
                mask |= 1 << face.get3DDataValue();
            }
        }

        return mask;
    }

    /** Whether an external energy block sits on that face. */
    public boolean hasExternal(Direction face) {
        return (data.get(DATA_MASK) & (1 << face.get3DDataValue())) != 0;
    }

    public PortMode getMode(Direction face) {
        return PortMode.byOrdinal(data.get(DATA_MODES + face.get3DDataValue()));
    }

    /** Position of the cable, rebuilt from the synchronized 16-bit halves. */
    public BlockPos getCablePos() {
        return new BlockPos(join(DATA_POS), join(DATA_POS + 2), join(DATA_POS + 4));
    }

    private int join(int index) {
        // Example: x = -5 is sent as low 0xFFFB and high 0xFFFF, and joining them gives
        // 0xFFFFFFFB, which is -5 again.
        return (data.get(index) & 0xFFFF) | ((data.get(index + 1) & 0xFFFF) << 16);
    }

    @Override
    public boolean clickMenuButton(@NotNull Player player, int id) {
        // Button ids 0..5 are faces by 3D data value. Other ids are rejected on both sides.
        if (id < 0 || id >= Direction.values().length) {
            return false;
        }

        // On the client a valid id is accepted without acting, and the server applies the change.
        if (level == null) {
            // Client side: there is no level to act on.
            return true;
        }

        Direction face = Direction.from3DDataValue(id);
        // Only faces with an external energy block can be switched.
        if ((externalFaces(level, pos) & (1 << id)) == 0) {
            return false;
        }

        CablePortModes modes = CablePortModes.get(level);
        // The mode is stored before the grid and the cable's look are refreshed, so both see the
        // new mode.
        modes.set(pos, face, modes.get(pos, face).next());
        PowerSystem.get(level).refreshCable(level, pos);
        CableBlock.refreshVisual(level, pos);

        return true;
    }

    @Override
    public @NotNull ItemStack quickMoveStack(@NotNull Player player, int index) {
        // This menu has no slots.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(@NotNull Player player) {
        // && binds tighter than ||, so the client is always valid. The server requires a cable and
        // a distance of at most 8 blocks (64 squared).
        return level == null || level.getBlockState(pos).getBlock() instanceof CableBlock
                && player.distanceToSqr(pos.getCenter()) <= 64;
    }

}
