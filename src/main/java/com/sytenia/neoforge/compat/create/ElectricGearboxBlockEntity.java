/*
 * Links the Human Power network to Create's kinetic network. Power offered by the network is
 * buffered in stored, drained on each server tick, and while the gearbox is running it turns the
 * shaft at the speed set by the scroll value. The tick loop joins the network once and then
 * switches running on when the buffer holds twice one tick's draw, and off when it cannot cover a
 * single tick. Each switch of running regenerates the rotation, marks the entity dirty and syncs
 * the LIT block state. The anonymous ContainerData computes rpm, draw, supply, stored, capacity
 * and status on demand for ElectricGearboxMenu, and splits each long across two int slots.
 */
package com.sytenia.neoforge.compat.create;

import com.sytenia.common.gameplay.power.PowerFaces;
import com.sytenia.common.gameplay.power.PowerNode;
import com.sytenia.common.gameplay.power.PowerSystem;
import com.simibubi.create.content.kinetics.base.GeneratingKineticBlockEntity;
import com.simibubi.create.content.kinetics.base.HorizontalKineticBlock;
import com.simibubi.create.content.kinetics.motor.KineticScrollValueBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollValueBehaviour;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** Electric gearbox: consumes Human Power, then drives a fixed rpm into the kinetic network. */
public class ElectricGearboxBlockEntity extends GeneratingKineticBlockEntity implements PowerNode.PowerConsumer, PowerFaces, MenuProvider {
    /**
     * Starting value of the scroll setting, written in addBehaviours.
     */
    public static final int DEFAULT_RPM = 64;
    private static final String NBT_STORED = "Stored";
    private static final String NBT_RUNNING = "Running";

    /**
     * Null until addBehaviours runs, which is why getTargetRpm and getGeneratedSpeed check for
     * null and treat the speed as 0.
     */
    private ScrollValueBehaviour targetSpeed;
    /**
     * Buffered power, filled by receivePower up to ConverterSettings.buffer() and spent in tick;
     * read clamps it to zero or more.
     */
    private long stored;
    private boolean running;
    /**
     * Not saved, so it is false after loading or invalidate and the next server tick registers
     * with the network again.
     */
    private boolean linked;
    private final ContainerData menuData = new ContainerData() {
        @Override public int get(int index) {
            return switch (index) {
                // The +256 bias turns the range -256..256 into 0..512 so the slot never holds a
                // negative; for example -64 is sent as 192, and the menu subtracts the bias again.
                case ElectricGearboxMenu.RPM -> getTargetRpm() + 256;
                // Shown as zero while stopped, even though drawPerTick is nonzero for any nonzero
                // rpm.
                case ElectricGearboxMenu.DRAW -> ConverterData.low(running ? drawPerTick() : 0);
                case ElectricGearboxMenu.DRAW + 1 -> ConverterData.high(running ? drawPerTick() : 0);
                case ElectricGearboxMenu.SUPPLY -> ConverterData.low(supplied());
                case ElectricGearboxMenu.SUPPLY + 1 -> ConverterData.high(supplied());
                case ElectricGearboxMenu.STORED -> ConverterData.low(stored);
                case ElectricGearboxMenu.STORED + 1 -> ConverterData.high(stored);
                case ElectricGearboxMenu.CAPACITY -> ConverterData.low(ConverterSettings.buffer());
                case ElectricGearboxMenu.CAPACITY + 1 -> ConverterData.high(ConverterSettings.buffer());
                case ElectricGearboxMenu.STATUS -> status();
                default -> 0;
            };
        }

        // Writes are ignored because every value is computed from entity state.
        @Override public void set(int index, int value) {}
        @Override public int getCount() { return ElectricGearboxMenu.DATA_SIZE; }
    };

    public ContainerData menuData() { return menuData; }
    /**
     * stressPerRpm times the absolute rpm, rounded down, and 0 while stopped; for example 8.0 per
     * rpm at -64 rpm gives 512.
     */
    private long supplied() { return running ? (long) Math.floor(ConverterSettings.stressPerRpm() * Math.abs(getTargetRpm())) : 0; }
    /**
     * Order of checks: a zero setting reads as off even while running, then lack of power, then
     * overstressed versus running.
     */
    private int status() {
        if (getTargetRpm() == 0) return ElectricGearboxMenu.STATUS_OFF;
        if (!running) return ElectricGearboxMenu.STATUS_NO_POWER;
        return isOverStressed() ? ElectricGearboxMenu.STATUS_OVERSTRESSED : ElectricGearboxMenu.STATUS_RUNNING;
    }

    /** Gearbox name as the screen heading. */
    @Override public Component getDisplayName() { return getBlockState().getBlock().getName(); }
    @Override public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        return new ElectricGearboxMenu(id, inventory, this);
    }

    public ElectricGearboxBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        super.addBehaviours(behaviours);
        targetSpeed = new KineticScrollValueBehaviour(
                Component.translatable("avp_human.create.electric_gearbox.speed"), this, new ConverterValueBox());
        // The sign of the value selects the direction of rotation.
        targetSpeed.between(-256, 256);
        targetSpeed.value = DEFAULT_RPM;
        // Any change the player makes to the scroll value goes through onSpeedSettingChanged.
        targetSpeed.withCallback(value -> onSpeedSettingChanged());
        behaviours.add(targetSpeed);
    }

    public int getTargetRpm() { return targetSpeed == null ? 0 : targetSpeed.getValue(); }
    public boolean isRunning() { return running; }
    public long getStored() { return stored; }
    /**
     * Falls back to NORTH when the block state has no horizontal facing property.
     */
    private Direction facing() {
        BlockState state = getBlockState();
        return state.hasProperty(HorizontalKineticBlock.HORIZONTAL_FACING)
                ? state.getValue(HorizontalKineticBlock.HORIZONTAL_FACING) : Direction.NORTH;
    }
    /** Human Power the gearbox will take each tick while running at its target speed. */
    public long drawPerTick() {
        // The cost is fePerRpm times the absolute rpm, rounded up, with gearboxMinDraw as the
        // floor. For example, at 0.5 per rpm with a minimum of 10, 64 rpm costs 32 and 4 rpm costs
        // 10.
        int rpm = Math.abs(getTargetRpm());
        if (rpm == 0) return 0;
        return Math.max(ConverterSettings.gearboxMinDraw(),
                (long) Math.ceil(ConverterSettings.gearboxFePerRpm() * rpm));
    }

    @Override
    public void initialize() {
        super.initialize();
        // Regenerates the rotation when nothing else drives this block, or when the stored running
        // state asks for more speed than the network has.
        if (!hasSource() || getGeneratedSpeed() > getTheoreticalSpeed()) updateGeneratedRotation();
    }

    @Override
    public float getGeneratedSpeed() {
        // Speed is produced only while running, with its direction taken against the opposite of
        // the facing.
        return running && targetSpeed != null ? convertToDirection(targetSpeed.getValue(), facing().getOpposite()) : 0;
    }

    @Override
    public float calculateAddedStressCapacity() {
        // Returns the same per-rpm value at any speed and records it in lastCapacityProvided.
        float capacity = ConverterSettings.stressPerRpm();
        lastCapacityProvided = capacity;
        return capacity;
    }

    private void onSpeedSettingChanged() {
        // Only the server acts on this; a change that arrives on the client only does nothing
        // here.
        if (level == null || level.isClientSide) return;
        // A zero setting stops the gearbox. A new nonzero speed is applied at once if running;
        // otherwise tick starts it when the buffer allows.
        if (getTargetRpm() == 0) setRunning(false);
        else if (running) updateGeneratedRotation();
        setChanged();
    }

    @Override
    public void tick() {
        super.tick();
        if (level == null || level.isClientSide) return;
        if (!linked && level instanceof ServerLevel serverLevel) {
            linked = true;
            // Join the power network once, on the first server tick after loading.
            PowerSystem.get(serverLevel).linkOnLoad(serverLevel, worldPosition, this);
        }
        // While running and overstressed, the cost drops to min(drawPerTick, gearboxMinDraw); for
        // example 32 becomes 10 with a minimum of 10.
        long draw = running && isOverStressed() ? Math.min(drawPerTick(), ConverterSettings.gearboxMinDraw()) : drawPerTick();
        if (running) {
            // Stops when the buffer cannot pay this tick or when the draw is zero because the rpm
            // is 0.
            if (draw <= 0 || stored < draw) setRunning(false);
            else stored -= draw;
        } else if (draw > 0 && stored >= draw * 2) {
            stored -= draw;
            setRunning(true);
        }
    }

    private void setRunning(boolean value) {
        // Does nothing when the value is unchanged or there is no level.
        if (running == value || level == null) return;
        running = value;
        updateGeneratedRotation();
        setChanged();
        BlockState state = getBlockState();
        // The block state is rewritten only when LIT differs, and the update is sent to clients.
        if (state.hasProperty(ElectricGearboxBlock.LIT) && state.getValue(ElectricGearboxBlock.LIT) != value) {
            level.setBlock(worldPosition, state.setValue(ElectricGearboxBlock.LIT, value), Block.UPDATE_CLIENTS);
        }
    }

    // Common → NeoForge bridge.
    @Override public long getRequestedPower() { return level == null || level.isClientSide ? 0 : Math.max(0, ConverterSettings.buffer() - stored); }
    /**
     * Accepts at most the free room in the buffer. If stored already exceeds the buffer size, the
     * room is negative and clamps to 0. For example, with a buffer of 1000 and 900 stored, an
     * offer of 500 takes 100.
     */
    @Override public long receivePower(long maxAmount) {
        long accepted = Math.max(0, Math.min(maxAmount, ConverterSettings.buffer() - stored));
        stored += accepted;
        return accepted;
    }
    /**
     * Power connects on the four faces off the facing axis; the two faces on the shaft axis, and a
     * null direction, are refused.
     */
    @Override public boolean isFaceConnectable(Direction direction) { return direction != null && direction.getAxis() != facing().getAxis(); }

    @Override
    public void invalidate() {
        super.invalidate();
        // Leaves the network and clears linked so a later tick on this entity registers it again.
        if (level instanceof ServerLevel serverLevel) PowerSystem.get(serverLevel).unregisterNode(worldPosition, this);
        linked = false;
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        // Written whatever clientPacket is, so client syncs carry stored and running as well.
        tag.putLong(NBT_STORED, stored);
        tag.putBoolean(NBT_RUNNING, running);
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        // Clamped because a negative stored value would never satisfy the start check in tick.
        stored = Math.max(0, tag.getLong(NBT_STORED));
        running = tag.getBoolean(NBT_RUNNING);
    }

    @Override
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        super.addToGoggleTooltip(tooltip, isPlayerSneaking);
        // Adds an indented grey line showing the per-tick draw while running, or a no-power note
        // otherwise.
        tooltip.add(Component.literal("    ").append(running
                        ? Component.translatable("avp_human.create.goggle.drawing", drawPerTick())
                        : Component.translatable("avp_human.create.goggle.no_power"))
                .withStyle(ChatFormatting.GRAY));
        // Returning true tells Create that this entity added tooltip lines.
        return true;
    }
}
