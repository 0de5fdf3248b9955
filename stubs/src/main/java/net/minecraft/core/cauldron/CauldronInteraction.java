// Stand-in for Minecraft 1.21.1's CauldronInteraction: only what this project calls.
package net.minecraft.core.cauldron;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import java.util.LinkedHashMap;
import java.util.Map;

@FunctionalInterface
public interface CauldronInteraction {
    Map<String, InteractionMap> INTERACTIONS = new LinkedHashMap<>();
    InteractionMap EMPTY = newInteractionMap("empty");
    InteractionMap WATER = newInteractionMap("water");
    InteractionMap LAVA = newInteractionMap("lava");
    InteractionMap POWDER_SNOW = newInteractionMap("powder_snow");

    ItemInteractionResult interact(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, ItemStack stack);

    static InteractionMap newInteractionMap(String name) {
        // A plain map: an unregistered item gives null here, unlike the game, whose map returns a
        // pass-to-default-block-interaction handler.
        InteractionMap m = new InteractionMap(name, new LinkedHashMap<>());
        INTERACTIONS.put(name, m);
        return m;
    }

    record InteractionMap(String name, Map<Item, CauldronInteraction> map) {}
}
