package com.sytenia.common.gameplay.block.tank;

import com.sytenia.common.gameplay.fluid.FluidConnections;
import com.sytenia.common.gameplay.fluid.FluidContainerInteractions;
import com.mojang.serialization.MapCodec;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2464;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2754;
import net.minecraft.class_2769;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_9062;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Tank block that joins into multiblock formations. The state stores the block's place along each
 * axis and the window layout per horizontal axis.
 */
public class FluidTankBlock extends class_2237 {
    public static final class_2754<TankAxisPos> X_POS =
            class_2754.method_11850("x_pos", TankAxisPos.class);
    public static final class_2754<TankAxisPos> Z_POS =
            class_2754.method_11850("z_pos", TankAxisPos.class);
    public static final class_2754<TankHeightPos> Y_POS =
            class_2754.method_11850("y_pos", TankHeightPos.class);
    public static final class_2754<TankWindow> X_WINDOW =
            class_2754.method_11850("x_window", TankWindow.class);
    public static final class_2754<TankWindow> Z_WINDOW =
            class_2754.method_11850("z_window", TankWindow.class);

    private final FluidTankEdition edition;
    private final MapCodec<FluidTankBlock> codec;

    public FluidTankBlock(final FluidTankEdition edition, final class_4970.class_2251 properties) {
        super(properties);
        this.edition = edition;
        // Editions with panels decode as WyFluidTankBlock.
        codec = method_54094(settings -> edition.hasPanels()
                ? new WyFluidTankBlock(settings)
                : new FluidTankBlock(edition, settings));
        // The defaults describe a lone block: SINGLE on every axis, with full windows.
        method_9590(field_10647.method_11664()
                .method_11657(X_POS, TankAxisPos.SINGLE)
                .method_11657(Z_POS, TankAxisPos.SINGLE)
                .method_11657(Y_POS, TankHeightPos.SINGLE)
                .method_11657(X_WINDOW, TankWindow.FULL)
                .method_11657(Z_WINDOW, TankWindow.FULL));
    }

    public FluidTankEdition getEdition() {
        return edition;
    }

    @Override
    protected void method_9515(final class_2689.class_2690<class_2248, class_2680> builder) {
        // All five properties must be added here. Calling with on a property the builder lacks
        // throws, so the constructor's default state would fail.
        builder.method_11667(X_POS, Z_POS, Y_POS, X_WINDOW, Z_WINDOW);
    }

    @Override
    protected @NotNull MapCodec<? extends class_2237> method_53969() {
        return codec;
    }

    /** Rendered with the regular block model. */
    @Override
    protected @NotNull class_2464 method_9604(final @NotNull class_2680 state) {
        return class_2464.field_11458;
    }

    @Override
    public @Nullable class_2586 method_10123(final @NotNull class_2338 pos, final @NotNull class_2680 state) {
        return new FluidTankBlockEntity(pos, state);
    }

    @Override
    protected void method_9615(
            final @NotNull class_2680 state, final @NotNull class_1937 level, final @NotNull class_2338 pos,
            final @NotNull class_2680 oldState, final boolean movedByPiston) {
        super.method_9615(state, level, pos, oldState, movedByPiston);
        // State-only changes of this same block, piston moves and the client skip formation. This
        // keeps the formation's own state updates from counting as new placements.
        if (level.field_9236 || oldState.method_27852(this) || movedByPiston) {
            return;
        }
        FluidTankFormation.onPlaced(level, pos, this);
        // This runs after onPlaced, so the pipe refresh sees the state the formation left.
        if (level.method_8321(pos) instanceof FluidTankBlockEntity tank) {
            tank.refreshPipes();
        }
    }

    @Override
    protected void method_9612(
            final @NotNull class_2680 state, final @NotNull class_1937 level, final @NotNull class_2338 pos,
            final @NotNull class_2248 neighborBlock, final @NotNull class_2338 neighborPos, final boolean movedByPiston) {
        super.method_9612(state, level, pos, neighborBlock, neighborPos, movedByPiston);
        // A neighbour change may add or remove a pipe connection.
        if (!level.field_9236 && level.method_8321(pos) instanceof FluidTankBlockEntity tank) {
            tank.refreshPipes();
        }
    }

    @Override
    protected void method_9536(
            final @NotNull class_2680 state, final @NotNull class_1937 level, final @NotNull class_2338 pos,
            final @NotNull class_2680 newState, final boolean movedByPiston) {
        // The same skip rules as placement apply. Super still runs here so the block entity is
        // removed as usual.
        if (level.field_9236 || newState.method_27852(this) || movedByPiston) {
            super.method_9536(state, level, pos, newState, movedByPiston);
            return;
        }
        // The controller data is read before super, because super removes this block entity. The
        // result stays null when there is no formed tank or no controller.
        FluidTankFormation.Removed removed = null;
        if (level.method_8321(pos) instanceof FluidTankBlockEntity tank && tank.hasTank()) {
            final FluidTankBlockEntity controller = tank.controller();
            if (controller != null) {
                // The positions are made immutable because pos may be a mutable cursor. The volume
                // assumes a square footprint: width 3 and height 4 give 3*3*4 = 36.
                removed = new FluidTankFormation.Removed(pos.method_10062(),
                        controller.method_11016().method_10062(),
                        controller.getContent(),
                        controller.getWidth() * controller.getWidth() * controller.getHeight(),
                        controller.hasWindows());
            }
        }
        super.method_9536(state, level, pos, newState, movedByPiston);
        FluidTankFormation.onRemoved(level, pos, this, removed);
    }

    @Override
    protected @NotNull class_9062 method_55765(
            final @NotNull class_1799 stack, final @NotNull class_2680 state,
            final @NotNull class_1937 level, final @NotNull class_2338 pos,
            final @NotNull class_1657 player, final @NotNull class_1268 hand, final @NotNull class_3965 hit) {
        // Only a formed tank handles held items. Otherwise the default block interaction runs.
        if (level.method_8321(pos) instanceof FluidTankBlockEntity tank && tank.hasTank()) {
            return FluidContainerInteractions.useItem(stack, level, pos, player, hand, tank);
        }
        return class_9062.field_47731;
    }

    @Override
    protected @NotNull class_1269 method_55766(
            final @NotNull class_2680 state, final @NotNull class_1937 level, final @NotNull class_2338 pos,
            final @NotNull class_1657 player, final @NotNull class_3965 hit) {
        // The client reports success without acting, and the server decides what happens.
        if (level.field_9236) {
            return class_1269.field_5812;
        }
        if (!(level.method_8321(pos) instanceof FluidTankBlockEntity tank)) {
            return class_1269.field_5811;
        }
        final FluidTankBlockEntity controller = tank.controller();
        if (controller == null) {
            return class_1269.field_5811;
        }
        // Sneaking toggles the windows for the whole formation through the controller. The pitch
        // is 1.2 when windows turn on and 0.9 when they turn off.
        if (player.method_5715()) {
            final boolean windows = !controller.hasWindows();
            FluidTankFormation.setWindows(level, controller, windows);
            level.method_8396(null, pos, class_3417.field_15131, class_3419.field_15245,
                    0.6f, windows ? 1.2f : 0.9f);
            player.method_7353(class_2561.method_43471(windows
                    ? "message.avp_human.fluid_tank.windows_on"
                    : "message.avp_human.fluid_tank.windows_off"), true);
        } else if (hit.method_17780().method_10166().method_10178()
                && FluidConnections.isConnected(level, pos, hit.method_17780())
                && !(level.method_8320(pos.method_10093(hit.method_17780()))
                        .method_26204() instanceof FluidTankBlock)) {
            // Vertical face with a connection that isn't another tank block.
            player.method_7353(class_2561.method_43471("message.avp_human.fluid_tank.fixed_port"), true);
        } else {
            // This describes the clicked block's entity, not the controller.
            player.method_7353(FluidContainerInteractions.describe(tank), true);
        }
        // Every server path that reached a controller consumes the use.
        return class_1269.field_21466;
    }

    @Override
    protected boolean method_9498(final @NotNull class_2680 state) {
        return true; // comparator output comes from the tank's signal
    }

    @Override
    protected int method_9572(final @NotNull class_2680 state, final @NotNull class_1937 level, final @NotNull class_2338 pos) {
        // Any other block entity, or none, gives signal 0.
        return level.method_8321(pos) instanceof FluidTankBlockEntity tank ? tank.signal() : 0;
    }
}
