package com.sytenia.common.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sytenia.common.gameplay.harvest.HarvestGenes;
import com.sytenia.common.gameplay.harvest.HarvestProducts;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/**
 * The harvest_products listener reads data/<ns>/harvest_products at the server's data load (the test data
 * under src/test/resources: pig.json gives pigs string for shears; bad.json names an unknown item and is skipped,
 * although its higher priority would win).
 */
class HarvestProductsReloadListenerTest {

    @Test
    void shearProductComesFromTheDataFileAndABadFileIsSkipped() {
        StandInStart.boot();
        HarvestProducts.Product product = HarvestProducts.productFor(EntityType.PIG, HarvestGenes.Tool.SHEARS);
        assertEquals(Items.STRING, product.item());
        assertEquals(2, product.min());
        assertEquals(3, product.max());
        assertEquals(1, HarvestProducts.rules().stream().filter(r -> r.file().getNamespace().equals("avp_human_test")).count());
    }
}
