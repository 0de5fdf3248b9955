/*
 * Registers the mod's guns in their own item registry. Each item is built through the platform
 * factory from HumanServices when its holder's supplier runs, not when this class loads. gun maps
 * a GunConfig to a holder whose path is config.name(). initialize loads the class and then calls
 * registerAll.
 */
package com.sytenia.common.registry.init.item;

import com.blib.api.common.registry.v1.BLibHolder;
import com.blib.api.common.registry.v1.BLibRegistry;
import com.sytenia.Human;
import com.sytenia.common.gameplay.item.gun.GunConfig;
import com.sytenia.common.gameplay.item.gun.GunData;
import com.sytenia.service.HumanServices;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;

/**
 * The mod's guns, each built by the loader's {@link com.sytenia.service.HumanFactoryService} from its
 * config in {@link GunData}.
 */
public final class HumanGunItems {

    private static final BLibRegistry<Item> ITEMS = Human.MOD.registries().create(BuiltInRegistries.ITEM);

    public static final BLibHolder<Item> M41A_PULSE_RIFLE = gun(GunData.M41A_PULSE_RIFLE);
    public static final BLibHolder<Item> M42A3_SNIPER_RIFLE = gun(GunData.M42A3_SNIPER_RIFLE);
    public static final BLibHolder<Item> F903WE_RIFLE = gun(GunData.F903WE_RIFLE);
    public static final BLibHolder<Item> CHEM_THROWER = gun(GunData.CHEM_THROWER);
    /**
     * Takes its path from GunData like the others, but uses a separate factory method that takes
     * no GunConfig.
     */
    public static final BLibHolder<Item> OLD_PAINLESS = ITEMS.createHolder(GunData.OLD_PAINLESS.name(),
            () -> HumanServices.factory().createOldPainlessSupplier().get());

    private HumanGunItems() {}

    private static BLibHolder<Item> gun(GunConfig config) {
        // factory() and createGunSupplier(config) are called anew on each supplier call, and get()
        // is applied at once, so each call yields the item from a supplier made for this config.
        return ITEMS.createHolder(config.name(), () -> HumanServices.factory().createGunSupplier(config).get());
    }

    public static void initialize() {
        ITEMS.registerAll();
    }
}
