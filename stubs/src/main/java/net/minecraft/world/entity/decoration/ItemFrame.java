// Stand-in for Minecraft 1.21.1's ItemFrame: only what this project calls.
package net.minecraft.world.entity.decoration;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class ItemFrame extends HangingEntity {
    private ItemStack item = ItemStack.EMPTY;
    private int rotation;
    private boolean fixed;

    public ItemFrame(EntityType<? extends ItemFrame> type, Level level) {
        super(type, level);
    }

    public void setItem(ItemStack stack) { this.item = stack.copyWithCount(stack.isEmpty() ? 0 : 1); }

    public void setRotation(int rotation) { this.rotation = Math.floorMod(rotation, 8); }

    @Override
    public boolean survives() { return fixed || super.survives(); }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // A fixed frame takes no damage at all here; Minecraft still lets creative players and
        // damage that bypasses invulnerability break it.
        if (fixed) return false;
        // Explosions only knock the item out here; in Minecraft they break the frame.
        if (!item.isEmpty() && !level().isClientSide && !isInvulnerableTo(source)) {
            spawnAtLocation(item.copy());
            setItem(ItemStack.EMPTY);
            return true;
        }
        return super.hurt(source, amount);
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        if (fixed) return InteractionResult.PASS;
        // Minecraft answers PASS here when frame and hand are both empty.
        if (level().isClientSide) return InteractionResult.SUCCESS;
        if (item.isEmpty()) {
            if (!held.isEmpty()) {
                setItem(held);
                if (!player.getAbilities().instabuild) held.shrink(1);
            }
        } else {
            setRotation(rotation + 1);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public void dropItem(@Nullable Entity breaker) {
        if (fixed) return;
        if (breaker instanceof Player player && player.getAbilities().instabuild) return;
        spawnAtLocation(getFrameItemStack());
        if (!item.isEmpty()) spawnAtLocation(item.copy());
        setItem(ItemStack.EMPTY);
    }

    protected ItemStack getFrameItemStack() { return new ItemStack(Items.ITEM_FRAME); }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        if (!item.isEmpty()) tag.put("Item", item.save(registryAccess()));
        tag.putByte("ItemRotation", (byte) rotation);
        tag.putBoolean("Fixed", fixed);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        item = tag.contains("Item", Tag.TAG_COMPOUND) ? ItemStack.parseOptional(registryAccess(), tag.getCompound("Item")) : ItemStack.EMPTY;
        rotation = tag.getByte("ItemRotation");
        fixed = tag.getBoolean("Fixed");
    }
}
