/*
 * Registers the harvest feature's pieces: a persistent, network-synced item component holding a
 * resource location, a single-stack bucket item that leaves an empty bucket behind when used in
 * crafting, a special crafting recipe serializer, an integer data-sync key, and a pair of packets
 * with their handlers. Each registry gets holders whose values come from suppliers, and initialize
 * then calls registerAll on each registry in turn before wiring the network. The registry fields
 * are declared above the holders because static initializers run top to bottom, so each
 * createHolder call finds its registry already assigned.
 */
package com.sytenia.common.registry.init;

import com.blib.api.common.data_sync.v1.model.DataSyncKey;
import com.blib.api.common.network.v1.NetworkHandler;
import com.blib.api.common.network.v1.PacketDirection;
import com.blib.api.common.registry.v1.BLibBuiltInRegistries;
import com.blib.api.common.registry.v1.BLibHolder;
import com.blib.api.common.registry.v1.BLibRegistry;
import com.blib.api.common.registry.v1.impl.BLibNetworkRegistry;
import com.sytenia.Human;
import com.sytenia.HumanResources;
import com.sytenia.client.screen.HarvestWheelScreen;
import com.sytenia.common.gameplay.harvest.HarvestGenes;
import com.sytenia.common.gameplay.harvest.SubstanceBucketItem;
import com.sytenia.common.gameplay.harvest.SubstanceBucketUnpackRecipe;
import com.sytenia.common.network.packet.C2SHarvestPickPayload;
import com.sytenia.common.network.packet.S2COpenHarvestWheelPayload;
import com.just.codec.stream.impl.StreamCodecs;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;

public final class HumanHarvest {

    private static final BLibRegistry<DataComponentType<?>> COMPONENTS = Human.MOD.registries().create(BuiltInRegistries.DATA_COMPONENT_TYPE);
    private static final BLibRegistry<Item> ITEMS = Human.MOD.registries().create(BuiltInRegistries.ITEM);
    private static final BLibRegistry<RecipeSerializer<?>> RECIPE_SERIALIZERS = Human.MOD.registries().create(BuiltInRegistries.RECIPE_SERIALIZER);
    private static final BLibRegistry<DataSyncKey<?>> SYNC_KEYS = Human.MOD.registries().create(BLibBuiltInRegistries.DATA_SYNC_KEYS);
    /**
     * Packet directions and packet handlers go into two separate network registries, and
     * registerNetwork fills both with the same type and codec pairs.
     */
    private static final BLibNetworkRegistry DIRECTIONS = Human.MOD.registries().createNetworkRegistry();
    private static final BLibNetworkRegistry HANDLERS = Human.MOD.registries().createNetworkRegistry();

    /**
     * Saved with the item stack through ResourceLocation.CODEC and sent to clients through its
     * stream codec, so disk and network carry the same location value.
     */
    public static final BLibHolder<DataComponentType<ResourceLocation>> SUBSTANCE = COMPONENTS.createHolder(
            "substance",
            () -> DataComponentType.<ResourceLocation>builder()
                    .persistent(ResourceLocation.CODEC)
                    .networkSynchronized(ResourceLocation.STREAM_CODEC)
                    .build());
    /**
     * stacksTo(1) keeps each bucket alone in its slot, and craftRemainder(Items.BUCKET) leaves an
     * empty bucket in the grid when a recipe consumes one.
     */
    public static final BLibHolder<Item> SUBSTANCE_BUCKET = ITEMS.createHolder(
            "substance_bucket",
            () -> new SubstanceBucketItem(new Item.Properties().stacksTo(1).craftRemainder(Items.BUCKET)));
    /**
     * SimpleCraftingRecipeSerializer builds each recipe through SubstanceBucketUnpackRecipe::new,
     * so the recipe holds nothing beyond what that constructor receives.
     */
    public static final BLibHolder<SimpleCraftingRecipeSerializer<SubstanceBucketUnpackRecipe>> UNPACK_SERIALIZER = RECIPE_SERIALIZERS.createHolder(
            "substance_bucket_unpack",
            () -> new SimpleCraftingRecipeSerializer<>(SubstanceBucketUnpackRecipe::new));
    /**
     * An integer synced over the network with StreamCodecs.INT and built with 0; its id comes from
     * HumanResources.location using the same name as the holder.
     */
    public static final BLibHolder<DataSyncKey<Integer>> ENTITY_HARVEST_TOOLS = SYNC_KEYS.createHolder(
            "entity_harvest_tools",
            () -> new DataSyncKey.Builder<Integer>(HumanResources.location("entity_harvest_tools"))
                    .networkSynchronized(StreamCodecs.INT)
                    .build(0));

    private HumanHarvest() {}

    /**
     * Components are registered before items and the other registries, and the network is wired
     * last.
     */
    public static void initialize() {
        COMPONENTS.registerAll();
        ITEMS.registerAll();
        RECIPE_SERIALIZERS.registerAll();
        SYNC_KEYS.registerAll();
        registerNetwork();
    }

    private static void registerNetwork() {
        DIRECTIONS.registerPacketDirection(new PacketDirection.S2C<>(
                S2COpenHarvestWheelPayload.TYPE,
                S2COpenHarvestWheelPayload.CODEC));
        DIRECTIONS.registerPacketDirection(new PacketDirection.C2S<>(
                C2SHarvestPickPayload.TYPE,
                C2SHarvestPickPayload.CODEC));
        // On the client the open-wheel payload goes straight to HarvestWheelScreen.open; the
        // player argument is not used.
        HANDLERS.registerPacketHandler(new NetworkHandler.FromServer<>(
                S2COpenHarvestWheelPayload.TYPE,
                S2COpenHarvestWheelPayload.CODEC,
                (payload, player) -> HarvestWheelScreen.open(payload)));
        // Picks sent by the client are handled by HarvestGenes.handlePick.
        HANDLERS.registerPacketHandler(new NetworkHandler.FromClient<>(
                C2SHarvestPickPayload.TYPE,
                C2SHarvestPickPayload.CODEC,
                HarvestGenes::handlePick));
    }
}
