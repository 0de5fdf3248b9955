/*
 * Tests harvest genes: a bucket used on a cow with milkable, milk and slime genes opens the
 * client's harvest wheel, a pick sent to the server turns the bucket into a slime substance
 * bucket, and crafting that bucket alone gives nine slime balls. A player with the milkable gene
 * fills an empty bucket used in the air. Setups sit at x 1800, and after each test the player's
 * pitch is set back to level.
 */
package com.sytenia.common.gameplay.harvest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytenia.Human;
import com.sytenia.PlayerGoesBack;
import com.sytenia.client.screen.HarvestWheelScreen;
import com.sytenia.common.gameplay.entity.manager.GeneMap;
import com.sytenia.common.gameplay.gene.GeneOperationType;
import com.sytenia.common.gameplay.gene.Genes;
import com.sytenia.common.model.GeneCarrier;
import com.sytenia.common.network.packet.C2SHarvestPickPayload;

import java.util.List;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** Harvest genes, from the start. */
@ExtendWith(PlayerGoesBack.KeepingItsLook.class)
class HarvestGenesTest {

    /**
     * Every setup sits on this x column.
     */
    private static final int X = 1800;

    @AfterEach
    void lookLevel() {
        StandInStart.player().setXRot(0);
    }

    /**
     * Reaches an entity's active gene map through its manager; every entity passed here is cast to
     * GeneCarrier.
     */
    private static GeneMap genes(Entity entity) {
        return ((GeneCarrier) entity).getOrCreateGeneManager().getGeneContainer().getActiveGeneMap();
    }

    private static Cow cow(ServerLevel level, int z) {
        // Lays a 7 by 7 stone floor at y 63 centred on x 1800 and z, then spawns the cow at the
        // centre block above it.
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(X - 3, 63, z - 3), new BlockPos(X + 3, 63, z + 3))) {
            level.setBlock(pos, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        }
        Cow cow = EntityType.COW.create(level);
        cow.moveTo(X + 0.5, 64, z + 0.5, 0, 0);
        level.addFreshEntity(cow);
        return cow;
    }

    /** A bucket on a cow with two substance genes opens the wheel; the pick gives a slime bucket, which crafts into nine slime balls. */
    @Test
    void bucketOnAGeneCowOpensTheWheelAndThePickedSubstanceUnpacks() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        ServerPlayer player = StandInStart.player();
        // The client joins the server only when it has no player yet, so the wheel screen can open
        // on it.
        if (Minecraft.getInstance().player == null) Minecraft.getInstance().joinServer(server, player);
        Cow cow = cow(level, 0);
        player.teleportTo(X + 0.5, 64, 2.5);
        // Each of the three genes is added additively at 1.
        for (var gene : List.of(Genes.MILKABLE, Genes.MILK, Genes.SLIME)) {
            genes(cow).add(gene.id(), GeneOperationType.ADDITIVE, 1);
        }
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BUCKET));

        cow.interact(player, InteractionHand.MAIN_HAND);
        // Ticks the client once before checking its screen, then clears the screen.
        Minecraft.getInstance().tick();
        assertTrue(Minecraft.getInstance().screen instanceof HarvestWheelScreen);
        Minecraft.getInstance().setScreen(null);

        // Sends a pick for the bucket tool on this cow; afterwards the main hand holds a bucket
        // whose substance is the slime ball.
        Human.MOD.networking().sendToServer(new C2SHarvestPickPayload(cow.getId(), HarvestGenes.Tool.BUCKET.ordinal(), 1, 0));
        ItemStack bucket = player.getMainHandItem();
        assertEquals(Items.SLIME_BALL, SubstanceBucketItem.substanceOf(bucket));
        // Looks up the crafting recipe for the bucket alone in a 1 by 1 grid and assembles it; the
        // result is compared by toString because ItemStack does not override equals.
        ItemStack unpacked = level.getRecipeManager()
                .getRecipeFor(RecipeType.CRAFTING, CraftingInput.of(1, 1, List.of(bucket)), level).orElseThrow()
                .value().assemble(CraftingInput.of(1, 1, List.of(bucket)), level.registryAccess());
        assertEquals(new ItemStack(Items.SLIME_BALL, 9).toString(), unpacked.toString());
        // Removes the cow so it does not stay in the level.
        cow.discard();
    }

    /** A player with the milkable gene fills an empty bucket used in the air (MixinBucketItem_SelfMilking). */
    @Test
    void milkablePlayerMilksThemself() {
        MinecraftServer server = StandInStart.boot();
        ServerPlayer player = StandInStart.player();
        // The player is placed high up at y 200 looking straight up, pitch -90, before using the
        // bucket.
        player.teleportTo(X + 0.5, 200, 40.5);
        player.setXRot(-90);
        genes(player).add(Genes.MILKABLE.id(), GeneOperationType.ADDITIVE, 1);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BUCKET));

        // The game puts the stack that use returns into the hand.
        player.setItemInHand(InteractionHand.MAIN_HAND,
                player.getMainHandItem().use(player.level(), player, InteractionHand.MAIN_HAND).getObject());

        // The hand must now hold a milk bucket; the genes and inventory are cleared afterwards.
        assertTrue(player.getMainHandItem().is(Items.MILK_BUCKET));
        genes(player).clear();
        player.getInventory().clearContent();
    }
}
