package com.sytenia.common.gameplay.gene.reader;

import com.sytenia.common.gameplay.component.SyringeContents;
import com.sytenia.common.gameplay.gene.discovery.GeneDiscoveries;
import com.sytenia.common.gameplay.item.SyringeItem;
import com.sytenia.common.registry.init.HumanDataComponents;
import com.sytenia.common.registry.init.HumanGeneReader;
import com.sytenia.common.registry.init.item.HumanItems;

import java.util.Locale;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GeneReaderMenu extends AbstractContainerMenu {

    /**
     * Slot indices follow the addSlot order: 0-26 main inventory, 27-35 hotbar, 36 the sample
     * slot. quickMoveStack depends on these ranges, so adding or reordering slots must keep them.
     */
    public static final int SYRINGE_SLOT = 36;
    /** {@link #clickMenuButton} id for emptying the seated syringe. */
    public static final int BUTTON_CLEAR_SAMPLE = 0;
    /** Rename cap — {@link #setLabel} truncates anything longer. */
    public static final int MAX_LABEL = 20;
    // A single item, but a real container handles the slot rules and item drops.
    private final Container syringe = new SimpleContainer(1) {
        @Override
        public void setChanged() {
            super.setChanged();
            // Runs on every change to the sample slot, including the clear button and setLabel, so
            // onSyringeChanged must tolerate being called repeatedly for the same syringe.
            GeneReaderMenu.this.onSyringeChanged();
        }
    };

    private final Player player;

    /**
     * Hotbar slot of the reader that opened this menu, or -1 for an offhand reader.
     */
    private final int lockedHotbarSlot;

    public GeneReaderMenu(int containerId, Inventory playerInventory) {
        super(HumanGeneReader.MENU.get(), containerId);
        this.player = playerInventory.player;
        // The main hand is checked first, so a reader in both hands locks the hotbar slot and the
        // offhand one is ignored.
        lockedHotbarSlot = playerInventory.getSelected().is(HumanItems.GENE_READER.get()) ? playerInventory.selected : -1;

        // Player inventory, matching the reader texture's slot frame (11,218) + three rows + hotbar.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(playerInventory, 9 + col + row * 9, 11 + col * 18, 218 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            // The opening reader's hotbar slot refuses pickup and placement, so it cannot be moved
            // out while the menu is open. This keeps stillValid true and keeps the history lookup
            // in onSyringeChanged pointing at it.
            boolean locked = col == lockedHotbarSlot;
            addSlot(new Slot(playerInventory, col, 11 + col * 18, 276) {
                @Override
                public boolean mayPickup(@NotNull Player serverPlayer) {
                    return !locked && super.mayPickup(serverPlayer);
                }

                @Override
                public boolean mayPlace(@NotNull ItemStack stack) {
                    return !locked && super.mayPlace(stack);
                }
            });
        }

        // The sample slot (x187,y220 in the texture).
        addSlot(new Slot(this.syringe, 0, 187, 220) {
            @Override
            public boolean mayPlace(@NotNull ItemStack stack) {
                return stack.is(HumanItems.SYRINGE.get());
            }

            @Override
            public int getMaxStackSize() {
                return 1;
            }
        });
    }

    public int lockedHotbarSlot() {
        return lockedHotbarSlot;
    }

    public ItemStack syringe() {
        return syringe.getItem(0);
    }

    @Override
    public boolean stillValid(@NotNull Player player) {
        return player.getMainHandItem().is(HumanItems.GENE_READER.get())
                || player.getOffhandItem().is(HumanItems.GENE_READER.get());
    }

    @Override
    public @NotNull ItemStack quickMoveStack(@NotNull Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack result = stack.copy();
        if (index == SYRINGE_SLOT) {
            // With reverse set, the syringe fills from slot 35 downward, so it goes to the hotbar
            // before the main inventory.
            if (!moveItemStackTo(stack, 0, 36, true)) {
                return ItemStack.EMPTY;
            }
        } else if (stack.is(HumanItems.SYRINGE.get()) && !slots.get(SYRINGE_SLOT).hasItem()) {
            if (!moveItemStackTo(stack, SYRINGE_SLOT, SYRINGE_SLOT + 1, false)) {
                return ItemStack.EMPTY;
            }
        } else if (index < 27) {
            if (!moveItemStackTo(stack, 27, 36, false)) {
                return ItemStack.EMPTY;
            }
        } else if (!moveItemStackTo(stack, 0, 27, false)) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return result;
    }

    @Override
    public boolean clickMenuButton(@NotNull Player player, int id) {
        // Empty the seated syringe in place.
        if (id == BUTTON_CLEAR_SAMPLE && !syringe().isEmpty()) {
            SyringeItem.emptySyringe(syringe());
            syringe.setChanged();
            broadcastChanges();
            return true;
        }
        return false;
    }

    /**
     * Renames the seated syringe, capped at {@link #MAX_LABEL}. A blank label removes the custom name.
     */
    public void setLabel(String label) {
        ItemStack stack = syringe();
        if (stack.isEmpty()) {
            return;
        }
        // Stripping happens before truncation, so spaces don't use up the cap. A 25-character
        // label keeps its first 20; an all-space label clears the name.
        String clean = label == null ? "" : label.strip();
        if (clean.length() > MAX_LABEL) {
            clean = clean.substring(0, MAX_LABEL);
        }
        if (clean.isEmpty()) {
            stack.remove(DataComponents.CUSTOM_NAME);
        } else {
            stack.set(DataComponents.CUSTOM_NAME, Component.literal(clean));
        }
        syringe.setChanged();
        broadcastChanges();
    }

    // Server side only: tags a filled sample and records it on the reader.
    private void onSyringeChanged() {
        // Client copies of the menu return here, so stamping and history only happen on the
        // server.
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return;
        }
        ItemStack stack = syringe();
        SyringeContents contents = stack.get(HumanDataComponents.SYRINGE_CONTENTS.get());
        if (stack.isEmpty() || contents == null || contents.geneBonusDataEntries().isEmpty()) {
            return;
        }
        // First time a sample is seen: stamp a sample ID, and use it as the name unless one is set.
        if (SyringeItem.sampleIdOf(stack) == null) {
            String sampleId = sampleName(serverPlayer, SyringeItem.donorOf(stack));
            SyringeItem.setSampleId(stack, sampleId);
            if (!stack.has(DataComponents.CUSTOM_NAME)) {
                stack.set(DataComponents.CUSTOM_NAME, Component.literal(sampleId));
            }
        }
        // Append to the reader's history; the reader is found by the locked slot, else the offhand.
        ItemStack reader = lockedHotbarSlot >= 0
                ? player.getInventory().getItem(lockedHotbarSlot)
                : player.getOffhandItem();
        if (reader.is(HumanItems.GENE_READER.get())) {
            ReaderHistory.record(reader, stack);
            // An offhand reader isn't one of this menu's slots, so sync the player's inventory menu.
            if (lockedHotbarSlot < 0) {
                serverPlayer.inventoryMenu.broadcastChanges();
            }
        }
    }

    /**
     * Builds the sample ID "SAMPLE-<donor>-<number>" from the donor and the player's sample counter,
     * shortening the donor part to fit the 20-char cap.
     */
    private static String sampleName(ServerPlayer player, @Nullable String donorId) {
        String donor;
        if (donorId == null) {
            donor = "UNKNOWN";
        } else if ("avp_human:spliced".equals(donorId)) {
            donor = "SPLICED";
        } else {
            ResourceLocation id = ResourceLocation.tryParse(donorId);
            // A namespaced donor keeps only its path, so "minecraft:cow" becomes "COW". An
            // unparseable ID is uppercased whole.
            donor = (id == null ? donorId : id.getPath()).toUpperCase(Locale.ROOT);
        }
        String suffix = String.valueOf(GeneDiscoveries.nextSample(player, donor));
        String prefix = "SAMPLE-";
        // The room left for the donor is 20 minus the prefix, the dash and the counter. With
        // counter 12 it is 20-7-1-2=10, so "ZOMBIE_VILLAGER" becomes "SAMPLE-ZOMBIE_VIL-12",
        // exactly 20.
        int maxDonor = 20 - prefix.length() - 1 - suffix.length();
        if (donor.length() > maxDonor) {
            // At least one donor character is always kept, so a counter of 12 or more digits makes
            // the ID longer than 20.
            donor = donor.substring(0, Math.max(1, maxDonor));
        }
        return prefix + donor + "-" + suffix;
    }

    @Override
    public void removed(@NotNull Player player) {
        super.removed(player);
        // The syringe container belongs to this menu, so on close its item goes back to the player
        // or is dropped rather than lost.
        clearContainer(player, syringe);
    }
}
