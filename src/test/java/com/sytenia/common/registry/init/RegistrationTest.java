/*
 * Boots a server with StandInStart, then checks that holders from the registry init classes
 * resolve to the exact objects the game registries hold under the avp_human namespace. It then
 * sets one of those blocks in the overworld and checks that it drops its own item.
 */
package com.sytenia.common.registry.init;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytenia.common.registry.init.block.CoreBlocks;
import com.sytenia.common.registry.init.block.HumanIndustrialGlassBlocks;
import com.sytenia.common.registry.init.block.HumanTitaniumBlocks;
import com.sytenia.common.registry.init.item.HumanBlockItems;
import com.sytenia.common.registry.init.item.block.HumanTitaniumBlockItems;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

/** The registry init classes run from the start, and their blocks place and drop. */
class RegistrationTest {

    @Test
    void blocksAndItemsAreRegisteredAndABlockPlacesAndDropsItself() {
        MinecraftServer server = StandInStart.boot();
        // assertSame checks identity, so the holder must return the very instance registered as
        // avp_human:titanium_block, not merely an equal one.
        assertSame(HumanTitaniumBlocks.TITANIUM_BLOCK.get(),
            BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("avp_human", "titanium_block")));
        // The holder field is TITANIUM_TRAP_DOOR but the registered path is titanium_trapdoor, so
        // a rename on either side breaks this lookup.
        assertSame(HumanTitaniumBlockItems.TITANIUM_TRAP_DOOR.get(),
            BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("avp_human", "titanium_trapdoor")));
        // The colour map is keyed by DyeColor, and its RED entry must be the block registered as
        // red_industrial_glass.
        assertSame(HumanIndustrialGlassBlocks.DYE_COLOR_TO_INDUSTRIAL_GLASS.get(DyeColor.RED).get(),
            BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("avp_human", "red_industrial_glass")));

        ServerLevel level = server.overworld();
        BlockPos pos = new BlockPos(3, 64, 3);
        BlockState state = CoreBlocks.KELP_BLOCK.get().defaultBlockState();
        // setBlock returns true only when the state at the position actually changed; UPDATE_ALL
        // notifies neighbours and clients.
        assertTrue(level.setBlock(pos, state, Block.UPDATE_ALL));
        assertSame(state, level.getBlockState(pos));
        // Passing null as the block entity computes drops from the block's loot table without any
        // tool or breaker.
        var drops = Block.getDrops(state, level, pos, null);
        assertEquals(1, drops.size());
        // isSameItem compares only the item, so the stack's count and components are not checked;
        // the expected item comes from HumanBlockItems, not from the block itself.
        assertTrue(ItemStack.isSameItem(new ItemStack(HumanBlockItems.KELP_BLOCK.get()), drops.get(0)));
    }
}
