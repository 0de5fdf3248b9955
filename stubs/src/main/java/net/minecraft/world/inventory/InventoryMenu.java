// Stand-in for Minecraft 1.21.1's InventoryMenu: only what this project calls.
package net.minecraft.world.inventory;

import com.mojang.datafixers.util.Pair;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;

public class InventoryMenu extends RecipeBookMenu<CraftingInput, CraftingRecipe> {
    public static final int RESULT_SLOT = 0;
    public static final ResourceLocation BLOCK_ATLAS = ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");
    public static final ResourceLocation EMPTY_ARMOR_SLOT_HELMET = ResourceLocation.withDefaultNamespace("item/empty_armor_slot_helmet");
    public static final ResourceLocation EMPTY_ARMOR_SLOT_CHESTPLATE = ResourceLocation.withDefaultNamespace("item/empty_armor_slot_chestplate");
    public static final ResourceLocation EMPTY_ARMOR_SLOT_LEGGINGS = ResourceLocation.withDefaultNamespace("item/empty_armor_slot_leggings");
    public static final ResourceLocation EMPTY_ARMOR_SLOT_BOOTS = ResourceLocation.withDefaultNamespace("item/empty_armor_slot_boots");
    public static final ResourceLocation EMPTY_ARMOR_SLOT_SHIELD = ResourceLocation.withDefaultNamespace("item/empty_armor_slot_shield");
    private static final EquipmentSlot[] SLOT_IDS = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
    private static final ResourceLocation[] ICONS = {EMPTY_ARMOR_SLOT_HELMET, EMPTY_ARMOR_SLOT_CHESTPLATE, EMPTY_ARMOR_SLOT_LEGGINGS, EMPTY_ARMOR_SLOT_BOOTS};

    private final CraftingContainer craftSlots = new TransientCraftingContainer(this, 2, 2);
    private final ResultContainer resultSlots = new ResultContainer();
    public final boolean active;
    private final Player owner;

    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, 0);
        this.active = active;
        this.owner = owner;
        addSlot(new ResultSlot(inventory.player, craftSlots, resultSlots, 0, 154, 28));
        for (int r = 0; r < 2; r++)
            for (int c = 0; c < 2; c++) addSlot(new Slot(craftSlots, c + r * 2, 98 + c * 18, 18 + r * 18));
        for (int i = 0; i < 4; i++)
            addSlot(new ArmorSlot(inventory, owner, SLOT_IDS[i], 39 - i, 8, 8 + i * 18, ICONS[i]));
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 9; c++) addSlot(new Slot(inventory, c + (r + 1) * 9, 8 + c * 18, 84 + r * 18));
        for (int c = 0; c < 9; c++) addSlot(new Slot(inventory, c, 8 + c * 18, 142));
        // Unlike Minecraft, whose offhand slot tells the owner about the equip change when a
        // player sets it, this slot only overrides the empty icon.
        addSlot(new Slot(inventory, 40, 77, 62) {
            @Override
            public Pair<ResourceLocation, ResourceLocation> getNoItemIcon() {
                return Pair.of(BLOCK_ATLAS, EMPTY_ARMOR_SLOT_SHIELD);
            }
        });
    }

    @Override
    public void slotsChanged(Container container) {
        CraftingMenu.slotChangedCraftingGrid(this, owner.level(), owner, craftSlots, resultSlots);
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        resultSlots.clearContent();
        if (!player.level().isClientSide()) clearContainer(player, craftSlots);
    }

    @Override public boolean stillValid(Player player) { return true; }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack result = ItemStack.EMPTY;
        Slot slot = slots.get(index);
        if (slot.hasItem()) {
            ItemStack s = slot.getItem();
            result = s.copy();
            EquipmentSlot eq = player.getEquipmentSlotForItem(result);
            if (index == 0) {
                if (!moveItemStackTo(s, 9, 45, true)) return ItemStack.EMPTY;
                slot.onQuickCraft(s, result);
            } else if (index >= 1 && index < 5) {
                if (!moveItemStackTo(s, 9, 45, false)) return ItemStack.EMPTY;
            } else if (index >= 5 && index < 9) {
                if (!moveItemStackTo(s, 9, 45, false)) return ItemStack.EMPTY;
            } else if (eq.getType() == EquipmentSlot.Type.HUMANOID_ARMOR && !slots.get(8 - eq.getIndex()).hasItem()) {
                int i = 8 - eq.getIndex();
                if (!moveItemStackTo(s, i, i + 1, false)) return ItemStack.EMPTY;
            } else if (eq == EquipmentSlot.OFFHAND && !slots.get(45).hasItem()) {
                if (!moveItemStackTo(s, 45, 46, false)) return ItemStack.EMPTY;
            } else if (index >= 9 && index < 36) {
                if (!moveItemStackTo(s, 36, 45, false)) return ItemStack.EMPTY;
            } else if (index >= 36 && index < 45) {
                if (!moveItemStackTo(s, 9, 36, false)) return ItemStack.EMPTY;
            } else if (!moveItemStackTo(s, 9, 45, false)) {
                return ItemStack.EMPTY;
            }
            if (s.isEmpty()) slot.setByPlayer(ItemStack.EMPTY, result);
            else slot.setChanged();
            if (s.getCount() == result.getCount()) return ItemStack.EMPTY;
            slot.onTake(player, s);
            if (index == 0) player.drop(s, false);
        }
        return result;
    }

    @Override public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) { return slot.container != resultSlots; }
    @Override public void clearCraftingContent() { resultSlots.clearContent(); craftSlots.clearContent(); }
    @Override public boolean recipeMatches(RecipeHolder<CraftingRecipe> recipe) { return recipe.value().matches(craftSlots.asCraftInput(), owner.level()); }
    @Override public int getResultSlotIndex() { return 0; }
    @Override public int getGridWidth() { return craftSlots.getWidth(); }
    @Override public int getGridHeight() { return craftSlots.getHeight(); }
    @Override public int getSize() { return 5; }
    @Override public RecipeBookType getRecipeBookType() { return RecipeBookType.CRAFTING; }
    @Override public boolean shouldMoveToInventory(int slot) { return slot != getResultSlotIndex(); }
}
