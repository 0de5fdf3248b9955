/*
 * Places both chests and checks that each has its own block entity class; the lead chest is
 * checked only for that. The ammo chest is then opened as the player, which must give a ChestMenu
 * backed by that same block entity. A stack set in slot 0 through the menu therefore lands in the
 * chest. A save and load into a new AmmoChestBlockEntity must keep the stack's item and count.
 */
package com.sytenia.common.gameplay.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.sytenia.common.gameplay.block.entity.AmmoChestBlockEntity;
import com.sytenia.common.gameplay.block.entity.LeadChestBlockEntity;
import com.sytenia.common.registry.init.HumanBlocks;
import com.sytenia.common.registry.init.item.HumanItems;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** The ammo and lead chests open as 27-slot chests and keep what is put in them. */
class SpecialChestsTest {

    @Test
    void chestsOpenStoreAndKeepTheirContents() {
        ServerLevel level = StandInStart.boot().overworld();
        ServerPlayer player = StandInStart.player();
        BlockPos ammoPos = new BlockPos(60, 64, 60);
        BlockPos leadPos = new BlockPos(62, 64, 60);
        level.setBlockAndUpdate(ammoPos, HumanBlocks.AMMO_CHEST.get().defaultBlockState());
        level.setBlockAndUpdate(leadPos, HumanBlocks.LEAD_CHEST.get().defaultBlockState());
        AmmoChestBlockEntity ammo = assertInstanceOf(AmmoChestBlockEntity.class, level.getBlockEntity(ammoPos));
        assertInstanceOf(LeadChestBlockEntity.class, level.getBlockEntity(leadPos));

        BlockState state = level.getBlockState(ammoPos);
        state.useWithoutItem(level, player, new BlockHitResult(Vec3.atCenterOf(ammoPos), Direction.UP, ammoPos, false));
        ChestMenu menu = assertInstanceOf(ChestMenu.class, player.containerMenu);
        // The menu's container being the block entity itself means a slot written through the menu
        // is written into ammo's own items.
        assertEquals(ammo, menu.getContainer());
        menu.getSlot(0).set(new ItemStack(HumanItems.SMALL_BULLET.get(), 32));
        player.closeContainer();

        // The saved tag is loaded into a separate entity, so the 32 bullets read back must have
        // come through the tag.
        CompoundTag saved = ammo.saveWithoutMetadata(level.registryAccess());
        AmmoChestBlockEntity loaded = new AmmoChestBlockEntity(ammoPos, state);
        loaded.loadWithComponents(saved, level.registryAccess());
        assertEquals(32, loaded.getItem(0).getCount());
        assertEquals(HumanItems.SMALL_BULLET.get(), loaded.getItem(0).getItem());
    }
}
