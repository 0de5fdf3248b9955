package com.sytenia.common.gameplay.level.patrol.impl;

import com.sytenia.common.gameplay.entity.living.human.marine.Marine;
import com.sytenia.common.registry.init.HumanEntityTypes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.class_1299;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3730;
import net.minecraft.class_5819;

import org.jetbrains.annotations.Nullable;

public class MarineSpawner {

    public static List<Marine> spawn(class_1937 level, class_1657 player, class_2338.class_2339 startPos) {
        return MarineSpawner.spawn(level, player, startPos, HumanEntityTypes.MARINE.get());
    }

    public static List<Marine> spawn(class_1937 level, class_1657 player, class_2338.class_2339 startPos,
                                     class_1299<Marine> type) {
        return MarineSpawner.spawn(level, player, startPos, type, 4);
    }

    public static List<Marine> spawn(class_1937 level, class_1657 player, class_2338.class_2339 startPos,
                                     class_1299<Marine> type, int spawnCount) {
        // Only a server level spawns anything. Elsewhere the result is empty and startPos is left
        // unchanged.
        if (level instanceof class_3218 serverLevel) {
            ArrayList<Marine> spawnedMarines = new ArrayList<>();
            class_5819 randomSource = level.field_9229;
            for (int i = 0; i < spawnCount; i++) {
                // Y is re-snapped to the heightmap at the current X/Z on every pass, because the
                // random X/Z step below can move onto higher or lower ground.
                startPos.method_33098(level.method_8598(class_2902.class_2903.field_13203, startPos).method_10264());
                @Nullable Marine spawnedMarineOrNull = MarineSpawner.spawnMarine(serverLevel, startPos, type);
                // A failed create is skipped, so the result can hold fewer than spawnCount
                // marines.
                if (spawnedMarineOrNull != null) {
                    spawnedMarines.add(spawnedMarineOrNull);
                }

                // Mutates the caller's startPos in place. Subtracting two equal draws gives an
                // offset centred on zero, so the squad scatters around the first position.
                startPos.method_33097(startPos.method_10263() + randomSource.method_43048(5) - randomSource.method_43048(5));
                startPos.method_33099(startPos.method_10260() + randomSource.method_43048(5) - randomSource.method_43048(5));
            }
            return Collections.unmodifiableList(spawnedMarines);
        }

        return List.of();
    }

    @Nullable
    private static Marine spawnMarine(class_3218 level, class_2338 pos, class_1299<Marine> type) {
        Marine marine = type.method_5883(level);
        if (marine != null) {
            // Placed at the block's integer corner, not centred.
            marine.method_5814(pos.method_10263(), pos.method_10264(), pos.method_10260());
            marine.method_5943(level, level.method_8404(pos),
                    class_3730.field_16527, null);
            level.method_30771(marine);
        }

        return marine;
    }

}
