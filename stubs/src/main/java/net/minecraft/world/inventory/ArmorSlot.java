// Stand-in for Minecraft 1.21.1's ArmorSlot: only what this project calls.
package net.minecraft.world.inventory;

import com.mojang.datafixers.util.Pair;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

class ArmorSlot extends Slot {
    private final LivingEntity owner;
    private final EquipmentSlot slot;
    @Nullable private final ResourceLocation emptyIcon;

    public ArmorSlot(Container container, LivingEntity owner, EquipmentSlot slot, int index, int x, int y, @Nullable ResourceLocation emptyIcon) {
        super(container, index, x, y);
        this.owner = owner;
        this.slot = slot;
        this.emptyIcon = emptyIcon;
    }

    @Override public int getMaxStackSize() { return 1; }
    @Override public boolean mayPlace(ItemStack stack) { return slot == owner.getEquipmentSlotForItem(stack); }

    @Override
    public boolean mayPickup(Player player) {
        // Unlike Minecraft, this stub never blocks removal of armor that prevents armor change,
        // such as binding-cursed armor, for non-creative players.
        return super.mayPickup(player);
    }

    @Override
    public Pair<ResourceLocation, ResourceLocation> getNoItemIcon() {
        return emptyIcon != null ? Pair.of(InventoryMenu.BLOCK_ATLAS, emptyIcon) : super.getNoItemIcon();
    }
}
