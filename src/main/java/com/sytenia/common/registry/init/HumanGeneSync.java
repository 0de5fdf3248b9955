/*
 * Packs four gene properties of a living entity into one network-synchronized Integer and unpacks
 * them on any side. refresh() reads the active GeneMap and the advanced-gene state and builds the
 * flags. It writes them to the entity's DataContainer only when they differ. flags() reads the
 * stored value back, and the static decoders split it into two fractions and two booleans.
 */
package com.sytenia.common.registry.init;

import com.blib.api.common.data_sync.v1.DataContainer;
import com.blib.api.common.data_sync.v1.model.DataSyncKey;
import com.blib.api.common.data_sync.v1.model.DataUser;
import com.blib.api.common.registry.v1.BLibBuiltInRegistries;
import com.blib.api.common.registry.v1.BLibHolder;
import com.blib.api.common.registry.v1.BLibRegistry;
import com.sytenia.Human;
import com.sytenia.HumanResources;
import com.sytenia.common.gameplay.entity.manager.GeneContainer;
import com.sytenia.common.gameplay.entity.manager.GeneMap;
import com.sytenia.common.gameplay.gene.AdvancedGenes;
import com.sytenia.common.gameplay.gene.Genes;
import com.just.codec.stream.impl.StreamCodecs;

import java.util.Objects;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * Network-synchronized entity data holding a packed set of gene flags.
 */
public final class HumanGeneSync
{
    public static final String KEY_ID = "avp_human:entity_gene_flags";

    private static final BLibRegistry<DataSyncKey<?>> SYNC_KEYS = Human.MOD.registries()
            .create(BLibBuiltInRegistries.DATA_SYNC_KEYS);

    // Packed: bits 0-6 cold-blooded %, bits 7-13 stealth %, bit 14 climbing, bit 15 echolocation.
    public static final BLibHolder<DataSyncKey<Integer>> ENTITY_GENE_FLAGS = SYNC_KEYS.createHolder(
            "entity_gene_flags", () -> new DataSyncKey.Builder<Integer>(HumanResources.location("entity_gene_flags"))
                    .networkSynchronized(StreamCodecs.INT)
                    .build(0));

    /**
     * 1 << 14 = 16384 and 1 << 15 = 32768, just above the two 7-bit percentage fields.
     */
    private static final int CLIMBING_BIT = 1 << 14;
    private static final int ECHOLOCATION_BIT = 1 << 15;


    private HumanGeneSync() {}


    public static void initialize() {
        // Must run before any refresh() or flags() call, since both call ENTITY_GENE_FLAGS.get().
        SYNC_KEYS.registerAll();
    }

    /** Computes the gene flags of a living entity and pushes them on change. */
    public static void refresh(LivingEntity entity, GeneContainer container, AdvancedGenes.State advanced) {
        GeneMap map = container.getActiveGeneMap();
        // Example: cold-blooded 0.456 rounds to 46 and stealth 0.3 gives 30 << 7 = 3840, so flags
        // = 3886. With climbing active this becomes 3886 | 16384 = 20270.
        int flags = percent(map.getValue(Genes.COLD_BLOODED)) | (percent(map.getValue(Genes.STEALTH)) << 7);
        if (advanced.isActive(Genes.CLIMBING)) {
            flags |= CLIMBING_BIT;
        }
        if (advanced.isActive(Genes.ECHOLOCATION)) {
            flags |= ECHOLOCATION_BIT;
        }

        @SuppressWarnings("unchecked")
        var key = (DataSyncKey<Integer>) (DataSyncKey<?>) ENTITY_GENE_FLAGS.get();
        // The entity must implement DataUser, otherwise this cast throws ClassCastException.
        DataContainer data = ((DataUser) entity).getDataContainer();
        // Objects.equals treats a still-null stored value as different from the boxed flags, so
        // the first refresh always writes.
        if (!Objects.equals(data.get(key), flags)) {
            data.set(key, flags);
        }
    }

    /** The gene flags of any entity (0 while nothing is synchronized). */
    public static int flags(Entity entity) {
        @SuppressWarnings("unchecked")
        var key = (DataSyncKey<Integer>) (DataSyncKey<?>) ENTITY_GENE_FLAGS.get();
        Integer value = ((DataUser) entity).getDataContainer().get(key);
        return value == null ? 0 : value;
    }

    public static double coldBlooded(int flags) {
        // 0x7F masks the low 7 bits. From 20270, 20270 mod 128 = 46 gives 0.46.
        return (flags & 0x7F) / 100.0;
    }

    public static double stealth(int flags) {
        // Shifting right by 7 then masking gives the stealth field. From 20270, 20270 >> 7 = 158,
        // and 158 & 0x7F = 30 gives 0.30.
        return ((flags >> 7) & 0x7F) / 100.0;
    }

    public static boolean climbing(int flags) {
        return (flags & CLIMBING_BIT) != 0;
    }

    public static boolean echolocation(int flags) {
        return (flags & ECHOLOCATION_BIT) != 0;
    }

    private static int percent(double value) {
        // Math.round yields a long, which clamp narrows to an int in 0..100 so it always fits 7
        // bits. For example 1.3 becomes 100, -0.2 becomes 0, and NaN rounds to 0.
        return Math.clamp(Math.round(value * 100.0), 0, 100);
    }
}
