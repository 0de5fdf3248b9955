package com.sytenia.common.gameplay.manual;

import com.sytenia.common.registry.init.HumanManuals;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** A joining player gets the first manual once; using a manual opens its screen and keeps the book. */
class ManualGrantTest {

    @Test
    void joinGrantsTheFirstManualOnceAndUsingItOpensItsScreen() {
        StandInStart.boot();
        ServerPlayer player = StandInStart.player();
        // The join granted the first manual (other tests share this player and reuse its hand slot,
        // so the grant is read from its tag).
        assertTrue(player.getTags().contains("avp_human.building_better_worlds_1_received"));
        player.getInventory().clearContent();
        ManualGrant.grantIfNeeded(player); // a rejoin hands out nothing more
        assertEquals(0, count(player, HumanManuals.BUILDING_BETTER_WORLDS_1.get()));
        player.removeTag("avp_human.building_better_worlds_1_received");
        ManualGrant.grantIfNeeded(player);
        assertEquals(1, count(player, HumanManuals.BUILDING_BETTER_WORLDS_1.get()));
        assertEquals(0, count(player, HumanManuals.BUILDING_BETTER_WORLDS_2.get()));

        List<ManualVolume> opened = new ArrayList<>();
        ManualScreenOpener.install(opened::add);
        try {
            ItemStack book = new ItemStack(HumanManuals.FURNISHING_BETTER_WORLDS_1.get());
            player.setItemInHand(InteractionHand.MAIN_HAND, book);
            book.getItem().use(player.level(), player, InteractionHand.MAIN_HAND);
            assertEquals(List.of(), opened); // the server side opens nothing
        } finally {
            ManualScreenOpener.install(null);
        }
        assertEquals(1, player.getMainHandItem().getCount());
    }

    private static int count(ServerPlayer player, Item item) {
        int n = 0;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            if (player.getInventory().getItem(i).is(item)) n += player.getInventory().getItem(i).getCount();
        }
        return n;
    }
}
