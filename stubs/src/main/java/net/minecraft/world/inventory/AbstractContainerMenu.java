// Stand-in for Minecraft 1.21.1's AbstractContainerMenu: only what this project calls.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.Nullable;

public abstract class AbstractContainerMenu {
    public static final int SLOT_CLICKED_OUTSIDE = -999;
    public static final int QUICKCRAFT_TYPE_CHARITABLE = 0;
    public static final int QUICKCRAFT_TYPE_GREEDY = 1;
    public static final int QUICKCRAFT_TYPE_CLONE = 2;
    public static final int QUICKCRAFT_HEADER_START = 0;
    public static final int QUICKCRAFT_HEADER_CONTINUE = 1;
    public static final int QUICKCRAFT_HEADER_END = 2;

    private final NonNullList<ItemStack> lastSlots = NonNullList.create();
    public final NonNullList<Slot> slots = NonNullList.create();
    private final List<DataSlot> dataSlots = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;
    private final NonNullList<ItemStack> remoteSlots = NonNullList.create();
    private final List<Integer> remoteDataSlots = new ArrayList<>();
    private ItemStack remoteCarried = ItemStack.EMPTY;
    @Nullable private final MenuType<?> menuType;
    public final int containerId;
    private int quickcraftType = -1;
    private int quickcraftStatus;
    private final Set<Slot> quickcraftSlots = new HashSet<>();
    private final List<ContainerListener> containerListeners = new ArrayList<>();
    @Nullable private ContainerSynchronizer synchronizer;
    /**
     * This flag is never set to true here, because the stub has no counterpart to the game's
     * suppressRemoteUpdates and resumeRemoteUpdates, so the remote copies are always brought up to
     * date.
     */
    private boolean suppressRemoteUpdates;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    /**
     * The game checks range with player.canInteractWithBlock(pos, 4.0), which follows the player's
     * block interaction range. This stub instead uses a fixed squared distance of 64, which is 8
     * blocks, to the block centre.
     */
    protected static boolean stillValid(ContainerLevelAccess access, Player player, Block block) {
        return access.evaluate((level, pos) -> level.getBlockState(pos).is(block)
                && player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0, true);
    }

    /**
     * The game's class has no such method. This one matches the block by the string form of its
     * registry key instead of by a Block instance.
     */
    static boolean stillValidById(ContainerLevelAccess access, Player player, String blockId) {
        return access.evaluate((level, pos) -> blockId.equals(String.valueOf(BuiltInRegistries.BLOCK.getKey(level.getBlockState(pos).getBlock())))
                && player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0, true);
    }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected static void checkContainerSize(Container container, int min) {
        if (container.getContainerSize() < min)
            throw new IllegalArgumentException("Container size " + container.getContainerSize() + " is smaller than expected " + min);
    }

    protected static void checkContainerDataCount(ContainerData data, int min) {
        if (data.getCount() < min)
            throw new IllegalArgumentException("Container data count " + data.getCount() + " is smaller than expected " + min);
    }

    public boolean isValidSlotIndex(int index) {
        return index == -1 || index == SLOT_CLICKED_OUTSIDE || index < slots.size();
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        lastSlots.add(ItemStack.EMPTY);
        remoteSlots.add(ItemStack.EMPTY);
        return slot;
    }

    protected DataSlot addDataSlot(DataSlot slot) {
        dataSlots.add(slot);
        remoteDataSlots.add(0);
        return slot;
    }

    protected void addDataSlots(ContainerData data) {
        for (int i = 0; i < data.getCount(); i++) addDataSlot(DataSlot.forContainer(data, i));
    }

    /**
     * The stub has nothing like the game's addSlotListener or setSynchronizer, so
     * containerListeners stays empty and synchronizer stays null. This pass therefore notifies no
     * one and only refreshes the lastSlots, remoteSlots, remoteCarried and remoteDataSlots copies.
     */
    public void broadcastChanges() {
        for (int i = 0; i < slots.size(); i++) {
            ItemStack now = slots.get(i).getItem();
            if (!ItemStack.matches(lastSlots.get(i), now)) {
                ItemStack copy = now.copy();
                lastSlots.set(i, copy);
                for (ContainerListener l : containerListeners) l.slotChanged(this, i, copy);
            }
            synchronizeSlotToRemote(i, now);
        }
        synchronizeCarriedToRemote();
        for (int i = 0; i < dataSlots.size(); i++) {
            DataSlot d = dataSlots.get(i);
            int v = d.get();
            if (d.checkAndClearUpdateFlag()) for (ContainerListener l : containerListeners) l.dataChanged(this, i, v);
            synchronizeDataSlotToRemote(i, v);
        }
    }

    private void synchronizeSlotToRemote(int i, ItemStack now) {
        if (suppressRemoteUpdates || ItemStack.matches(remoteSlots.get(i), now)) return;
        ItemStack copy = now.copy();
        remoteSlots.set(i, copy);
        if (synchronizer != null) synchronizer.sendSlotChange(this, i, copy);
    }

    private void synchronizeDataSlotToRemote(int i, int v) {
        if (suppressRemoteUpdates || remoteDataSlots.get(i) == v) return;
        remoteDataSlots.set(i, v);
        if (synchronizer != null) synchronizer.sendDataChange(this, i, v);
    }

    private void synchronizeCarriedToRemote() {
        if (suppressRemoteUpdates || ItemStack.matches(getCarried(), remoteCarried)) return;
        remoteCarried = getCarried().copy();
        if (synchronizer != null) synchronizer.sendCarriedChange(this, remoteCarried);
    }

    public void setRemoteSlot(int slot, ItemStack stack) { remoteSlots.set(slot, stack.copy()); }

    public boolean clickMenuButton(Player player, int id) { return false; }

    public Slot getSlot(int index) { return slots.get(index); }

    public abstract ItemStack quickMoveStack(Player player, int index);

    /**
     * The game wraps doClick in a try block and rethrows any exception as a crash report that
     * names the container click. Here exceptions pass through unchanged.
     */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        doClick(slotId, button, clickType, player);
    }

    private void doClick(int slotId, int button, ClickType clickType, Player player) {
        Inventory inventory = player.getInventory();
        if (clickType == ClickType.QUICK_CRAFT) {
            int prevStatus = quickcraftStatus;
            quickcraftStatus = getQuickcraftHeader(button);
            if ((prevStatus != QUICKCRAFT_HEADER_CONTINUE || quickcraftStatus != QUICKCRAFT_HEADER_END) && prevStatus != quickcraftStatus) {
                resetQuickCraft();
            } else if (getCarried().isEmpty()) {
                resetQuickCraft();
            } else if (quickcraftStatus == QUICKCRAFT_HEADER_START) {
                quickcraftType = getQuickcraftType(button);
                if (isValidQuickcraftType(quickcraftType, player)) {
                    quickcraftStatus = QUICKCRAFT_HEADER_CONTINUE;
                    quickcraftSlots.clear();
                } else {
                    resetQuickCraft();
                }
            } else if (quickcraftStatus == QUICKCRAFT_HEADER_CONTINUE) {
                if (slotId < 0 || slotId >= slots.size()) return;
                Slot slot = slots.get(slotId);
                ItemStack carriedNow = getCarried();
                if (canItemQuickReplace(slot, carriedNow, true) && slot.mayPlace(carriedNow)
                        && (quickcraftType == QUICKCRAFT_TYPE_CLONE || carriedNow.getCount() > quickcraftSlots.size())
                        && canDragTo(slot)) {
                    quickcraftSlots.add(slot);
                }
            } else if (quickcraftStatus == QUICKCRAFT_HEADER_END) {
                if (!quickcraftSlots.isEmpty()) {
                    if (quickcraftSlots.size() == 1) {
                        int only = quickcraftSlots.iterator().next().index;
                        resetQuickCraft();
                        doClick(only, quickcraftType, ClickType.PICKUP, player);
                        return;
                    }
                    ItemStack source = getCarried().copy();
                    if (source.isEmpty()) { resetQuickCraft(); return; }
                    int remaining = getCarried().getCount();
                    for (Slot slot : quickcraftSlots) {
                        ItemStack carriedNow = getCarried();
                        if (slot != null && canItemQuickReplace(slot, carriedNow, true) && slot.mayPlace(carriedNow)
                                && (quickcraftType == QUICKCRAFT_TYPE_CLONE || carriedNow.getCount() >= quickcraftSlots.size())
                                && canDragTo(slot)) {
                            int already = slot.hasItem() ? slot.getItem().getCount() : 0;
                            int max = Math.min(source.getMaxStackSize(), slot.getMaxStackSize(source));
                            int place = Math.min(getQuickCraftPlaceCount(quickcraftSlots, quickcraftType, source) + already, max);
                            remaining -= place - already;
                            slot.setByPlayer(source.copyWithCount(place));
                        }
                    }
                    source.setCount(remaining);
                    setCarried(source);
                }
                resetQuickCraft();
            } else {
                resetQuickCraft();
            }
            return;
        }
        if (quickcraftStatus != 0) {
            resetQuickCraft();
            return;
        }
        if ((clickType == ClickType.PICKUP || clickType == ClickType.QUICK_MOVE) && (button == 0 || button == 1)) {
            ClickAction action = button == 0 ? ClickAction.PRIMARY : ClickAction.SECONDARY;
            if (slotId == SLOT_CLICKED_OUTSIDE) {
                if (!getCarried().isEmpty()) {
                    if (action == ClickAction.PRIMARY) {
                        player.drop(getCarried(), true);
                        setCarried(ItemStack.EMPTY);
                    } else {
                        player.drop(getCarried().split(1), true);
                    }
                }
            } else if (clickType == ClickType.QUICK_MOVE) {
                if (slotId < 0) return;
                Slot slot = slots.get(slotId);
                if (!slot.mayPickup(player)) return;
                ItemStack moved = quickMoveStack(player, slotId);
                while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) moved = quickMoveStack(player, slotId);
            } else {
                if (slotId < 0) return;
                Slot slot = slots.get(slotId);
                ItemStack here = slot.getItem();
                ItemStack held = getCarried();
                // The game first gives the carried and slot items a chance to override the click,
                // as bundles do, and only runs this placement logic when neither one handles it.
                // This stub skips that hook.
                if (here.isEmpty()) {
                    if (!held.isEmpty()) {
                        int n = action == ClickAction.PRIMARY ? held.getCount() : 1;
                        setCarried(slot.safeInsert(held, n));
                    }
                } else if (slot.mayPickup(player)) {
                    if (held.isEmpty()) {
                        int n = action == ClickAction.PRIMARY ? here.getCount() : (here.getCount() + 1) / 2;
                        slot.tryRemove(n, Integer.MAX_VALUE, player).ifPresent(taken -> {
                            setCarried(taken);
                            slot.onTake(player, taken);
                        });
                    } else if (slot.mayPlace(held)) {
                        if (ItemStack.isSameItemSameComponents(here, held)) {
                            int n = action == ClickAction.PRIMARY ? held.getCount() : 1;
                            setCarried(slot.safeInsert(held, n));
                        } else if (held.getCount() <= slot.getMaxStackSize(held)) {
                            setCarried(here);
                            slot.setByPlayer(held);
                        }
                    } else if (ItemStack.isSameItemSameComponents(here, held)) {
                        slot.tryRemove(here.getCount(), held.getMaxStackSize() - held.getCount(), player).ifPresent(taken -> {
                            held.grow(taken.getCount());
                            slot.onTake(player, taken);
                        });
                    }
                }
                slot.setChanged();
            }
        } else if (clickType == ClickType.SWAP && (button >= 0 && button < 9 || button == 40)) {
            if (slotId < 0) return;
            ItemStack invStack = inventory.getItem(button);
            Slot slot = slots.get(slotId);
            ItemStack here = slot.getItem();
            if (invStack.isEmpty() && here.isEmpty()) return;
            if (invStack.isEmpty()) {
                if (slot.mayPickup(player)) {
                    inventory.setItem(button, here);
                    slot.onSwapCraft(here.getCount());
                    slot.setByPlayer(ItemStack.EMPTY);
                    slot.onTake(player, here);
                }
            } else if (here.isEmpty()) {
                if (slot.mayPlace(invStack)) {
                    int max = slot.getMaxStackSize(invStack);
                    if (invStack.getCount() > max) {
                        slot.setByPlayer(invStack.split(max));
                    } else {
                        inventory.setItem(button, ItemStack.EMPTY);
                        slot.setByPlayer(invStack);
                    }
                }
            } else if (slot.mayPickup(player) && slot.mayPlace(invStack)) {
                int max = slot.getMaxStackSize(invStack);
                if (invStack.getCount() > max) {
                    slot.setByPlayer(invStack.split(max));
                    slot.onTake(player, here);
                    if (!inventory.add(here)) player.drop(here, true);
                } else {
                    inventory.setItem(button, here);
                    slot.setByPlayer(invStack);
                    slot.onTake(player, here);
                }
            }
        } else if (clickType == ClickType.CLONE && player.hasInfiniteMaterials() && getCarried().isEmpty() && slotId >= 0) {
            Slot slot = slots.get(slotId);
            if (slot.hasItem()) {
                ItemStack s = slot.getItem();
                setCarried(s.copyWithCount(s.getMaxStackSize()));
            }
        } else if (clickType == ClickType.THROW && getCarried().isEmpty() && slotId >= 0) {
            Slot slot = slots.get(slotId);
            int n = button == 0 ? 1 : slot.getItem().getCount();
            ItemStack thrown = slot.safeTake(n, Integer.MAX_VALUE, player);
            if (!thrown.isEmpty()) player.drop(thrown, true);
        } else if (clickType == ClickType.PICKUP_ALL && slotId >= 0) {
            Slot slot = slots.get(slotId);
            ItemStack held = getCarried();
            if (!held.isEmpty() && (!slot.hasItem() || !slot.mayPickup(player))) {
                int start = button == 0 ? 0 : slots.size() - 1;
                int step = button == 0 ? 1 : -1;
                for (int pass = 0; pass < 2; pass++) {
                    for (int i = start; i >= 0 && i < slots.size() && held.getCount() < held.getMaxStackSize(); i += step) {
                        Slot other = slots.get(i);
                        if (other.hasItem() && canItemQuickReplace(other, held, true) && other.mayPickup(player)
                                && canTakeItemForPickAll(held, other)) {
                            ItemStack s = other.getItem();
                            if (pass != 0 || s.getCount() != s.getMaxStackSize()) {
                                ItemStack taken = other.safeTake(s.getCount(), held.getMaxStackSize() - held.getCount(), player);
                                held.grow(taken.getCount());
                            }
                        }
                    }
                }
            }
        }
    }

    public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) { return true; }

    /**
     * The game acts here only for a server player and puts the carried stack back with
     * placeItemBackInInventory, dropping it if the player is dead or disconnected. This stub
     * instead checks for the client side, uses Inventory.add and does not check for disconnection.
     */
    public void removed(Player player) {
        if (!getCarried().isEmpty() && !player.level().isClientSide()) {
            ItemStack c = getCarried();
            setCarried(ItemStack.EMPTY);
            if (!player.isAlive() || !player.getInventory().add(c)) player.drop(c, false);
        }
    }

    /**
     * In the game, a dead or disconnected player gets every item dropped, and otherwise only a
     * server player gets items put back with placeItemBackInInventory. This stub tries
     * Inventory.add for every player and drops only what does not fit.
     */
    protected void clearContainer(Player player, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack s = container.removeItemNoUpdate(i);
            if (s.isEmpty()) continue;
            if (!player.isAlive() || !player.getInventory().add(s)) player.drop(s, false);
        }
    }

    public void slotsChanged(Container container) { broadcastChanges(); }

    public abstract boolean stillValid(Player player);

    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        int i = reverse ? end - 1 : start;
        if (stack.isStackable()) {
            while (!stack.isEmpty() && (reverse ? i >= start : i < end)) {
                Slot slot = slots.get(i);
                ItemStack here = slot.getItem();
                if (!here.isEmpty() && ItemStack.isSameItemSameComponents(stack, here)) {
                    int total = here.getCount() + stack.getCount();
                    int max = slot.getMaxStackSize(here);
                    if (total <= max) {
                        stack.setCount(0);
                        here.setCount(total);
                        slot.setChanged();
                        moved = true;
                    } else if (here.getCount() < max) {
                        stack.shrink(max - here.getCount());
                        here.setCount(max);
                        slot.setChanged();
                        moved = true;
                    }
                }
                i += reverse ? -1 : 1;
            }
        }
        if (!stack.isEmpty()) {
            i = reverse ? end - 1 : start;
            while (reverse ? i >= start : i < end) {
                Slot slot = slots.get(i);
                if (!slot.hasItem() && slot.mayPlace(stack)) {
                    int max = slot.getMaxStackSize(stack);
                    slot.setByPlayer(stack.split(Math.min(stack.getCount(), max)));
                    slot.setChanged();
                    moved = true;
                    break;
                }
                i += reverse ? -1 : 1;
            }
        }
        return moved;
    }

    public static int getQuickcraftType(int mask) { return mask >> 2 & 3; }
    public static int getQuickcraftHeader(int mask) { return mask & 3; }

    public static boolean isValidQuickcraftType(int type, Player player) {
        return type == QUICKCRAFT_TYPE_CHARITABLE || type == QUICKCRAFT_TYPE_GREEDY
                || type == QUICKCRAFT_TYPE_CLONE && player.hasInfiniteMaterials();
    }

    protected void resetQuickCraft() {
        quickcraftStatus = 0;
        quickcraftSlots.clear();
    }

    public static boolean canItemQuickReplace(@Nullable Slot slot, ItemStack stack, boolean allowOverflow) {
        boolean empty = slot == null || !slot.hasItem();
        if (!empty && ItemStack.isSameItemSameComponents(stack, slot.getItem())) {
            return slot.getItem().getCount() + (allowOverflow ? 0 : stack.getCount()) <= stack.getMaxStackSize();
        }
        return empty;
    }

    public static int getQuickCraftPlaceCount(Set<Slot> slots, int type, ItemStack stack) {
        return switch (type) {
            case QUICKCRAFT_TYPE_CHARITABLE -> (int) Math.floor((float) stack.getCount() / slots.size());
            case QUICKCRAFT_TYPE_GREEDY -> 1;
            case QUICKCRAFT_TYPE_CLONE -> stack.getMaxStackSize();
            default -> stack.getCount();
        };
    }

    public boolean canDragTo(Slot slot) { return true; }

    public static int getRedstoneSignalFromBlockEntity(@Nullable BlockEntity be) {
        return be instanceof Container c ? getRedstoneSignalFromContainer(c) : 0;
    }

    public static int getRedstoneSignalFromContainer(@Nullable Container container) {
        if (container == null) return 0;
        float sum = 0;
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack s = container.getItem(i);
            if (!s.isEmpty()) sum += (float) s.getCount() / container.getMaxStackSize(s);
        }
        sum /= container.getContainerSize();
        return sum <= 0 ? 0 : (int) Math.floor(sum * 14.0F) + 1;
    }

    public void setCarried(ItemStack stack) { this.carried = stack; }
    public ItemStack getCarried() { return carried; }

}
