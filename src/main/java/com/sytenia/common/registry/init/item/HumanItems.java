package com.sytenia.common.registry.init.item;

import com.blib.api.common.registry.v1.BLibHolder;
import com.blib.api.common.registry.v1.BLibRegistry;
import com.sytenia.Human;
import com.sytenia.common.gameplay.item.canister.UniversalCanisterItem;
import com.sytenia.common.registry.init.HumanDataComponents;
import com.sytenia.common.registry.init.HumanFluids;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluid;

/**
 * The mod's own items that no themed registry class holds.
 */
public final class HumanItems {

    private static final BLibRegistry<Item> ITEMS = Human.MOD.registries().create(BuiltInRegistries.ITEM);

    // --- Canisters and buckets (part pipes/fluids) ---
    /** The universal canister: up to eight buckets of one fluid in its FLUID_CONTENT component. */
    public static final BLibHolder<Item> CANISTER = ITEMS.createHolder("canister",
        () -> new UniversalCanisterItem(new Item.Properties().stacksTo(16)));
    /** Milk by the cow-load: CANISTER_CAPACITY counts the units, one from the first milking. */
    public static final BLibHolder<Item> MILK_CANISTER = ITEMS.createHolder("milk_canister",
        () -> new Item(new Item.Properties().stacksTo(1).craftRemainder(CANISTER.get())
            .component(HumanDataComponents.CANISTER_CAPACITY.get(), 1)));
    public static final BLibHolder<Item> POWDER_SNOW_CANISTER = ITEMS.createHolder("powder_snow_canister",
        () -> new Item(new Item.Properties().stacksTo(1).craftRemainder(CANISTER.get())));
    public static final BLibHolder<Item> LATEX_BUCKET = bucket("latex_bucket", HumanFluids.LATEX::get);
    public static final BLibHolder<Item> HONEY_BUCKET = bucket("honey_bucket", HumanFluids.HONEY::get);
    public static final BLibHolder<Item> CRYOFLUID_BUCKET = bucket("cryofluid_bucket", HumanFluids.CRYOFLUID::get);

    private static BLibHolder<Item> bucket(String path, java.util.function.Supplier<Fluid> fluid) {
        return ITEMS.createHolder(path, () -> new BucketItem(fluid.get(), new Item.Properties().craftRemainder(Items.BUCKET).stacksTo(1)));
    }

    private HumanItems() {}

    public static void initialize() {
        ITEMS.registerAll();
    }
}
