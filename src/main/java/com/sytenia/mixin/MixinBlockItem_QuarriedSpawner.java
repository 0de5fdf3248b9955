package com.sytenia.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Lets a spawner item marked as quarried load its stored block entity data into the placed spawner on the server. Unmarked items take the vanilla path untouched. */
@Mixin(BlockItem.class)
public class MixinBlockItem_QuarriedSpawner {

    @Unique
    private static final String QUARRIED = "avp_human_quarried";

    /**
     * The full descriptor pins the static overload taking level, player, position and stack.
     */
    @Inject(method = "updateCustomBlockEntityTag(Lnet/minecraft/world/level/Level;Lnet/minecraft/world/entity/player/Player;Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/item/ItemStack;)Z", at = @At("HEAD"), cancellable = true)
    private static void avp_human$quarriedSpawner(Level level, @Nullable Player player, BlockPos blockPos, ItemStack stack, CallbackInfoReturnable<Boolean> callback) {
        // Server only; client-side placement always takes the vanilla path.
        if (level.isClientSide() || level.getServer() == null) {
            return;
        }
        CustomData marker = stack.get(DataComponents.CUSTOM_DATA);
        CustomData data = stack.get(DataComponents.BLOCK_ENTITY_DATA);
        // Needs both the marker flag and stored data; a missing or false flag leaves vanilla
        // handling.
        if (marker == null || data == null || !marker.copyTag().getBoolean(QUARRIED)) {
            return;
        }
        // Creative players can set item data freely, so only operators among them skip vanilla.
        if (player != null && player.isCreative() && !player.canUseGameMasterBlocks()) {
            return;
        }
        // Not cancelled when the placed block isn't a spawner, so vanilla then handles the data.
        if (level.getBlockEntity(blockPos) instanceof SpawnerBlockEntity spawner) {
            // Setting a return value cancels vanilla's own copy, which restricts spawner data to
            // operators.
            callback.setReturnValue(data.loadInto(spawner, level.registryAccess()));
        }
    }
}
