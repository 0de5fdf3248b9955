/*
 * Decides whether a creature type fits a tank by turning its entity type into a required side
 * length in whole blocks. requiredLength builds the type's registry id and looks it up in LENGTHS,
 * which build fills once when the class loads. If the id is missing, it uses a width-based
 * estimate. It then scales the length by 1.5 and rounds up, and fits compares that result with a
 * caller-supplied longest side. After class initialization no state is written, so every call is a
 * lookup plus arithmetic.
 */
package com.sytenia.common.gameplay.aquarium;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;

/**
 * Tank length, in blocks, needed per creature. Creature lengths come from a
 * table keyed by entity id; types not in the table fall back to the entity
 * width × 0.65.
 */
public final class AquariumSizes {

    /** Longest tank side. */
    public static final int LONGEST_TANK = 7;

    /** Entity id ("hybrid_aquatic:carp") → creature length in blocks. */
    private static final Map<String, Float> LENGTHS = build();

    /**
     * The private constructor keeps the class from being instantiated, since all of its members
     * are static.
     */
    private AquariumSizes() {
    }

    /**
     * Tank side length, in whole blocks, the creature needs: its length × 1.5,
     * rounded up, at least 1.
     */
    public static int requiredLength(EntityType<?> type) {
        // The key is rendered as namespace:path so it can be compared with the string keys in
        // LENGTHS; an entry only applies when the id matches a key exactly.
        String id = BuiltInRegistries.ENTITY_TYPE.getKey(type).toString();
        // Fallback example: an unlisted type of width 0.9 gives 0.585, then 0.8775 after scaling,
        // which rounds up to 1. A width of 0 gives ceil(-0.0001), which is 0, so the max with 1
        // keeps the result at 1.
        float inTank = LENGTHS.containsKey(id) ? LENGTHS.get(id) : type.getWidth() * 0.65f;
        // The small epsilon keeps exact whole values from rounding up.
        return Math.max(1, (int) Math.ceil(inTank * 1.5f - 0.0001f));
    }

    /** Whether the creature fits a tank with the given longest side. */
    public static boolean fits(EntityType<?> type, int longestSide) {
        // The check is inclusive, so a creature that needs 7 fits a tank whose longest side is
        // exactly 7. Any side shorter than the rounded requirement rejects it.
        return requiredLength(type) <= longestSide;
    }

    /**
     * Returns a new HashMap of creature lengths in blocks. Each value is later multiplied by 1.5
     * and rounded up to get the tank side the creature needs.
     */
    private static Map<String, Float> build() {
        Map<String, Float> m = new HashMap<>();
        m.put("hybrid_aquatic:african_butterflyfish", 0.53f);
        m.put("hybrid_aquatic:anglerfish", 0.56f);
        m.put("hybrid_aquatic:argonaut", 3.6f);
        m.put("hybrid_aquatic:arrow_squid", 1.1f);
        m.put("hybrid_aquatic:barracuda", 2.36f);
        m.put("hybrid_aquatic:barrel_jellyfish", 0.49f);
        m.put("hybrid_aquatic:barreleye", 0.35f);
        m.put("hybrid_aquatic:basking_shark", 3.68f);
        m.put("hybrid_aquatic:beakling", 1.18f);
        m.put("hybrid_aquatic:betta", 0.4f);
        m.put("hybrid_aquatic:big_red_jellyfish", 0.85f);
        m.put("hybrid_aquatic:blobfish", 1.14f);
        m.put("hybrid_aquatic:blowfish", 0.45f);
        m.put("hybrid_aquatic:blue_jellyfish", 0.45f);
        m.put("hybrid_aquatic:box_jellyfish", 0.16f);
        m.put("hybrid_aquatic:boxfish", 0.36f);
        m.put("hybrid_aquatic:bull_shark", 3.15f);
        // Carp: 0.69 × 1.5 = 1.035, and rounding up gives a requirement of 2, so even a small
        // creature just over two thirds of a block needs a two-block side.
        m.put("hybrid_aquatic:carp", 0.69f);
        m.put("hybrid_aquatic:cepheidae_jellyfish", 0.49f);
        m.put("hybrid_aquatic:cichlid", 0.57f);
        m.put("hybrid_aquatic:clownfish", 0.39f);
        m.put("hybrid_aquatic:coconut_crab", 0.43f);
        m.put("hybrid_aquatic:coelacanth", 1.26f);
        // Colossal squid: 4.51 × 1.5 = 6.765, which rounds up to 7, the largest requirement that
        // still fits a 7-long side.
        m.put("hybrid_aquatic:colossal_squid", 4.51f);
        m.put("hybrid_aquatic:comb_jelly", 0.37f);
        m.put("hybrid_aquatic:corydora", 0.57f);
        m.put("hybrid_aquatic:cosmic_jellyfish", 0.28f);
        m.put("hybrid_aquatic:crayfish", 0.43f);
        m.put("hybrid_aquatic:crown_jellyfish", 0.71f);
        m.put("hybrid_aquatic:cuttlefish", 0.69f);
        m.put("hybrid_aquatic:damselfish", 0.33f);
        m.put("hybrid_aquatic:danio", 0.28f);
        m.put("hybrid_aquatic:decorator_crab", 0.67f);
        m.put("hybrid_aquatic:discus", 0.31f);
        m.put("hybrid_aquatic:dragonfish", 1.12f);
        m.put("hybrid_aquatic:dugong", 3.33f);
        m.put("hybrid_aquatic:dungeness_crab", 0.3f);
        m.put("hybrid_aquatic:fangtooth", 0.57f);
        m.put("hybrid_aquatic:fiddler_crab", 0.26f);
        m.put("hybrid_aquatic:firefly_squid", 0.73f);
        m.put("hybrid_aquatic:firework_jellyfish", 0.49f);
        m.put("hybrid_aquatic:flashlight_fish", 0.37f);
        m.put("hybrid_aquatic:flower_crab", 0.43f);
        m.put("hybrid_aquatic:flying_fish", 0.51f);
        m.put("hybrid_aquatic:frilled_shark", 1.62f);
        m.put("hybrid_aquatic:garden_eel", 0.28f);
        m.put("hybrid_aquatic:ghost_crab", 0.35f);
        m.put("hybrid_aquatic:giant_isopod", 0.61f);
        // Giant squid: 5.53 × 1.5 = 8.295, which rounds up to 9, so fits returns false for any
        // longest side below 9.
        m.put("hybrid_aquatic:giant_squid", 5.53f);
        m.put("hybrid_aquatic:goblin_shark", 2.89f);
        m.put("hybrid_aquatic:golden_dorado", 1.54f);
        m.put("hybrid_aquatic:goldfish", 0.65f);
        m.put("hybrid_aquatic:gourami", 0.37f);
        m.put("hybrid_aquatic:great_white_shark", 2.96f);
        m.put("hybrid_aquatic:hagfish", 0.77f);
        m.put("hybrid_aquatic:hammerhead_shark", 1.93f);
        m.put("hybrid_aquatic:hatchetfish", 0.49f);
        m.put("hybrid_aquatic:hermit_crab", 0.33f);
        m.put("hybrid_aquatic:herring", 0.59f);
        m.put("hybrid_aquatic:horseshoe_crab", 0.47f);
        m.put("hybrid_aquatic:hound_shark", 1.72f);
        m.put("hybrid_aquatic:john_dory", 0.53f);
        m.put("hybrid_aquatic:lantern_shark", 1.12f);
        m.put("hybrid_aquatic:lightfoot_crab", 0.43f);
        m.put("hybrid_aquatic:lionfish", 0.65f);
        m.put("hybrid_aquatic:lions_mane_jellyfish", 2.44f);
        m.put("hybrid_aquatic:lobster", 0.58f);
        m.put("hybrid_aquatic:mackerel", 0.57f);
        m.put("hybrid_aquatic:mahi", 1.37f);
        m.put("hybrid_aquatic:manatee", 3.49f);
        m.put("hybrid_aquatic:manta_ray", 2.76f);
        m.put("hybrid_aquatic:mauve_stinger", 0.24f);
        m.put("hybrid_aquatic:moon_jellyfish", 0.2f);
        m.put("hybrid_aquatic:moray_eel", 1.26f);
        m.put("hybrid_aquatic:nautilus", 0.57f);
        m.put("hybrid_aquatic:needlefish", 1.02f);
        m.put("hybrid_aquatic:nomura_jellyfish", 1.38f);
        m.put("hybrid_aquatic:oarfish", 3.66f);
        m.put("hybrid_aquatic:ocean_sunfish", 2.23f);
        m.put("hybrid_aquatic:octopus", 0.73f);
        m.put("hybrid_aquatic:opah", 0.87f);
        // Orca: 4.27 × 1.5 = 6.405, which rounds up to 7.
        m.put("hybrid_aquatic:orca", 4.27f);
        m.put("hybrid_aquatic:otter", 0.83f);
        m.put("hybrid_aquatic:parrotfish", 0.65f);
        m.put("hybrid_aquatic:pearlfish", 0.45f);
        m.put("hybrid_aquatic:piranha", 0.36f);
        m.put("hybrid_aquatic:pleco", 1.54f);
        m.put("hybrid_aquatic:pupfish", 0.39f);
        m.put("hybrid_aquatic:ratfish", 0.77f);
        m.put("hybrid_aquatic:rockfish", 0.55f);
        m.put("hybrid_aquatic:sand_tiger_shark", 2.7f);
        m.put("hybrid_aquatic:scalyfoot_snail", 0.61f);
        m.put("hybrid_aquatic:sea_angel", 0.37f);
        m.put("hybrid_aquatic:sea_bass", 0.69f);
        m.put("hybrid_aquatic:sea_cucumber", 0.57f);
        m.put("hybrid_aquatic:sea_nettle", 0.57f);
        m.put("hybrid_aquatic:sea_slug", 0.49f);
        m.put("hybrid_aquatic:sea_urchin", 0.57f);
        m.put("hybrid_aquatic:seadragon", 0.63f);
        // Seahorse: 0.2 × 1.5 = 0.3, which rounds up to the minimum of 1.
        m.put("hybrid_aquatic:seahorse", 0.2f);
        m.put("hybrid_aquatic:shiner", 1.02f);
        m.put("hybrid_aquatic:shrimp", 0.41f);
        m.put("hybrid_aquatic:sixgill_shark", 3.17f);
        m.put("hybrid_aquatic:sleeper_shark", 3.13f);
        m.put("hybrid_aquatic:slickhead", 1.79f);
        m.put("hybrid_aquatic:snailfish", 0.53f);
        m.put("hybrid_aquatic:spider_crab", 0.8f);
        m.put("hybrid_aquatic:squirrelfish", 0.33f);
        m.put("hybrid_aquatic:starfish", 0.4f);
        m.put("hybrid_aquatic:stingray", 0.65f);
        m.put("hybrid_aquatic:stonefish", 0.49f);
        m.put("hybrid_aquatic:sunfish", 0.65f);
        m.put("hybrid_aquatic:surgeonfish", 0.53f);
        m.put("hybrid_aquatic:tetra", 0.28f);
        m.put("hybrid_aquatic:thresher_shark", 1.94f);
        m.put("hybrid_aquatic:tiger_barb", 0.37f);
        m.put("hybrid_aquatic:trevally", 0.73f);
        m.put("hybrid_aquatic:triggerfish", 0.73f);
        m.put("hybrid_aquatic:tripod_fish", 0.98f);
        m.put("hybrid_aquatic:trout", 1.62f);
        m.put("hybrid_aquatic:tuna", 2.03f);
        m.put("hybrid_aquatic:umbrella_octopus", 0.49f);
        m.put("hybrid_aquatic:vampire_crab", 0.35f);
        m.put("hybrid_aquatic:vampire_squid", 1.02f);
        m.put("hybrid_aquatic:viperfish", 0.98f);
        // Whale shark: 5.06 × 1.5 = 7.59, which rounds up to 8, one more than a 7-long side
        // allows.
        m.put("hybrid_aquatic:whale_shark", 5.06f);
        m.put("hybrid_aquatic:wrasse", 0.93f);
        m.put("hybrid_aquatic:yeti_crab", 0.33f);
        // Vanilla aquatic mobs.
        m.put("minecraft:dolphin", 1.63f);
        // Turtle: 1.06 × 1.5 = 1.59, which needs a side of 2.
        m.put("minecraft:turtle", 1.06f);
        // This key differs from the hybrid_aquatic barracuda only by namespace, so both entries
        // coexist and each type gets its own length: 1.38 here needs 3, while 2.36 there needs 4.
        m.put("benssharks:barracuda", 1.38f);
        // 1.50 × 1.5 = 2.25, which rounds up to 3.
        m.put("benssharks:blacktip_reef_shark", 1.50f);
        m.put("benssharks:bonnethead_shark", 1.34f);
        m.put("benssharks:cookiecutter_shark", 1.22f);
        // Krill: 0.28 × 1.5 = 0.42, which rounds up to 1.
        m.put("benssharks:krill", 0.28f);
        m.put("benssharks:pilot_fish", 0.61f);
        m.put("benssharks:remora", 1.14f);
        // The map is mutable, but in this class it is only read, through LENGTHS in
        // requiredLength.
        return m;
    }
}
