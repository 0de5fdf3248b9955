package com.sytenia.common.gameplay.geologist;

import com.sytenia.common.registry.init.HumanGeologist;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1262;
import net.minecraft.class_1278;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_1893;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2371;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3908;
import net.minecraft.class_3913;
import net.minecraft.class_3956;
import net.minecraft.class_6880;
import net.minecraft.class_7225;
import net.minecraft.class_7924;
import net.minecraft.class_8786;
import net.minecraft.class_9696;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Logika meja Geolog — sebagai container bersisi supaya hopper bisa memasukkan bijih
 * dan mengambil hasilnya.
 *
 * <ul>
 *   <li>Slot {@link #INPUT} — bijih/mineral; masuk dari semua sisi kecuali bawah.</li>
 *   <li>Slot {@link #FIRST_OUTPUT}..+{@link #OUTPUTS} — hasil; diambil dari sisi bawah.
 *       {@link #method_5437} hanya menerima item ber-recipe di slot bijih.</li>
 * </ul>
 *
 * <p>Dua profil hasil:
 * <ul>
 *   <li><b>Assay</b> (bijih) — drop-roll pakai pickaxe netherite + Fortune III.
 *       Drop utama minimal 2.</li>
 *   <li><b>Sieve / crack</b> — output dari tabel recipe.</li>
 * </ul>
 */
public class GeologyTableBlockEntity extends class_2586 implements class_1278, class_3908 {

    /** Slot bijih. */
    public static final int INPUT = 0;
    /**
     * Slot layout is 0 = ore input and 1..6 = outputs, so SLOTS is 7. OUTPUT_SLOTS and the menu's
     * slot order must stay in step with these constants.
     */
    public static final int FIRST_OUTPUT = 1;
    public static final int OUTPUTS = 6;
    public static final int SLOTS = 1 + OUTPUTS;

    /**
     * These values travel to the client through data index 2 and are read back by
     * GeologyTableMenu.kind().
     */
    public static final int KIND_NONE = 0;
    public static final int KIND_ASSAY = 1;
    public static final int KIND_SIEVE = 2;
    public static final int KIND_CRACK = 3;

    private static final int[] INPUT_SLOTS = {INPUT};
    private static final int[] OUTPUT_SLOTS = {1, 2, 3, 4, 5, 6};

    /** Minimum drop utama untuk assay. */
    private static final int MIN_MAIN = 2;

    private final class_2371<class_1799> items = class_2371.method_10213(SLOTS, class_1799.field_8037);
    /** Hasil crafting yang masih menunggu slot output kosong. */
    private final List<class_1799> pending = new ArrayList<>();

    /**
     * Exposed through data as indices 0, 1 and 2. Only progress is saved; total and kind are
     * recomputed on the next tick.
     */
    private int progress;
    private int total;
    private int kind;

    @Nullable private GeologyRecipe recipe;
    @Nullable private class_1792 recipeFor;
    /** Item yang sudah ditolak assay. */
    private final Set<class_1792> refused = new HashSet<>();

    private final class_3913 data = new class_3913() {
        @Override public int method_17390(int index) {
            return switch (index) {
                case 0 -> progress;
                case 1 -> total;
                case 2 -> kind;
                default -> 0;
            };
        }
        @Override public void method_17391(int index, int value) {
            switch (index) {
                case 0 -> progress = value;
                case 1 -> total = value;
                case 2 -> kind = value;
                default -> { }
            }
        }
        @Override public int method_17389() {
            // Must match the size of the client-side class_3919(3) in GeologyTableMenu.
            return 3;
        }
    };

    public GeologyTableBlockEntity(class_2338 pos, class_2680 state) {
        super((class_2591<?>) HumanGeologist.TABLE_BLOCK_ENTITY.get(), pos, state);
    }

    /** Tick server. */
    public void serverTick() {
        if (!(field_11863 instanceof class_3218 server)) {
            return;
        }

        // Ada hasil yang belum muat ke slot output → coba masukkan dulu, proses dijeda.
        if (!pending.isEmpty()) {
            flushPending();
            if (!pending.isEmpty()) {
                return;
            }
        }

        class_1799 input = items.get(INPUT);
        // Switching to a different item type resets progress to 0 inside recipeFor.
        GeologyRecipe current = recipeFor(server, input);
        if (current == null) {
            if (progress != 0 || kind != KIND_NONE) {
                progress = 0;
                total = 0;
                kind = KIND_NONE;
                method_5431();
            }
            return;
        }

        // Time is re-read every tick. For example, with a time of 100, one item finishes every 100
        // ticks. A time of 0 or less finishes on every tick.
        kind = kindOf(current);
        total = current.getTime();
        progress++;
        if (progress >= total) {
            // Progress is reset before finish so that a refused assay also leaves it at 0.
            progress = 0;
            finish(server, current, input);
        }
        method_5431();
    }

    private void finish(class_3218 server, GeologyRecipe current, class_1799 input) {
        List<class_1799> outputs = new ArrayList<>();

        if (current.isAssay()) {
            List<class_1799> main = assayDrops(server, input);
            if (main == null) {
                // Bukan bijih ber-loot — batalkan, jangan hangus, tandai jenis ini.
                refused.add(input.method_7909());
                recipe = null;
                recipeFor = null;
                return;
            }
            outputs.addAll(main);
        }
        // Extras are rolled for every kind, including assay.
        outputs.addAll(current.rollExtras(server.method_8409()));

        // Exactly one item is consumed per craft, and only after the outputs are known.
        input.method_7934(1);
        if (input.method_7960()) {
            items.set(INPUT, class_1799.field_8037);
        }

        // Everything goes through pending first, so whatever does not fit stays queued and blocks
        // the next craft.
        for (class_1799 stack : outputs) {
            if (!stack.method_7960()) {
                pending.add(stack);
            }
        }
        flushPending();
    }

    /** Drop utama lewat alur pickaxe + Fortune; {@code null} kalau item bukan bijih ber-blok. */
    @Nullable
    private List<class_1799> assayDrops(class_3218 server, class_1799 input) {
        if (!(input.method_7909() instanceof class_1747 blockItem)) {
            return null;
        }
        // The drop roll uses the block's default state.
        class_2680 state = blockItem.method_7711().method_9564();

        // A new netherite pickaxe with Fortune level 3 is built for every roll and is never given
        // to anyone.
        class_1799 tool = new class_1799(class_1802.field_22024);
        class_6880.class_6883<class_1887> fortune = server.method_30349().method_46762(class_7924.field_41265)
                .method_46747(class_1893.field_9130);
        tool.method_7978(fortune, 3);

        // Loot is rolled at the table's own position, with no block entity and no breaking entity.
        List<class_1799> drops = class_2248.method_9609(state, server, field_11867, null, null, tool);
        List<class_1799> out = new ArrayList<>();
        for (class_1799 drop : drops) {
            if (drop.method_7960()) {
                continue;
            }
            // If any drop is the input item itself, the whole assay is refused, even when other
            // drops exist.
            if (drop.method_31574(input.method_7909())) {
                // Blok yang sama kembali — bukan bijih ber-loot.
                return null;
            }
            out.add(drop.method_7972());
        }
        if (out.isEmpty()) {
            return null;
        }
        // Drop utama minimal 2.
        class_1799 main = out.get(0);
        if (main.method_7947() < MIN_MAIN) {
            main.method_7939(Math.min(MIN_MAIN, main.method_7914()));
        }
        return out;
    }

    private void flushPending() {
        Iterator<class_1799> it = pending.iterator();
        while (it.hasNext()) {
            class_1799 stack = it.next();
            // Slots are filled in order 1..6. An empty slot takes the whole remainder, and a
            // matching stack takes only up to its max size.
            for (int slot = FIRST_OUTPUT; slot < SLOTS && !stack.method_7960(); slot++) {
                class_1799 there = items.get(slot);
                if (there.method_7960()) {
                    items.set(slot, stack.method_7972());
                    stack.method_7939(0);
                } else if (class_1799.method_31577(there, stack) && there.method_7947() < there.method_7914()) {
                    int moved = Math.min(stack.method_7947(), there.method_7914() - there.method_7947());
                    there.method_7933(moved);
                    stack.method_7934(moved);
                }
            }
            if (stack.method_7960()) {
                it.remove();
            }
        }
        method_5431();
    }

    @Nullable private GeologyRecipe recipeFor(class_3218 server, class_1799 input) {
        // Empty or refused input clears the cache, so the next valid item triggers a fresh lookup.
        if (input.method_7960() || refused.contains(input.method_7909())) {
            recipe = null;
            recipeFor = null;
            return null;
        }
        // The cache key is the item type only, so stacks of the same item with different
        // components share one cached recipe.
        if (recipeFor != input.method_7909()) {
            recipeFor = input.method_7909();
            recipe = findRecipe(server, input);
            progress = 0;
        }
        return recipe;
    }

    @Nullable
    public static GeologyRecipe findRecipe(class_1937 level, class_1799 input) {
        if (input.method_7960()) {
            return null;
        }
        GeologyRecipe best = null;
        class_9696 recipeInput = new class_9696(input);
        for (class_8786<GeologyRecipe> holder : level.method_8433()
                .method_30027((class_3956<GeologyRecipe>) HumanGeologist.GEOLOGY_TYPE.get())) {
            GeologyRecipe candidate = holder.comp_1933();
            if (candidate.method_8115(recipeInput, level)
                    && (best == null || candidate.getPriority() > best.getPriority())) {
                best = candidate;
            }
        }
        return best;
    }

    private static int kindOf(GeologyRecipe recipe) {
        // Any kind string other than "sieve" or "crack" is shown as assay.
        return switch (recipe.getKind()) {
            case "sieve" -> KIND_SIEVE;
            case "crack" -> KIND_CRACK;
            default -> KIND_ASSAY;
        };
    }

    /** Semua isi meja (slot + pending). */
    public List<class_1799> allContents() {
        // The returned stacks are the live instances from the slots and from pending, not copies.
        List<class_1799> all = new ArrayList<>();
        for (class_1799 stack : items) {
            if (!stack.method_7960()) {
                all.add(stack);
            }
        }
        all.addAll(pending);
        return all;
    }

    // --- Container --------------------------------------------------------

    @Override
    public int method_5439() {
        return SLOTS;
    }

    @Override
    public boolean method_5442() {
        // Only the slots are checked, so queued pending results do not count.
        for (class_1799 stack : items) {
            if (!stack.method_7960()) {
                return false;
            }
        }
        return true;
    }

    @Override
    @NotNull
    public class_1799 method_5438(int slot) {
        return items.get(slot);
    }

    @Override
    @NotNull
    public class_1799 method_5434(int slot, int amount) {
        class_1799 taken = class_1262.method_5430(items, slot, amount);
        // The entity is marked changed only when something was actually taken.
        if (!taken.method_7960()) {
            method_5431();
        }
        return taken;
    }

    @Override
    @NotNull
    public class_1799 method_5441(int slot) {
        return class_1262.method_5428(items, slot);
    }

    @Override
    public void method_5447(int slot, @NotNull class_1799 stack) {
        items.set(slot, stack);
        // The stored stack itself is clamped to the container's max stack size.
        if (stack.method_7947() > method_5444()) {
            stack.method_7939(method_5444());
        }
        method_5431();
    }

    @Override
    public boolean method_5443(@NotNull class_1657 player) {
        // The table must still exist at its position, and the player must be within 8 blocks (64
        // is 8 squared).
        return field_11863 != null && field_11863.method_8321(field_11867) == this
                && player.method_5649(field_11867.method_10263() + 0.5, field_11867.method_10264() + 0.5,
                field_11867.method_10260() + 0.5) <= 64.0;
    }

    @Override
    public void method_5448() {
        items.clear();
        // Clearing also discards the queued pending results.
        pending.clear();
    }

    /**
     * Every call scans all geology recipes through findRecipe.
     */
    @Override
    public boolean method_5437(int slot, @NotNull class_1799 stack) {
        // Hanya slot bijih, dan hanya item yang punya recipe.
        return slot == INPUT
                && field_11863 != null
                && !refused.contains(stack.method_7909())
                && findRecipe(field_11863, stack) != null;
    }

    @Override
    public int @NotNull [] method_5494(@NotNull class_2350 side) {
        // The bottom face exposes only the outputs, and every other face exposes only the input.
        return side == class_2350.field_11033 ? OUTPUT_SLOTS : INPUT_SLOTS;
    }

    @Override
    public boolean method_5492(int slot, @NotNull class_1799 stack, @Nullable class_2350 side) {
        return side != class_2350.field_11033 && method_5437(slot, stack);
    }

    @Override
    public boolean method_5493(int slot, @NotNull class_1799 stack, @NotNull class_2350 side) {
        // Extraction works only from below, and only from output slots.
        return side == class_2350.field_11033 && slot >= FIRST_OUTPUT;
    }

    // --- MenuProvider ------------------------------------------------------

    @Override
    @NotNull
    public class_2561 method_5476() {
        return class_2561.method_43471("block.avp_human.geology_table");
    }

    @Override
    public @Nullable class_1703 createMenu(int id, @NotNull class_1661 inventory, @NotNull class_1657 player) {
        return new GeologyTableMenu(id, inventory, this, data);
    }

    // --- Persistence -------------------------------------------------------

    @Override
    protected void method_11007(@NotNull class_2487 tag, class_7225.@NotNull class_7874 registries) {
        super.method_11007(tag, registries);
        class_1262.method_5426(tag, items, registries);
        tag.method_10569("Progress", progress);
        // The Pending key is written only when something is queued. On load, a missing key gives
        // an empty list.
        if (!pending.isEmpty()) {
            class_2499 list = new class_2499();
            for (class_1799 stack : pending) {
                if (!stack.method_7960()) {
                    list.add(stack.method_57358(registries));
                }
            }
            tag.method_10566("Pending", list);
        }
    }

    @Override
    protected void method_11014(@NotNull class_2487 tag, class_7225.@NotNull class_7874 registries) {
        super.method_11014(tag, registries);
        items.clear();
        class_1262.method_5429(tag, items, registries);
        progress = tag.method_10550("Progress");
        pending.clear();
        // 10 = tipe tag compound
        class_2499 list = tag.method_10554("Pending", 10);
        for (int i = 0; i < list.size(); i++) {
            class_1799.method_57360(registries, list.method_10602(i)).ifPresent(pending::add);
        }
    }

}
