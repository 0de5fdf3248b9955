// Stand-in for Minecraft 1.21.1's ArmorStand: only what this project calls.
package net.minecraft.world.entity.decoration;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Holds two hand and four armor stacks; a click with an empty hand on a slot takes its stack, with an item puts it on. */
public class ArmorStand extends LivingEntity {
    private final NonNullList<ItemStack> handItems = NonNullList.withSize(2, ItemStack.EMPTY);
    private final NonNullList<ItemStack> armorItems = NonNullList.withSize(4, ItemStack.EMPTY);
    private boolean invisible;
    private boolean noBasePlate;
    private boolean showArms;
    private boolean small;
    private boolean marker;

    public ArmorStand(EntityType<? extends ArmorStand> type, Level level) {
        super(type, level);
    }

    @Override
    public Iterable<ItemStack> getArmorSlots() { return armorItems; }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot.getType()) {
            case HAND -> handItems.get(slot.getIndex());
            case HUMANOID_ARMOR -> armorItems.get(slot.getIndex());
            default -> ItemStack.EMPTY;
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot.getType()) {
            case HAND -> handItems.set(slot.getIndex(), stack);
            case HUMANOID_ARMOR -> armorItems.set(slot.getIndex(), stack);
            default -> {}
        }
    }

    @Override
    public InteractionResult interactAt(Player player, Vec3 at, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        // Minecraft also passes for a held name tag, and answers SUCCESS, not PASS, to a
        // spectator.
        if (marker || player.isSpectator()) return InteractionResult.PASS;
        // Minecraft answers CONSUME on the client.
        if (level().isClientSide) return InteractionResult.SUCCESS;
        EquipmentSlot slot = held.isEmpty() ? clickedSlot(at) : getEquipmentSlotForItem(held);
        ItemStack worn = getItemBySlot(slot);
        if (held.isEmpty() && worn.isEmpty()) return InteractionResult.PASS;
        // The whole held stack is swapped in, even by a creative player; Minecraft places one
        // item, keeps the creative stack, and refuses disabled slots and hand slots while arms are
        // hidden.
        player.setItemInHand(hand, worn.copy());
        setItemSlot(slot, held.copy());
        return InteractionResult.SUCCESS;
    }

    private EquipmentSlot clickedSlot(Vec3 at) {
        double y = at.y / (getScale() * (small ? 0.5F : 1.0F));
        if (y >= 0.1 && y < 0.55 && hasItemInSlot(EquipmentSlot.FEET)) return EquipmentSlot.FEET;
        if (y >= 0.9 && y < 1.6 && hasItemInSlot(EquipmentSlot.CHEST)) return EquipmentSlot.CHEST;
        if (y >= 0.4 && y < 1.2 && hasItemInSlot(EquipmentSlot.LEGS)) return EquipmentSlot.LEGS;
        if (y >= 1.6 && hasItemInSlot(EquipmentSlot.HEAD)) return EquipmentSlot.HEAD;
        return hasItemInSlot(EquipmentSlot.MAINHAND) || !hasItemInSlot(EquipmentSlot.OFFHAND) ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
    }

    @Override
    public boolean isInvisible() { return invisible || super.isInvisible(); }

    @Override
    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
        super.setInvisible(invisible);
    }

    public void setNoBasePlate(boolean noBasePlate) { this.noBasePlate = noBasePlate; }

    @Override
    public boolean isPushable() { return false; }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        ListTag armor = new ListTag();
        for (ItemStack stack : armorItems) armor.add(stack.isEmpty() ? new CompoundTag() : stack.save(registryAccess()));
        tag.put("ArmorItems", armor);
        ListTag hands = new ListTag();
        for (ItemStack stack : handItems) hands.add(stack.isEmpty() ? new CompoundTag() : stack.save(registryAccess()));
        tag.put("HandItems", hands);
        tag.putBoolean("Invisible", invisible);
        tag.putBoolean("Small", small);
        tag.putBoolean("ShowArms", showArms);
        tag.putBoolean("NoBasePlate", noBasePlate);
        // Pose and disabled slots are not saved or read here, unlike Minecraft.
        if (marker) tag.putBoolean("Marker", true);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        ListTag armor = tag.getList("ArmorItems", Tag.TAG_COMPOUND);
        for (int i = 0; i < armorItems.size() && i < armor.size(); i++) armorItems.set(i, ItemStack.parseOptional(registryAccess(), armor.getCompound(i)));
        ListTag hands = tag.getList("HandItems", Tag.TAG_COMPOUND);
        for (int i = 0; i < handItems.size() && i < hands.size(); i++) handItems.set(i, ItemStack.parseOptional(registryAccess(), hands.getCompound(i)));
        setInvisible(tag.getBoolean("Invisible"));
        small = tag.getBoolean("Small");
        showArms = tag.getBoolean("ShowArms");
        noBasePlate = tag.getBoolean("NoBasePlate");
        marker = tag.getBoolean("Marker");
    }
}
