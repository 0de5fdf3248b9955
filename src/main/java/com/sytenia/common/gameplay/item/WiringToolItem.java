/*
 * A handheld tool that, on the server, prints power grid readouts, binds power-consuming blocks
 * and sentry turrets to fuse panels, and toggles machines or single port faces of power nodes. Its
 * selection memory lives in three data components on the item stack: a panel position, a device
 * position or a sentry UUID. Binding takes two clicks: the first stores one side, and the second
 * resolves that stored side and runs connectBlock or connectSentry. Both of those share
 * checkRangeAndRoom and the connected power message. Most actions are gated by ToolCharge, and the
 * durability bar shows the remaining charge.
 */
package com.sytenia.common.gameplay.item;

import com.blib.api.common.registry.v1.BLibHolder;
import com.sytenia.common.gameplay.block.entity.machine.ElectricMachineBlockEntity;
import com.sytenia.common.gameplay.block.entity.power.PowerConsumerBlockEntity;
import com.sytenia.common.gameplay.block.entity.power.PowerNodeBlockEntity;
import com.sytenia.common.gameplay.block.entity.power.impl.ResonatorBlockEntity;
import com.sytenia.common.gameplay.block.pipe.PipeBlock;
import com.sytenia.common.gameplay.block.power.CableBlock;
import com.sytenia.common.gameplay.block.resonator.ResonatorSphereHook;
import com.sytenia.common.gameplay.entity.machine.SentryTurret;
import com.sytenia.common.gameplay.item.power.ToolCharge;
import com.sytenia.common.gameplay.power.PowerSystem;
import com.sytenia.common.gameplay.power.fuse.FusePanelBlockEntity;
import com.sytenia.common.gameplay.power.grid.PowerGrid;
import com.sytenia.common.registry.init.HumanDataComponents;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds no instance fields, so every selection is per stack and two wiring tools never share one.
 */
public class WiringToolItem extends Item {
    public WiringToolItem(Properties properties) {
        super(properties);

    }

    // The tool's selection memory. Shift + right-click in the air clears it.
    private static final BLibHolder<DataComponentType<GlobalPos>> SELECTED_PANEL = HumanDataComponents.SELECTED_FUSE_PANEL;
    /**
     * The selection paths below leave at most one of these three components set at a time:
     * selectPanel and selectDevice clear all of them first, and the sentry path runs only when no
     * panel is stored.
     */
    private static final BLibHolder<DataComponentType<GlobalPos>> SELECTED_DEVICE = HumanDataComponents.SELECTED_FUSE_DEVICE;
    private static final BLibHolder<DataComponentType<UUID>> SELECTED_SENTRY = HumanDataComponents.SELECTED_FUSE_SENTRY;

    @Override
    public @NotNull InteractionResult useOn(@NotNull UseOnContext ctx) {
        // Dispatch order matters: pipes, then a resonator on shift, then rejecting anything that
        // is neither a power node nor a cable, then returning on the client, then panel or device
        // clicks without shift, then toggles on shift, and finally a plain readout.
        Level level = ctx.getLevel();
        BlockPos pos = ctx.getClickedPos();
        Player player = ctx.getPlayer();
        BlockEntity be = level.getBlockEntity(pos);
        BlockState state = level.getBlockState(pos);

        // Pipes get a wiring readout, paid with tool charge.
        if (state.getBlock() instanceof PipeBlock pipe) {
            // Charge is spent only on the server; the client just returns sidedSuccess so the hand
            // swings.
            if (!level.isClientSide && player != null) {
                if (ToolCharge.tryUse(player, ctx.getItemInHand())) {
                    pipe.printWiringReadout((ServerLevel) level, pos, state, player);
                }
            }
            return InteractionResult.sidedSuccess(level.isClientSide);
        }

        if (player != null && player.isShiftKeyDown() && be instanceof ResonatorBlockEntity) {
            // Shift + right-click a resonator flashes its guard sphere; the
            // server takes the charge.
            if (level.isClientSide) {
                // The client only checks the charge without spending it, so the server's tryUse
                // below is the single deduction, and the sphere appears only when that deduction
                // can succeed.
                if (ToolCharge.canUse(player, ctx.getItemInHand())) {
                    ResonatorSphereHook.show.accept(pos, 32);
                }
            } else {
                ToolCharge.tryUse(player, ctx.getItemInHand());
            }

            return InteractionResult.sidedSuccess(level.isClientSide);
        }

        // Readout also works through a cable to the grid it carries.
        boolean wire = state.getBlock() instanceof CableBlock;

        if (!(be instanceof PowerNodeBlockEntity) && !wire) {
            if (!level.isClientSide && player != null)
                status(player, "message.avp_human.fuse.cannot_bind", ChatFormatting.RED);
            return InteractionResult.sidedSuccess(level.isClientSide);
        }

        // Everything from here runs only on the server with a known player, so the ServerLevel
        // cast is valid.
        if (level.isClientSide || player == null)
            return InteractionResult.SUCCESS;

        ServerLevel serverLevel = (ServerLevel) level;
        ItemStack tool = ctx.getItemInHand();

        if (!player.isShiftKeyDown()) {
            // Right-click a fuse panel: select it first, or connect the pending
            // device to it.
            if (be instanceof FusePanelBlockEntity panel) {
                // A pending device or sentry wins. Otherwise the click makes this panel the only
                // selection, discarding anything else because selectPanel clears first.
                if (tool.has(SELECTED_DEVICE.get()) || tool.has(SELECTED_SENTRY.get()))
                    connectSelectedDevice(serverLevel, player, tool, panel);
                else
                    selectPanel(serverLevel, player, tool, panel);
                return InteractionResult.CONSUME;
            }

            // Right-click a device: connect to the pending panel, or read it out
            // and pick it up.
            if (be instanceof PowerConsumerBlockEntity device) {
                // When a panel is pending, the device binds to it and connectBlock handles the
                // charge. Otherwise the charge is paid up front for the readout.
                GlobalPos selectedPos = tool.get(SELECTED_PANEL.get());

                if (selectedPos != null) {
                    FusePanelBlockEntity panel = resolvePanel(serverLevel, player, tool, selectedPos);
                    // On null, resolvePanel has already told the player why, and may have dropped
                    // the stored panel.
                    if (panel != null)
                        connectBlock(serverLevel, player, tool, panel, device);
                    return InteractionResult.CONSUME;
                }

                if (!ToolCharge.tryUse(player, tool))
                    return InteractionResult.CONSUME;

                // The readout prints even if selectDevice then refuses the device, so the charge
                // always buys at least the readout.
                readout(serverLevel, player, pos, be);
                selectDevice(serverLevel, player, tool, device);
                return InteractionResult.CONSUME;
            }
        }

        // Breaker toggle (shift): drives a machine, or opens/closes one node face.
        if (player.isShiftKeyDown()) {
            // Whenever the block entity is a machine, the machine switch is flipped rather than a
            // port face.
            if (be instanceof ElectricMachineBlockEntity machine) {
                if (ToolCharge.tryUse(player, tool))
                    toggleMachine(serverLevel, player, machine);
            } else if (be instanceof PowerNodeBlockEntity node) {
                // toggleBreaker takes its own charge, and only once the node accepts the change.
                toggleBreaker(serverLevel, player, tool, node, ctx);
            }
            return InteractionResult.CONSUME;
        }

        // Reached by non-shift clicks on cables, and on nodes that are neither a panel nor a
        // consumer.
        if (ToolCharge.tryUse(player, tool))
            readout(serverLevel, player, pos, be);

        return InteractionResult.CONSUME;
    }

    @Override
    public @NotNull InteractionResult interactLivingEntity(@NotNull ItemStack stack, @NotNull Player player,
            @NotNull LivingEntity target, @NotNull InteractionHand hand) {
        // PASS for any other entity, so other interaction handling can still run.
        if (!(target instanceof SentryTurret turret))
            return InteractionResult.PASS;

        if (!(player.level() instanceof ServerLevel serverLevel))
            return InteractionResult.SUCCESS;   // swing client-side

        // The stack is re-read from the hand so the components are written to the held tool.
        ItemStack tool = player.getItemInHand(hand);
        GlobalPos selectedPos = tool.get(SELECTED_PANEL.get());

        // First turret picked; the next right-click (on a panel) connects it.
        if (selectedPos == null) {
            tool.remove(SELECTED_DEVICE.get());
            tool.set(SELECTED_SENTRY.get(), turret.getUUID());
            serverLevel.playSound(null, turret.blockPosition(), SoundEvents.UI_BUTTON_CLICK.value(),
                    SoundSource.BLOCKS, 0.4F, 1.4F);
            status(player, "message.avp_human.fuse.sentry_selected", ChatFormatting.AQUA);
            return InteractionResult.CONSUME;
        }

        // With a panel pending, the click binds the turret, or unbinds it if it already belongs to
        // that panel.
        FusePanelBlockEntity panel = resolvePanel(serverLevel, player, tool, selectedPos);
        if (panel != null)
            connectSentry(serverLevel, player, tool, panel, turret);
        return InteractionResult.CONSUME;
    }

    @Override
    public void appendHoverText(@NotNull ItemStack stack, @NotNull TooltipContext context,
            @NotNull List<Component> tooltip, @NotNull TooltipFlag flag) {
        // Charge lines come first, then the current selection, then the fixed usage lines.
        super.appendHoverText(stack, context, tooltip, flag);
        ToolCharge.appendTooltip(stack, tooltip);

        GlobalPos selected = stack.get(SELECTED_PANEL.get());
        GlobalPos device = stack.get(SELECTED_DEVICE.get());

        if (selected != null) {
            BlockPos p = selected.pos();
            tooltip.add(Component.translatable("tooltip.avp_human.wiring_tool.selected",
                    p.getX(), p.getY(), p.getZ()).withStyle(ChatFormatting.AQUA));
        }

        if (device != null) {
            BlockPos p = device.pos();
            tooltip.add(Component.translatable("tooltip.avp_human.wiring_tool.selected_device",
                    p.getX(), p.getY(), p.getZ()).withStyle(ChatFormatting.AQUA));
        }

        // A sentry selection has only a UUID, so no coordinates are shown.
        if (stack.has(SELECTED_SENTRY.get())) {
            tooltip.add(Component.translatable("tooltip.avp_human.wiring_tool.selected_sentry")
                    .withStyle(ChatFormatting.AQUA));
        }

        for (String key : TOOLTIP_LINES)
            tooltip.add(Component.translatable(key).withStyle(ChatFormatting.GRAY));
    }

    @Override
    public boolean isBarVisible(@NotNull ItemStack stack) {
        // The bar always shows and acts as the charge gauge, since its width and colour come from
        // ToolCharge.
        return true;
    }

    @Override
    public int getBarWidth(@NotNull ItemStack stack) {
        return ToolCharge.barWidth(stack);
    }

    @Override
    public int getBarColor(@NotNull ItemStack stack) {
        return ToolCharge.barColor(stack);
    }

    /** Usage lines shown in the hover text. */
    private static final String[] TOOLTIP_LINES = {
            "tooltip.avp_human.wiring_tool.readout",
            "tooltip.avp_human.wiring_tool.select_panel",
            "tooltip.avp_human.wiring_tool.bind",
            "tooltip.avp_human.wiring_tool.toggle",
            "tooltip.avp_human.wiring_tool.clear",
    };

    @Override
    public @NotNull InteractionResultHolder<ItemStack> use(@NotNull Level level, @NotNull Player player,
            @NotNull InteractionHand hand) {
        // useOn handles clicks on blocks, so this runs for clicks in the air. Without shift, or
        // with nothing selected, the vanilla behaviour applies.
        ItemStack stack = player.getItemInHand(hand);
        boolean hasSelection = stack.has(SELECTED_PANEL.get())
                || stack.has(SELECTED_DEVICE.get())
                || stack.has(SELECTED_SENTRY.get());

        // Shift + right-click in the air clears whatever is selected.
        if (player.isShiftKeyDown() && hasSelection) {
            if (!level.isClientSide) {
                // Clearing happens on the server only; the client returns sidedSuccess for the
                // swing.
                clearSelection(stack);
                status(player, "message.avp_human.fuse.cleared", ChatFormatting.GRAY);
            }

            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
        }

        return super.use(level, player, hand);
    }

    private static void selectPanel(ServerLevel level, Player player, ItemStack stack, FusePanelBlockEntity panel) {
        // Clearing first makes the panel the only pending selection. The message reports the
        // panel's bound count against its capacity.
        clearSelection(stack);
        stack.set(SELECTED_PANEL.get(), GlobalPos.of(level.dimension(), panel.getBlockPos()));
        level.playSound(null, panel.getBlockPos(), SoundEvents.UI_BUTTON_CLICK.value(), SoundSource.BLOCKS, 0.4F, 1.4F);
        status(player, "message.avp_human.fuse.selected", ChatFormatting.AQUA,
                panel.getBoundCount(), panel.getDeviceCapacity());
    }

    private static void selectDevice(ServerLevel level, Player player, ItemStack stack, PowerConsumerBlockEntity device) {
        // A device that cannot bind is not selected. Only machines get a message; other consumers
        // are ignored silently, after the caller has already printed their readout.
        if (!device.canBindToFusePanel()) {
            if (device instanceof ElectricMachineBlockEntity)
                status(player, "message.avp_human.fuse.needs_hub_chip", ChatFormatting.RED);
            return;
        }

        clearSelection(stack);
        stack.set(SELECTED_DEVICE.get(), GlobalPos.of(level.dimension(), device.getBlockPos()));
        level.playSound(null, device.getBlockPos(), SoundEvents.UI_BUTTON_CLICK.value(), SoundSource.BLOCKS, 0.4F, 1.4F);
        status(player, "message.avp_human.fuse.device_selected", ChatFormatting.AQUA);
    }

    /** Connects the pending device — block or sentry — to the panel. */
    private static void connectSelectedDevice(ServerLevel level, Player player, ItemStack stack,
            FusePanelBlockEntity panel) {
        // Both components are removed before any check, so a failed attempt still drops the
        // pending device and the player must select it again.
        GlobalPos selectedPos = stack.get(SELECTED_DEVICE.get());
        UUID selectedSentry = stack.get(SELECTED_SENTRY.get());
        stack.remove(SELECTED_DEVICE.get());
        stack.remove(SELECTED_SENTRY.get());

        // A block device takes priority; the sentry branch runs only when no device position is
        // stored.
        if (selectedPos != null) {
            // This returns early with its own message, so the generic "gone" message below never
            // doubles up.
            if (!selectedPos.dimension().equals(level.dimension())) {
                status(player, "message.avp_human.fuse.device_other_dimension", ChatFormatting.RED);
                return;
            }

            // An unloaded position, or one that no longer holds a consumer, falls through to the
            // "gone" message.
            if (level.isLoaded(selectedPos.pos())
                    && level.getBlockEntity(selectedPos.pos()) instanceof PowerConsumerBlockEntity device) {
                connectBlock(level, player, stack, panel, device);
                return;
            }
        } else {
            // A turret that cannot be found in this level, or is dead, also counts as gone.
            if (level.getEntity(selectedSentry) instanceof SentryTurret turret && turret.isAlive()) {
                connectSentry(level, player, stack, panel, turret);
                return;
            }
        }

        status(player, "message.avp_human.fuse.device_gone", ChatFormatting.RED);
    }

    /**
     * Removes all three components, so no other selection state is left on the stack.
     */
    private static void clearSelection(ItemStack stack) {
        stack.remove(SELECTED_PANEL.get());
        stack.remove(SELECTED_DEVICE.get());
        stack.remove(SELECTED_SENTRY.get());
    }

    /**
     * Resolves the stored panel position. A panel in another dimension can
     * never be bound from here, so the selection is kept; a panel that is gone
     * (unloaded or broken) clears the selection.
     */
    private static @Nullable FusePanelBlockEntity resolvePanel(ServerLevel level, Player player,
            ItemStack stack, GlobalPos selectedPos) {
        if (!selectedPos.dimension().equals(level.dimension())) {
            status(player, "message.avp_human.fuse.other_dimension", ChatFormatting.RED);
            return null;
        }

        // An unloaded chunk counts the same as a broken panel. The stored panel is dropped so the
        // next panel click starts a fresh selection.
        if (!level.isLoaded(selectedPos.pos())
                || !(level.getBlockEntity(selectedPos.pos()) instanceof FusePanelBlockEntity panel)) {
            stack.remove(SELECTED_PANEL.get());
            status(player, "message.avp_human.fuse.gone", ChatFormatting.RED);
            return null;
        }

        return panel;
    }

    /**
     * Binds {@code device} to {@code panel}, or — on the panel already holding
     * it — cuts the connection. Bindability, range and capacity are checked in
     * that order so the message always explains the first gate that refused.
     */
    private static void connectBlock(ServerLevel level, Player player, ItemStack stack,
            FusePanelBlockEntity panel, PowerConsumerBlockEntity device) {
        // The charge is checked before any change, but tryUse runs only after a bind or an unbind.
        // Refusals at bindability, range or capacity therefore cost nothing.
        if (!ToolCharge.checkOrSay(player, stack))
            return;

        BlockPos panelPos = panel.getBlockPos();
        BlockPos devicePos = device.getBlockPos();

        // Right-click the device's own panel to cut the connection.
        if (panelPos.equals(device.getFusePanel())) {
            // The panel and the device are both updated, so neither keeps a stale link to the
            // other.
            panel.unbind(devicePos);
            device.setFusePanel(null);
            level.playSound(null, devicePos, SoundEvents.LEVER_CLICK, SoundSource.BLOCKS, 0.6F, 0.6F);
            ToolCharge.tryUse(player, stack);
            status(player, "message.avp_human.fuse.unbound", ChatFormatting.GRAY,
                    panel.getBoundCount(), panel.getDeviceCapacity());
            return;
        }

        if (!device.canBindToFusePanel()) {
            status(player, device instanceof ElectricMachineBlockEntity
                            ? "message.avp_human.fuse.needs_hub_chip"
                            : "message.avp_human.fuse.cannot_bind",
                    ChatFormatting.RED);
            return;
        }

        if (!checkRangeAndRoom(player, panel, devicePos))
            return;

        // Re-binding to another panel cuts the old connection: a device holds
        // exactly one panel.
        BlockPos oldPanel = device.getFusePanel();

        // Only an old panel that is loaded and still a fuse panel is told to drop the device;
        // otherwise only the device's own link is replaced.
        if (oldPanel != null && level.isLoaded(oldPanel)
                && level.getBlockEntity(oldPanel) instanceof FusePanelBlockEntity old)
            old.unbind(devicePos);

        panel.bind(devicePos);
        device.setFusePanel(panelPos);
        // Binding plays at pitch 1.2 and unbinding at 0.6, so the two outcomes sound different.
        level.playSound(null, devicePos, SoundEvents.LEVER_CLICK, SoundSource.BLOCKS, 0.6F, 1.2F);
        ToolCharge.tryUse(player, stack);
        connected(level, player, panel);
    }

    /** Binds {@code turret} to {@code panel}, or cuts the connection on re-click. */
    private static void connectSentry(ServerLevel level, Player player, ItemStack stack,
            FusePanelBlockEntity panel, SentryTurret turret) {
        if (!ToolCharge.checkOrSay(player, stack))
            return;

        BlockPos panelPos = panel.getBlockPos();
        UUID id = turret.getUUID();

        // Unlike block devices, turrets have no bindability check; only range and capacity can
        // refuse them.
        if (panelPos.equals(turret.getFusePanel())) {
            panel.unbindSentry(id);
            turret.setFusePanel(null);
            level.playSound(null, turret.blockPosition(), SoundEvents.LEVER_CLICK, SoundSource.BLOCKS, 0.6F, 0.6F);
            ToolCharge.tryUse(player, stack);
            status(player, "message.avp_human.fuse.unbound", ChatFormatting.GRAY,
                    panel.getBoundCount(), panel.getDeviceCapacity());
            return;
        }

        if (!checkRangeAndRoom(player, panel, turret.blockPosition()))
            return;

        // Re-binding to another panel cuts the old connection: a turret holds
        // exactly one panel.
        BlockPos oldPanel = turret.getFusePanel();

        if (oldPanel != null && level.isLoaded(oldPanel)
                && level.getBlockEntity(oldPanel) instanceof FusePanelBlockEntity old)
            old.unbindSentry(id);

        // The panel records the turret's UUID together with its position at the moment of binding.
        panel.bindSentry(id, turret.blockPosition());
        turret.setFusePanel(panelPos);
        level.playSound(null, turret.blockPosition(), SoundEvents.LEVER_CLICK, SoundSource.BLOCKS, 0.6F, 1.2F);
        ToolCharge.tryUse(player, stack);
        connected(level, player, panel);
    }

    /** The shared range + capacity gates — same order, same messages everywhere. */
    private static boolean checkRangeAndRoom(Player player, FusePanelBlockEntity panel, BlockPos devicePos) {
        if (!panel.isInRange(devicePos)) {
            // The distance is rounded up: offsets of 20, 20 and 20 give distSqr 1200, and the
            // square root of about 34.64 rounds up to 35. The message pairs it with the fixed
            // figure 32, not a value read from the panel.
            int distance = (int) Math.ceil(Math.sqrt(devicePos.distSqr(panel.getBlockPos())));
            status(player, "message.avp_human.fuse.out_of_range", ChatFormatting.RED,
                    distance, 32);
            return false;
        }

        // Since the test is greater-or-equal, a panel with 8 of 8 bound refuses. Unbinding skips
        // this method, so a full panel can still release devices.
        if (panel.getBoundCount() >= panel.getDeviceCapacity()) {
            status(player, "message.avp_human.fuse.full", ChatFormatting.RED,
                    panel.getDeviceCapacity());
            return false;
        }

        return true;
    }

    private static void connected(ServerLevel level, Player player, FusePanelBlockEntity panel) {
        // Power is judged on the grid the panel sits on.
        PowerGrid grid = PowerSystem.get(level).gridAt(panel.getBlockPos());
        boolean powered = false;

        if (grid != null) {
            PowerGrid.Snapshot s = grid.snapshot();
            // Demand is ignored: any generation or stored energy counts as powered. A null grid,
            // or zero for both, gives the yellow no-power message.
            powered = s.generation() > 0L || s.stored() > 0L;
        }

        if (powered) {
            status(player, "message.avp_human.fuse.bound", ChatFormatting.GREEN,
                    panel.getBoundCount(), panel.getDeviceCapacity());
        } else {
            status(player, "message.avp_human.fuse.bound_no_power", ChatFormatting.YELLOW,
                    panel.getBoundCount(), panel.getDeviceCapacity());
        }
    }

    private static void status(Player player, String key, ChatFormatting color, Object... args) {
        // Passing true shows the message on the action bar rather than in chat, unlike the readout
        // lines, which go to chat.
        player.displayClientMessage(Component.translatable(key, args).withStyle(color), true);
    }

    /** Flips a machine's on/off switch with a click. */
    private static void toggleMachine(ServerLevel level, Player player, ElectricMachineBlockEntity machine) {
        // The caller has already taken the charge. The sound pitch follows the new state: 1.2 when
        // switched on, 0.6 when switched off.
        boolean enabled = !machine.isEnabled();
        machine.setEnabled(enabled);
        level.playSound(null, machine.getBlockPos(), SoundEvents.LEVER_CLICK, SoundSource.BLOCKS,
                0.6F, enabled ? 1.2F : 0.6F);
        player.displayClientMessage(Component.translatable(enabled
                        ? "message.avp_human.machine_activated"
                        : "message.avp_human.machine_deactivated"), true);
    }

    /**
     * Opens or closes the single port face clicked. A change the node refuses
     * is dropped without a message.
     */
    private static void toggleBreaker(ServerLevel level, Player player, ItemStack stack,
            PowerNodeBlockEntity node, UseOnContext ctx) {
        Direction face = ctx.getClickedFace();

        // A face with no port shows a message but is rejected before the charge check, so it costs
        // nothing.
        if (!node.canConnectOn(face)) {
            player.displayClientMessage(Component.translatable("message.avp_human.no_port_here"), true);
            return;
        }

        if (!ToolCharge.checkOrSay(player, stack))
            return;

        // The port state is read once: an open face is closed and a closed face is opened.
        boolean closing = !node.getPorts().isClosed(face);

        if (!node.setPortClosed(face, closing))
            return; // refused by the node; no charge, no message.

        ToolCharge.tryUse(player, stack);
        level.playSound(null, node.getBlockPos(), SoundEvents.LEVER_CLICK, SoundSource.BLOCKS,
                0.6F, closing ? 0.6F : 1.2F);
        // The direction is named through a key built from the face's serialized name, for example
        // "north" becomes "message.avp_human.direction.north".
        player.displayClientMessage(Component.translatable(closing
                        ? "message.avp_human.port_closed"
                        : "message.avp_human.port_opened",
                Component.translatable("message.avp_human.direction." + face.getSerializedName())), true);
    }

    /** The readout a right-click prints: machine state plus its grid's flow. */
    private static void readout(ServerLevel level, Player player, BlockPos pos, Object be) {
        // The grid is looked up at the clicked position, which may be a cable, a node or a
        // machine.
        PowerGrid grid = PowerSystem.get(level).gridAt(pos);

        if (be instanceof ElectricMachineBlockEntity machine) {
            // Status 0 is disabled, 2 is idle and 3 is working; any other value, 1 included, reads
            // as no power. Each message carries the machine's draw per tick.
            String key = switch (machine.getStatus()) {
                case 0 -> "message.avp_human.wiring.machine_disabled";
                case 2 -> "message.avp_human.wiring.machine_idle";
                case 3 -> "message.avp_human.wiring.machine_working";
                default -> "message.avp_human.wiring.machine_no_power";
            };

            player.sendSystemMessage(Component.translatable(key, format(machine.getDrawPerTick()))
                    .withStyle(ChatFormatting.GOLD));
        }

        // The machine line is sent before this check, so a machine with no grid still reports its
        // status before the no-grid line.
        if (grid == null) {
            player.sendSystemMessage(Component.translatable("message.avp_human.wiring.no_grid")
                    .withStyle(ChatFormatting.RED));
            return;
        }

        PowerGrid.Snapshot s = grid.snapshot();

        player.sendSystemMessage(Component.translatable("message.avp_human.wiring.grid",
                s.producers(), s.consumers(), s.stores()).withStyle(ChatFormatting.AQUA));
        player.sendSystemMessage(Component.translatable("message.avp_human.wiring.flow",
                format(s.generation()), format(s.demand())).withStyle(ChatFormatting.GRAY));

        // The stored-energy line appears only when the grid contains at least one store.
        if (s.stores() > 0) {
            player.sendSystemMessage(Component.translatable("message.avp_human.wiring.stored",
                    format(s.stored()), format(s.capacity())).withStyle(ChatFormatting.GRAY));
        }
    }

    /** Invariant grouping — the readout looks the same under every language. */
    private static String format(long value) {
        // Locale.ROOT gives a fixed grouping, for example 1234567 becomes "1,234,567" whatever the
        // player's locale.
        return NumberFormat.getIntegerInstance(Locale.ROOT).format(value);
    }
}
