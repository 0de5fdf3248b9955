/*
 * Uses the colonist spawn egg on a stone floor the way a player would, then places a geology table
 * near the new colonist. It ticks the server so the colonist can take the table as its
 * workstation. It then checks that the colonist holds the geologist profession and wears the hard
 * hat. Its trades must be the geologist's, with the licence trade after them. Removing the table
 * must undo all of it after more ticks.
 */
package com.sytenia.common.gameplay.entity.living.human.colonist;

import com.sytenia.common.gameplay.geologist.GeologistProfession;
import com.sytenia.common.registry.init.HumanFabrication;
import com.sytenia.common.registry.init.HumanGeologist;
import com.sytenia.common.registry.init.item.HumanSpawnEggItems;

import java.util.List;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Colonists (and the spawn eggs): a colonist from its egg claims a geology table and works as a geologist. */
class ColonistTest {

    /** A stone floor to stand on. */
    private static BlockPos floor(ServerLevel level, int x, int z) {
        // Unlike the floor helpers in the marine tests, this one returns the stone block itself at
        // y 63, not the standing position above it.
        BlockPos ground = new BlockPos(x, 63, z);
        // A 13 by 13 layer of stone centred on (x, 63, z).
        for (BlockPos pos : BlockPos.betweenClosed(ground.offset(-6, 0, -6), ground.offset(6, 0, 6))) {
            level.setBlock(pos, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        }
        return ground;
    }

    /**
     * Puts the egg in the main hand and uses it on the top face of the ground block. It then
     * returns every entity of the given class within two blocks of that block.
     */
    private static <T extends Entity> List<T> useEgg(ServerLevel level, ServerPlayer player, ItemStack egg, BlockPos ground, Class<T> type) {
        player.setItemInHand(InteractionHand.MAIN_HAND, egg);
        egg.getItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(ground), Direction.UP, ground, false)));
        // The search takes any matching entity in the box, so the caller's check for exactly one
        // relies on no other colonist standing in the area.
        return level.getEntities(EntityTypeTest.forClass(type), new AABB(ground).inflate(2), e -> true);
    }

    @Test
    void colonistFromItsEggClaimsAGeologyTableAndLosesItWhenBroken() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        ServerPlayer player = StandInStart.player();
        BlockPos ground = floor(level, -600, 600);

        List<ColonistEntity> colonists = useEgg(level, player, new ItemStack(HumanSpawnEggItems.COLONIST_SPAWN_EGG.get()), ground, ColonistEntity.class);
        assertEquals(1, colonists.size());
        ColonistEntity colonist = colonists.get(0);
        assertNull(colonist.getProfession(), "colonists are born without a profession");

        // The table stands on the floor at y 64, three blocks east of where the egg was used.
        BlockPos table = ground.above().east(3);
        level.setBlock(table, HumanGeologist.TABLE.get().defaultBlockState(), Block.UPDATE_ALL);
        // 130 ticks give the colonist time to find the table and claim it.
        server.runTicks(130);

        assertSame(GeologistProfession.INSTANCE, colonist.getProfession());
        assertEquals(table, colonist.getWorkstationPos());
        assertSame(HumanGeologist.HARD_HAT.get(), colonist.getItemBySlot(EquipmentSlot.HEAD).getItem());
        var offers = colonist.getOffers();
        // Index 6 holds the geode trade; the licence is checked at the end of the list.
        assertEquals(HumanGeologist.GEODE.get(), offers.get(6).getResult().getItem());
        assertSame(HumanFabrication.WY_FACTION_LICENSE.get(), offers.get(offers.size() - 1).getResult().getItem(),
                "the W-Y licence comes after the profession's own trades");

        // Setting the table's block to air removes the workstation, and another 130 ticks let the
        // colonist notice it.
        level.setBlock(table, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        server.runTicks(130);
        assertNull(colonist.getProfession(), "a broken workstation takes the profession away");
        assertTrue(colonist.getItemBySlot(EquipmentSlot.HEAD).isEmpty());
        colonist.discard();
    }
}
