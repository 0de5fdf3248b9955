/*
 * Checks that ids in the old avp namespace resolve to the matching avp_human registrations when an
 * item stack, a block state and an entity are read from tags. A made-up avp block id must still
 * come back as air, so only ids that have a match are renamed.
 */
package com.sytenia.common.data.fixer.migration;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytenia.common.registry.init.HumanEntityTypes;
import com.sytenia.common.registry.init.block.CoreBlocks;
import com.sytenia.common.registry.init.item.HumanItems;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** A save of the older AVP mod (ids avp:...) loads with the avp_human items, blocks and entities. */
class HumanDataMigrationsTest {

    @Test
    void oldAvpIdsLoadAsHumanIds() {
        MinecraftServer server = StandInStart.boot();
        CompoundTag stack = new CompoundTag();
        stack.putString("id", "avp:dog_tag");
        stack.putInt("count", 1);
        // The stack is parsed through the server's registry access, the same path a saved
        // inventory takes.
        ItemStack loaded = ItemStack.parseOptional(server.registryAccess(), stack);
        assertTrue(loaded.is(HumanItems.DOG_TAG.get()));

        CompoundTag state = new CompoundTag();
        state.putString("Name", "avp:trinitite_block");
        // The block-state tag is read with only a Name entry, so the default state of the renamed
        // block is expected.
        assertSame(CoreBlocks.TRINITITE_BLOCK.get(), NbtUtils.readBlockState(BuiltInRegistries.BLOCK.asLookup(), state).getBlock());

        // Only the old namespace is renamed: an id no version registered stays unknown.
        state.putString("Name", "avp:no_such_block");
        // readBlockState gives air for an unknown name, so air here shows the rename invents no
        // block for an unmatched avp id.
        assertSame(Blocks.AIR, NbtUtils.readBlockState(BuiltInRegistries.BLOCK.asLookup(), state).getBlock());
    }

    @Test
    void oldAvpEntityIdLoadsAsTheHumanEntity() {
        MinecraftServer server = StandInStart.boot();
        CompoundTag marine = new CompoundTag();
        marine.putString("id", "avp:marine");
        // orElseThrow fails the test outright if the old id yields no entity at all.
        assertSame(HumanEntityTypes.MARINE.get(), EntityType.create(marine, server.overworld()).orElseThrow().getType());
    }
}
