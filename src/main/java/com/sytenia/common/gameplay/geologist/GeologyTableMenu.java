package com.sytenia.common.gameplay.geologist;

import com.sytenia.common.registry.init.HumanGeologist;

import net.minecraft.class_1263;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_3913;
import net.minecraft.class_3917;
import net.minecraft.class_3919;

import org.jetbrains.annotations.NotNull;

/**
 * Container meja Geolog: bijih + 6 slot hasil + inventaris pemain + data progres (server ↔ client).
 */
public class GeologyTableMenu extends class_1703 {

    /** Slot output 2×3 (x,y container-relative). */
    private static final int[][] OUTPUT_POSITIONS = {
            {98, 26}, {116, 26}, {134, 26},
            {98, 44}, {116, 44}, {134, 44}
    };

    private final class_1263 table;
    private final class_3913 data;

    // --- Client dekode paket ---
    public GeologyTableMenu(int id, class_1661 inventory) {
        // The placeholder container and data must have the same sizes as the server's, or syncing
        // misaligns.
        this(id, inventory, new class_1277(GeologyTableBlockEntity.SLOTS), new class_3919(3));
    }

    // --- Server terhubung ke blok entity ---
    public GeologyTableMenu(int id, class_1661 inventory, class_1263 table, class_3913 data) {
        super((class_3917<?>) HumanGeologist.TABLE_MENU.get(), id);
        // Rejects a container with fewer than SLOTS slots.
        method_17359(table, GeologyTableBlockEntity.SLOTS);
        this.table = table;
        this.data = data;
        table.method_5435(inventory.field_7546);

        // Slot bijih — hanya menerima item yang diterima meja.
        method_7621(new class_1735(table, GeologyTableBlockEntity.INPUT, 44, 35) {
            @Override
            public boolean method_7680(@NotNull class_1799 stack) {
                return table.method_5437(GeologyTableBlockEntity.INPUT, stack);
            }
        });

        // Slot hasil: hanya ambil, tidak bisa diletakkan.
        for (int i = 0; i < GeologyTableBlockEntity.OUTPUTS; i++) {
            method_7621(new class_1735(table, GeologyTableBlockEntity.FIRST_OUTPUT + i,
                    OUTPUT_POSITIONS[i][0], OUTPUT_POSITIONS[i][1]) {
                @Override
                public boolean method_7680(@NotNull class_1799 stack) {
                    return false;
                }
            });
        }

        // Inventaris pemain
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // Menu slots 7..33 map to player slots 9..35. For example, row 1, column 2 is
                // player slot 20, drawn at (44, 102).
                method_7621(new class_1735(inventory, column + row * 9 + 9, 8 + column * 18, 84 + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            // Menu slots 34..42 hold the hotbar, which is player slots 0..8.
            method_7621(new class_1735(inventory, column, 8 + column * 18, 142));
        }

        method_17360(data);
    }

    /** Progres {@link GeologyTableBlockEntity} untuk GUI, 0..1. */
    public float progress() {
        int total = data.method_17390(1);
        // For example, 50 of 200 gives 0.25. A total of 0 gives 0.
        return total <= 0 ? 0f : Math.min(1f, data.method_17390(0) / (float) total);
    }

    /** Jenis pengolahan meja ({@link GeologyTableBlockEntity#KIND_NONE} .. {@code KIND_CRACK}). */
    public int kind() {
        return data.method_17390(2);
    }

    @Override
    @NotNull
    public class_1799 method_7601(@NotNull class_1657 player, int index) {
        class_1735 slot = field_7761.get(index);
        if (!slot.method_7681()) {
            return class_1799.field_8037;
        }
        class_1799 stack = slot.method_7677();
        class_1799 original = stack.method_7972();

        // Container (bijih + 6 hasil) = [0, tableEnd), index 0 = bijih.
        int tableEnd = GeologyTableBlockEntity.SLOTS;     // 7
        int inventoryEnd = tableEnd + 9 * 4;              // 43 — main + hotbar

        if (index < tableEnd) {
            // Dari meja → ke inventaris pemain.
            if (!method_7616(stack, tableEnd, inventoryEnd, true)) {
                return class_1799.field_8037;
            }
        } else {
            // Dari inventaris pemain → ke slot bijih, hanya kalau dia bahan yang valid.
            class_1735 input = field_7761.get(GeologyTableBlockEntity.INPUT);
            // Items without a recipe, or of a refused type, are not moved at all.
            if (!input.method_7680(stack)) {
                return class_1799.field_8037;
            }
            if (!method_7616(stack, GeologyTableBlockEntity.INPUT, GeologyTableBlockEntity.INPUT + 1, false)) {
                return class_1799.field_8037;
            }
        }

        if (stack.method_7960()) {
            slot.method_53512(class_1799.field_8037);
        } else {
            slot.method_7668();
        }
        // Returning empty when nothing moved ends repeated shift-click moves.
        if (stack.method_7947() == original.method_7947()) {
            return class_1799.field_8037;
        }
        slot.method_7667(player, stack);
        return original;
    }

    @Override
    public boolean method_7597(@NotNull class_1657 player) {
        return table.method_5443(player);
    }

    @Override
    public void method_7595(@NotNull class_1657 player) {
        super.method_7595(player);
        // Closing is passed on to the table container.
        table.method_5432(player);
    }
}
