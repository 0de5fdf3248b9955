package com.sytenia.neoforge.compat.create;

import com.sytenia.common.gameplay.machine.MachineUpgrades;
import com.sytenia.common.gameplay.power.PowerFaces;
import com.sytenia.common.gameplay.power.PowerNode;
import com.sytenia.common.gameplay.power.PowerSystem;
import com.sytenia.common.gameplay.power.upgrade.BatteryUpgrade;
import com.sytenia.common.gameplay.power.upgrade.BatteryUpgradeItem;
import com.sytenia.common.gameplay.power.upgrade.UpgradeCard;
import com.sytenia.common.gameplay.power.upgrade.UpgradeCardItem;
import com.simibubi.create.content.kinetics.gearbox.GearboxBlockEntity;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/*
 * The alternator: a Create gearbox variant that converts shaft rotation into
 * FE, offered to the Human power grid from its two vertical faces. Output grows
 * linearly with RPM, the shaft carries a stress load while enabled, and an
 * over-stressed network stops generation. Speed and efficiency cards tune
 * output and stress; a redstone upgrade lets a signal switch it on and off.
 */
public class AlternatorBlockEntity extends GearboxBlockEntity
        implements PowerNode.PowerProducer, PowerFaces, MenuProvider {

    /** Upgrade slots. */
    public static final int UPGRADE_SLOTS = 4;

    /**
     * NBT keys; renaming any of them makes saved alternators load with an empty buffer, no
     * upgrades and the default mode.
     */
    private static final String NBT_STORED = "Stored";
    private static final String NBT_UPGRADES = "Upgrades";
    private static final String NBT_REDSTONE = "RedstoneMode";

    /**
     * Persisted by ordinal, so reordering the RedstoneMode constants changes the mode of every
     * saved alternator.
     */
    private MachineUpgrades.RedstoneMode redstoneMode = MachineUpgrades.RedstoneMode.IGNORE;

    /** False while the redstone upgrade disallows running. */
    private boolean enabled = true;

    /**
     * Values synced to the client, indexed by the {@link AlternatorMenu} constants.
     */
    private final ContainerData menuData = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                // Speed is signed by rotation direction; the menu shows magnitude only, rounded to
                // a whole rpm.
                case AlternatorMenu.SPEED -> Math.round(Math.abs(getSpeed()));
                // Each long value takes two 16-bit slots, low half at the constant and high half
                // at the next index.
                case AlternatorMenu.LOAD -> ConverterData.low(currentLoad());
                case AlternatorMenu.LOAD + 1 -> ConverterData.high(currentLoad());
                case AlternatorMenu.OUTPUT -> ConverterData.low(lastOutput);
                case AlternatorMenu.OUTPUT + 1 -> ConverterData.high(lastOutput);
                case AlternatorMenu.STORED -> ConverterData.low(stored);
                case AlternatorMenu.STORED + 1 -> ConverterData.high(stored);
                // Capacity is re-read from settings each time, so a config change shows up in an
                // open menu without reopening it.
                case AlternatorMenu.CAPACITY -> ConverterData.low(ConverterSettings.buffer());
                case AlternatorMenu.CAPACITY + 1 -> ConverterData.high(ConverterSettings.buffer());
                case AlternatorMenu.STATUS -> status();
                case AlternatorMenu.MODE -> redstoneMode.ordinal();
                // Lets the GUI hide the mode button when no redstone card is fitted; the mode
                // itself stays stored either way.
                case AlternatorMenu.HAS_REDSTONE -> MachineUpgrades.hasRedstone(upgrades) ? 1 : 0;
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {
            // Read-only: the only write into the BE is the redstone-mode toggle.
        }

        @Override
        public int getCount() {
            return AlternatorMenu.DATA_SIZE;
        }
    };

    /**
     * Upgrade inventory; canPlaceItem and a stack limit of 1 keep hoppers and other automated
     * inserts to one valid card per slot.
     */
    private final SimpleContainer upgrades = new SimpleContainer(UPGRADE_SLOTS) {
        @Override
        public boolean canPlaceItem(int slot, ItemStack stack) {
            return acceptsUpgrade(stack);
        }

        @Override
        public int getMaxStackSize() {
            return 1;
        }
    };

    /**
     * FE waiting for the faces to pull, kept between 0 and ConverterSettings.buffer() by tick and
     * read.
     */
    private long stored;
    /** {@link #currentOutput()} as evaluated on the most recent tick. */
    private long lastOutput;
    /**
     * Set once the power system has been told about this node; cleared on invalidate so a reload
     * re-links.
     */
    private boolean linked;
    /**
     * True only while read() refills the upgrade container, so the listener skips network updates
     * during load.
     */
    private boolean loading;

    public AlternatorBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        // Every slot change, from the GUI, automation or NBT load, goes through onUpgradesChanged.
        this.upgrades.addListener(container -> onUpgradesChanged());
    }

    /** Speed or efficiency cards, and the redstone battery upgrade. */
    public static boolean acceptsUpgrade(ItemStack stack) {
        return (stack.getItem() instanceof UpgradeCardItem card
                && (card.getCard() == UpgradeCard.SPEED || card.getCard() == UpgradeCard.EFFICIENCY))
                || (stack.getItem() instanceof BatteryUpgradeItem battery
                && battery.getUpgrade() == BatteryUpgrade.REDSTONE);
    }

    // =========================================================================
    // Data the menu (and the GUI) sees
    // =========================================================================

    public ContainerData menuData() {
        return menuData;
    }

    /** Cycle the attached redstone mode, driven by {@link AlternatorMenu#clickMenuButton}. */
    public void cycleRedstoneMode() {
        redstoneMode = redstoneMode.next();
        setChanged();
    }

    /**
     * Applied stress times shaft speed; 0 while disabled.
     */
    private long currentLoad() {
        // Example: stress 4.0 at -64 rpm gives a load of 256; floor drops any fraction.
        return enabled ? (long) Math.floor(calculateStressApplied() * Math.abs(getSpeed())) : 0L;
    }

    /** Redstone-stopped, over-stressed while spinning, generating, or stopped. */
    private int status() {
        if (!enabled) return AlternatorMenu.STATUS_REDSTONE;
        // A stopped shaft reports STOPPED, not OVERSTRESSED, even if the network flag is still
        // set.
        if (getSpeed() != 0 && isOverStressed()) return AlternatorMenu.STATUS_OVERSTRESSED;
        return lastOutput > 0 ? AlternatorMenu.STATUS_GENERATING : AlternatorMenu.STATUS_STOPPED;
    }

    /** Whether redstone permits running (vacuously true without a redstone card). */
    private boolean redstoneAllows() {
        // With no level, such as during early load, this returns true so the machine starts
        // enabled.
        return level == null || !MachineUpgrades.hasRedstone(upgrades)
                || redstoneMode.allows(level.hasNeighborSignal(worldPosition));
    }

    public SimpleContainer getUpgrades() {
        return upgrades;
    }

    public long getStored() {
        return stored;
    }

    public long getLastOutput() {
        return lastOutput;
    }

    // =========================================================================
    // Upgrades
    // =========================================================================

    private double speedMultiplier() {
        return ConverterSettings.alternatorUpgrades()
                ? UpgradeCard.speedMultiplier(MachineUpgrades.count(upgrades, UpgradeCard.SPEED)) : 1.0;
    }

    /** Extra stress multiplier (&lt; 1 once any efficiency card is installed). */
    private double efficiencyMultiplier() {
        // Each efficiency card cuts stress by a quarter: two cards give 0.75² = 0.5625 of the
        // base.
        return ConverterSettings.alternatorUpgrades()
                ? Math.pow(0.75,
                MachineUpgrades.count(upgrades, UpgradeCard.EFFICIENCY)) : 1.0;
    }

    /**
     * This tick's generation: 0 when disabled, not spinning or over-stressed,
     * otherwise {@code |speed| * rate * speedMultiplier}.
     */
    private long currentOutput() {
        float speed = Math.abs(getSpeed());
        // Over-stress yields no FE, but stress stays applied so the network can recover once load
        // drops.
        if (!enabled || speed <= 0 || isOverStressed()) return 0L;
        // Example: 2.0 FE/rpm at 128 rpm with a speed multiplier of 1.5 gives 384 FE per tick.
        return (long) Math.floor(ConverterSettings.alternatorFePerRpm() * speed * speedMultiplier());
    }

    /**
     * What this machine eats: the configured base scaled by the speed and
     * efficiency multipliers, and ZERO while disabled, so an off machine never
     * drags the shared network toward over-stress.
     */
    @Override
    public float calculateStressApplied() {
        float impact = enabled
                ? (float) (ConverterSettings.stressPerRpm() * speedMultiplier() * efficiencyMultiplier())
                : 0f;
        // Stores the value in Create's cached stress field so network bookkeeping sees the same
        // figure returned here.
        this.lastStressApplied = impact;
        return impact;
    }

    /**
     * Upgrades changed on the server → update the network with the new stress.
     */
    private void onUpgradesChanged() {
        // During read() the network may not exist yet, and the saved state already matches the
        // stress.
        if (loading) return;
        setChanged();
        if (level != null && !level.isClientSide && hasNetwork()) {
            // Without this push, a card change would alter stress only the next time the network
            // recomputes.
            getOrCreateNetwork().updateStressFor(this, calculateStressApplied());
        }
    }

    // =========================================================================
    // Tick
    // =========================================================================

    @Override
    public void tick() {
        super.tick();
        if (level == null || level.isClientSide) return;

        // Linking waits for the first server tick, since the level is not reliably present in the
        // constructor or read().
        if (!linked && level instanceof ServerLevel serverLevel) {
            linked = true;
            PowerSystem.get(serverLevel).linkOnLoad(serverLevel, worldPosition, this);
        }

        // Redstone gates both stress and generation; push the new stress on change.
        boolean allowed = redstoneAllows();
        // Acts only on a change, so the network is not re-stressed every tick.
        if (allowed != enabled) {
            enabled = allowed;
            setChanged();
            if (hasNetwork()) getOrCreateNetwork().updateStressFor(this, calculateStressApplied());
        }

        // Refill the internal buffer that the faces draw from.
        long output = currentOutput();
        long capacity = ConverterSettings.buffer();
        // Stored energy saturates at capacity; with no puller, generation past the cap is lost.
        stored = Math.min(capacity, stored + output);

        if (output != lastOutput) {
            lastOutput = output;
            setChanged();
        }
        boolean lit = output > 0;
        BlockState state = getBlockState();
        // The LIT check stops setBlock from running every tick; blocks without the property are
        // left alone.
        if (state.hasProperty(AlternatorBlock.LIT) && state.getValue(AlternatorBlock.LIT) != lit) {
            level.setBlock(worldPosition, state.setValue(AlternatorBlock.LIT, lit), Block.UPDATE_CLIENTS);
        }
    }

    // =========================================================================
    // Faces (we are a source)
    // =========================================================================

    @Override
    public long getAvailablePower() {
        // Clients always see 0 so client-side grid code never counts energy that exists only on
        // the server.
        return level == null || level.isClientSide ? 0L : stored;
    }

    @Override
    public long extractPower(long maxAmount) {
        // A negative request clamps to 0 and never adds energy back into the buffer.
        long taken = Math.max(0L, Math.min(maxAmount, stored));
        stored -= taken;
        return taken;
    }

    @Override
    public boolean isFaceConnectable(Direction direction) {
        // Only the up and down faces join the power grid; horizontal faces carry the shaft.
        return direction != null && direction.getAxis() == Direction.Axis.Y;
    }

    // =========================================================================
    // Grid lifecycle
    // =========================================================================

    @Override
    public void invalidate() {
        super.invalidate();
        if (level instanceof ServerLevel serverLevel) {
            // Unregister before clearing linked so chunk unload and removal both drop the node
            // from the grid.
            PowerSystem.get(serverLevel).unregisterNode(worldPosition, this);
        }
        linked = false;
    }

    @Override
    public void destroy() {
        super.destroy();
        if (level != null && !level.isClientSide) {
            // Cards drop only on real destruction, not on chunk unload, which goes through
            // invalidate.
            Containers.dropContents(level, worldPosition, upgrades);
        }
    }

    // =========================================================================
    // NBT
    // =========================================================================

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        tag.putLong(NBT_STORED, stored);
        tag.put(NBT_UPGRADES, upgrades.createTag(registries));
        tag.putInt(NBT_REDSTONE, redstoneMode.ordinal());
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        // Negative saved values clamp to 0 so the buffer invariant holds after a bad save.
        stored = Math.max(0L, tag.getLong(NBT_STORED));
        redstoneMode = MachineUpgrades.RedstoneMode.byOrdinal(tag.getInt(NBT_REDSTONE));
        // The `loading` flag keeps the container refill from re-seeding the network.
        if (tag.contains(NBT_UPGRADES, Tag.TAG_LIST)) {
            loading = true;
            try {
                upgrades.clearContent();
                upgrades.fromTag(tag.getList(NBT_UPGRADES, Tag.TAG_COMPOUND), registries);
            } finally {
                loading = false;
            }
        }
    }

    // =========================================================================
    // Menu
    // =========================================================================

    @Override
    public Component getDisplayName() {
        return getBlockState().getBlock().getName();
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        return new AlternatorMenu(id, inventory, this);
    }

    // =========================================================================
    // Goggles
    // =========================================================================

    @Override
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        super.addToGoggleTooltip(tooltip, isPlayerSneaking);
        // Goggle output is recomputed live, so it can differ from lastOutput until the next tick.
        tooltip.add(Component.literal("    ")
                .append(Component.translatable("avp_human.create.goggle.generating", currentOutput()))
                .withStyle(ChatFormatting.GRAY));
        return true;
    }
}
