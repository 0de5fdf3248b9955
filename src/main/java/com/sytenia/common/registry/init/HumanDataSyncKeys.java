package com.sytenia.common.registry.init;

import com.blib.api.common.data_sync.v1.model.DataSyncKey;
import com.blib.api.common.registry.v1.BLibBuiltInRegistries;
import com.blib.api.common.registry.v1.BLibHolder;
import com.blib.api.common.registry.v1.BLibRegistry;
import com.sytenia.Human;
import com.sytenia.HumanResources;
import com.sytenia.common.gameplay.item.CaptureCordTether;
import com.just.codec.stream.impl.StreamCodecs;

/**
 * BLib data sync keys that the mod keeps on entities.
 */
public final class HumanDataSyncKeys {

    private static final BLibRegistry<DataSyncKey<?>> SYNC_KEYS = Human.MOD.registries()
            .create(BLibBuiltInRegistries.DATA_SYNC_KEYS);

    /** Entity id of the player holding a mob on a capture cord, or NO_HOLDER; synced so clients draw the rope. */
    public static final BLibHolder<DataSyncKey<Integer>> ENTITY_CAPTURE_CORD_HOLDER = SYNC_KEYS.createHolder(
            "entity_capture_cord_holder",
            () -> new DataSyncKey.Builder<Integer>(HumanResources.location("entity_capture_cord_holder"))
                    .networkSynchronized(StreamCodecs.INT)
                    .build(CaptureCordTether.NO_HOLDER));

    private HumanDataSyncKeys() {}

    public static void initialize() {
        SYNC_KEYS.registerAll();
    }
}
