// Stand-in for Minecraft 1.21.1's GiveGiftToHero: only what this project calls.
package net.minecraft.world.entity.ai.behavior;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.level.storage.loot.LootTable;

import java.util.HashMap;
import java.util.Map;

/** Only the profession-to-gift-table map that the project reaches through an accessor. */
public class GiveGiftToHero {
    private static final Map<VillagerProfession, ResourceKey<LootTable>> GIFTS = new HashMap<>();

    static {
        for (VillagerProfession profession : new VillagerProfession[]{VillagerProfession.ARMORER, VillagerProfession.BUTCHER,
                VillagerProfession.CARTOGRAPHER, VillagerProfession.CLERIC, VillagerProfession.FARMER, VillagerProfession.FISHERMAN,
                VillagerProfession.FLETCHER, VillagerProfession.LEATHERWORKER, VillagerProfession.LIBRARIAN, VillagerProfession.MASON,
                VillagerProfession.SHEPHERD, VillagerProfession.TOOLSMITH, VillagerProfession.WEAPONSMITH}) {
            GIFTS.put(profession, ResourceKey.create(Registries.LOOT_TABLE,
                    ResourceLocation.withDefaultNamespace("gameplay/hero_of_the_village/" + profession.name() + "_gift")));
        }
    }
}
