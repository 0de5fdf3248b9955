package com.sytenia.common.gameplay.harvest;

import com.blib.api.common.data_sync.v1.model.DataSyncKey;
import com.blib.api.common.data_sync.v1.model.DataUser;
import com.sytenia.Human;
import com.sytenia.common.gameplay.entity.manager.GeneContainer;
import com.sytenia.common.gameplay.entity.manager.GeneManager;
import com.sytenia.common.gameplay.gene.Gene;
import com.sytenia.common.gameplay.gene.Genes;
import com.sytenia.common.model.GeneCarrier;
import com.sytenia.common.network.packet.C2SHarvestPickPayload;
import com.sytenia.common.network.packet.S2COpenHarvestWheelPayload;
import com.sytenia.common.registry.init.HumanHarvest;
import com.sytenia.common.registry.init.item.HumanItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.MushroomCow;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.animal.armadillo.Armadillo;
import net.minecraft.world.entity.animal.goat.Goat;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.SuspiciousEffectHolder;

import org.jetbrains.annotations.Nullable;

/**
 * Animal harvesting as genes. A mob that carries a harvest gene can be worked with the matching
 * tool (bucket, bowl, shears, brush), or lays eggs on its own. What it gives comes from its
 * substance genes, its product genes ({@link HarvestProductGenes}) or, when none apply, the
 * harvest tables ({@link HarvestProducts}). Each act starts a cooldown that shrinks as the act's
 * gene value approaches its {@link Genes#cap cap}.
 */
public final class HarvestGenes {

    /** Cooldown when the act's gene value is at its lowest. */
    public static final int COOLDOWN_BASE_TICKS = 2400;
    /** Cooldown once the act's gene value reaches its cap: a 30 s rhythm. */
    public static final int COOLDOWN_FLOOR_TICKS = 600;

    /**
     * The tools whose products come from a gene-carrying mob. The ordinal rides the pick packet, so
     * never reorder.
     */
    public enum Tool {
        /**
         * Each bit is a distinct power of two, so a mask can hold any set of tools. toolMask never
         * sets the EGGS bit, because eggs come from ticking rather than from a tool.
         */
        BUCKET(0x1, Genes.MILKABLE),
        BOWL(0x2, Genes.BOWL_FEEDING),
        SHEARS(0x4, Genes.SHEARABLE),
        EGGS(0x8, Genes.EGG_LAYING),
        BRUSH(0x10, Genes.BRUSHABLE);

        /** This tool's bit in the harvest tool mask. */
        public final int bit;
        /** The capability gene for this act. */
        public final Gene gene;

        Tool(int bit, Gene gene) {
            this.bit = bit;
            this.gene = gene;
        }

        /**
         * Maps the held item to its tool, or null for any other item. It never returns EGGS.
         */
        public static @Nullable Tool of(ItemStack held) {
            if (held.is(Items.BUCKET))
                return BUCKET;
            if (held.is(Items.BOWL))
                return BOWL;
            if (held.is(Items.SHEARS))
                return SHEARS;
            if (held.is(Items.BRUSH))
                return BRUSH;
            return null;
        }

        /**
         * An out-of-range ordinal, such as one read from a packet, gives null instead of throwing.
         */
        public static @Nullable Tool byOrdinal(int ordinal) {
            Tool[] values = values();
            return ordinal >= 0 && ordinal < values.length ? values[ordinal] : null;
        }
    }

    /** The bucket substances, each bound to its gene. */
    public enum Substance {
        MILK(Genes.MILK),
        SLIME(Genes.SLIME),
        HONEY(Genes.HONEY),
        INK(Genes.INK);

        public final Gene gene;

        Substance(Gene gene) {
            this.gene = gene;
        }

        public static @Nullable Substance byOrdinal(int ordinal) {
            Substance[] values = values();
            return ordinal >= 0 && ordinal < values.length ? values[ordinal] : null;
        }

        /**
         * The filled bucket for this substance: milk and honey as their own bucket items, slime and
         * ink on the substance bucket.
         */
        public ItemStack result() {
            return switch (this) {
                case MILK -> new ItemStack(Items.MILK_BUCKET);
                case SLIME -> SubstanceBucketItem.of(Items.SLIME_BALL);
                case HONEY -> new ItemStack(HumanItems.HONEY_BUCKET.get());
                case INK -> SubstanceBucketItem.of(Items.INK_SAC);
            };
        }
    }

    /** One option: the item to show, and how to make the stack to give. */
    public record Option(Item shown, Function<RandomSource, ItemStack> make) {
    }

    private HarvestGenes() {}

    /**
     * Only a positive value counts as carried; zero or a negative value does not.
     */
    public static boolean carries(GeneContainer container, Gene gene) {
        return container.getActiveGeneMap().getValue(gene) > 0;
    }

    /** The substances the container carries, in enum order. */
    public static List<Substance> substances(GeneContainer container) {
        ArrayList<Substance> list = new ArrayList<>();
        for (Substance substance : Substance.values())
            if (carries(container, substance.gene))
                list.add(substance);
        return list;
    }

    /**
     * Everything this mob can give with this tool, each option pairing the item to show with what to
     * give — the bucket leads with its substances, then any gene products, then (when nothing else
     * applies) plain milk for the bucket or the table fallback for other tools.
     */
    public static List<Option> options(LivingEntity target, GeneContainer container, Tool tool) {
        // The wheel sends back an index into this list, so the order must come out the same on
        // every call. It is substances in enum order, then products sorted by id, then the
        // fallback.
        ArrayList<Option> options = new ArrayList<>();
        if (tool == Tool.BUCKET)
            for (Substance substance : substances(container))
                options.add(new Option(substance.result().getItem(), random -> substance.result()));
        for (Item product : HarvestProductGenes.carried(container, tool))
            options.add(new Option(product, random -> finish(new ItemStack(product,
                    defaultCount(tool, random)), random)));
        if (options.isEmpty()) {
            if (tool == Tool.BUCKET)
                options.add(new Option(Items.MILK_BUCKET, random -> new ItemStack(Items.MILK_BUCKET)));
            else {
                // The table fallback keeps the mob's own drop for this tool.
                HarvestProducts.Product own = HarvestProducts.productFor(target.getType(), tool);
                // The table may have no product for this mob and tool, or it may not resolve. Then
                // the list stays empty and interact reports "Nothing to harvest".
                Item item = own == null ? null : own.resolve();
                if (item != null)
                    options.add(new Option(item, own::roll));
            }
        }
        return options;
    }

    /**
     * nextInt(2) gives 0 or 1, so shears give 1 or 2.
     */
    private static int defaultCount(Tool tool, RandomSource random) {
        // Shears give one or two, every other tool one.
        return tool == Tool.SHEARS ? 1 + random.nextInt(2) : 1;
    }

    /** A fresh suspicious stew takes the effects of a random suspicious effect holder. */
    static ItemStack finish(ItemStack stack, RandomSource random) {
        // A stew that already has effects is left as it is. With no effect holders, the stew stays
        // plain.
        if (stack.is(Items.SUSPICIOUS_STEW) && !stack.has(DataComponents.SUSPICIOUS_STEW_EFFECTS)) {
            List<SuspiciousEffectHolder> holders = SuspiciousEffectHolder.getAllEffectHolders();
            if (!holders.isEmpty())
                stack.set(DataComponents.SUSPICIOUS_STEW_EFFECTS,
                        holders.get(random.nextInt(holders.size())).getSuspiciousEffects());
        }
        return stack;
    }

    // ── tool availability ──────────────────────────────────────────────

    /**
     * The tools the container enables on this entity, as a bit mask. Vanilla animals whose own
     * interaction already covers a tool only get its bit when a gene adds something beyond it.
     */
    public static int toolMask(LivingEntity entity, GeneContainer container) {
        int mask = 0;
        if (carries(container, Genes.MILKABLE)) {
            // Cows and goats that only give plain milk keep their vanilla milking.
            List<Substance> substances = substances(container);
            List<Item> bucketProducts = HarvestProductGenes.carried(container, Tool.BUCKET);
            // True when there are no bucket products and the substances are either none or exactly
            // [MILK].
            boolean onlyPlainMilk = bucketProducts.isEmpty()
                    && (substances.isEmpty() || substances.size() == 1
                            && substances.getFirst() == Substance.MILK);
            // A cow or goat that gives only plain milk gets no bucket bit, so interact returns
            // false and vanilla milking runs. Any other carrier gets the bit.
            if (!onlyPlainMilk || !(entity instanceof Cow) && !(entity instanceof Goat))
                mask |= Tool.BUCKET.bit;
        }
        // Mooshrooms, sheep and armadillos work the same way: the bit is set only when a product
        // gene adds to their vanilla act.
        if (carries(container, Genes.BOWL_FEEDING)
                && (!(entity instanceof MushroomCow)
                        || !HarvestProductGenes.carried(container, Tool.BOWL).isEmpty()))
            mask |= Tool.BOWL.bit;
        if (carries(container, Genes.SHEARABLE)
                && (!(entity instanceof Sheep)
                        || !HarvestProductGenes.carried(container, Tool.SHEARS).isEmpty()))
            mask |= Tool.SHEARS.bit;
        if (carries(container, Genes.BRUSHABLE)
                && (!(entity instanceof Armadillo)
                        || !HarvestProductGenes.carried(container, Tool.BRUSH).isEmpty()))
            mask |= Tool.BRUSH.bit;
        return mask;
    }

    /** Writes the container's mask to the synced field (idempotent). */
    public static void refreshSyncedMask(LivingEntity entity, GeneContainer container) {
        // Entities without a data container sync nothing, and syncedMask reads 0 for them.
        if (!(entity instanceof DataUser user))
            return;
        int mask = toolMask(entity, container);
        DataSyncKey<Integer> key = HumanHarvest.ENTITY_HARVEST_TOOLS.get();
        // Writes only on change, so repeated calls leave an unchanged value alone.
        if (!Objects.equals(user.getDataContainer().get(key), mask))
            user.getDataContainer().set(key, mask);
    }

    public static int syncedMask(LivingEntity entity) {
        if (!(entity instanceof DataUser user))
            return 0;
        Integer mask = user.getDataContainer().get(HumanHarvest.ENTITY_HARVEST_TOOLS.get());
        // An unset field reads as 0, meaning no tools.
        return mask == null ? 0 : mask;
    }

    // ── cooldowns ──────────────────────────────────────────────────────

    /**
     * COOLDOWN_BASE_TICKS with no gene value, down to COOLDOWN_FLOOR_TICKS at the gene's cap,
     * linear between.
     */
    public static int cooldownTicks(GeneContainer container, Gene actionGene) {
        // The value is clamped to 0..1 of the cap. Above the cap it stays at the floor; at zero or
        // below it gives the base.
        double proportion = Math.clamp(container.getActiveGeneMap().getValue(actionGene) / Genes.cap(actionGene),
                0.0, 1.0);
        // With the value at half the cap: 2400 + (600 − 2400) × 0.5 = 1500 ticks.
        return (int) Math.round(COOLDOWN_BASE_TICKS + (COOLDOWN_FLOOR_TICKS - COOLDOWN_BASE_TICKS) * proportion);
    }

    // ── pick flow ──────────────────────────────────────────────────────

    /**
     * Handles a tool used on a mob: harvests directly when there is one option, opens the wheel
     * when there are several. Returns whether the interaction was consumed.
     */
    public static boolean interact(Player player, InteractionHand hand, LivingEntity target, Tool tool) {
        // Returning false leaves the interaction to other handlers.
        if (!(target instanceof GeneCarrier carrier))
            return false;
        GeneManager manager = carrier.getOrCreateGeneManager();
        GeneContainer container = manager.getGeneContainer();
        // With this tool's bit unset, the vanilla interaction (for example cow milking) goes
        // ahead.
        if ((toolMask(target, container) & tool.bit) == 0)
            return false;
        long remaining = manager.getHarvestCooldownRemaining(tool);
        if (remaining > 0L) {
            // Rounds ticks up to whole seconds: 21 ticks shows 2s, 20 ticks shows 1s.
            player.displayClientMessage(
                    Component.literal("Not ready to harvest yet (" + ((remaining + 19L) / 20L) + "s)."), true);
            // The interaction is consumed even though nothing is given, so the vanilla act does
            // not run during a cooldown.
            return true;
        }
        List<Option> options = options(target, container, tool);
        if (options.isEmpty()) {
            player.displayClientMessage(Component.literal("Nothing to harvest."), true);
            return true;
        }
        // The wheel opens only for a ServerPlayer. Any other player with several options gets the
        // first one directly.
        if (options.size() > 1 && player instanceof ServerPlayer serverPlayer) {
            StringBuilder ids = new StringBuilder();
            for (Option option : options)
                ids.append(ids.isEmpty() ? "" : ";").append(BuiltInRegistries.ITEM.getKey(option.shown()));
            Human.MOD.networking().sendToClient(serverPlayer,
                    new S2COpenHarvestWheelPayload(target.getId(), tool.ordinal(), hand.ordinal(), ids.toString()));
            return true;
        }
        harvest(player, hand, target, tool, options.getFirst());
        return true;
    }

    /** The wheel's pick; tool, target, range, mask and cooldown are all checked again. */
    public static void handlePick(C2SHarvestPickPayload payload, Player player) {
        // The hand, held tool, distance, mask and cooldown can all change after the wheel opens,
        // so each is checked again here.
        Tool tool = Tool.byOrdinal(payload.tool());
        // Any hand value other than 1 means the main hand.
        InteractionHand hand = payload.hand() == 1 ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        if (tool == null || Tool.of(player.getItemInHand(hand)) != tool)
            return;
        if (!(player.level().getEntity(payload.entityId()) instanceof LivingEntity target) || !target.isAlive()
                || player.distanceToSqr(target) > PICK_RANGE_SQR)
            return;
        if (!(target instanceof GeneCarrier carrier))
            return;
        GeneManager manager = carrier.getOrCreateGeneManager();
        GeneContainer container = manager.getGeneContainer();
        if ((toolMask(target, container) & tool.bit) == 0
                || manager.getHarvestCooldownRemaining(tool) > 0L)
            return;
        List<Option> options = options(target, container, tool);
        // An index outside the list is ignored.
        if (payload.index() >= 0 && payload.index() < options.size())
            harvest(player, hand, target, tool, options.get(payload.index()));
    }

    /**
     * 8 blocks, compared squared so no square root is needed.
     */
    private static final double PICK_RANGE_SQR = 8.0 * 8.0;

    private static void harvest(Player player, InteractionHand hand, LivingEntity target, Tool tool,
            Option option) {
        GeneManager manager = ((GeneCarrier) target).getOrCreateGeneManager();
        ItemStack result = option.make().apply(target.getRandom());
        // Bucket and bowl replace the held item. Shears and brush drop the result and wear the
        // tool: 1 damage for shears, 16 for the brush.
        switch (tool) {
            case BUCKET -> {
                give(player, hand, result);
                target.playSound(result.is(HumanItems.HONEY_BUCKET.get()) ? SoundEvents.BEEHIVE_DRIP
                        : SoundEvents.COW_MILK, 1.0f, 1.0f);
            }
            case BOWL -> {
                give(player, hand, result);
                target.playSound(SoundEvents.MOOSHROOM_MILK, 1.0f, 1.0f);
            }
            case SHEARS -> {
                target.spawnAtLocation(result, 1.0f);
                target.level().playSound(null, target, SoundEvents.SHEEP_SHEAR, SoundSource.PLAYERS, 1.0f, 1.0f);
                player.getItemInHand(hand).hurtAndBreak(1, player, LivingEntity.getSlotForHand(hand));
            }
            case BRUSH -> {
                target.spawnAtLocation(result, 1.0f);
                target.level().playSound(null, target, SoundEvents.ARMADILLO_BRUSH, SoundSource.PLAYERS, 1.0f, 1.0f);
                player.getItemInHand(hand).hurtAndBreak(16, player, LivingEntity.getSlotForHand(hand));
            }
            // No tool maps to EGGS and its bit is never set, so this path starts no cooldown.
            // tickEggLaying handles eggs.
            case EGGS -> {
                return;
            }
        }
        manager.startHarvestCooldown(tool, cooldownTicks(manager.getGeneContainer(), tool.gene));
    }

    private static void give(Player player, InteractionHand hand, ItemStack result) {
        ItemStack held = player.getItemInHand(hand);
        // The vanilla helper uses up one held item and hands back or adds the filled result.
        player.setItemInHand(hand, ItemUtils.createFilledResult(held, player, result));
    }

    // ── egg laying ─────────────────────────────────────────────────────

    /**
     * Lays an egg on the gene cadence for adult non-chicken carriers of the egg-laying gene;
     * chickens keep their own laying.
     */
    public static void tickEggLaying(LivingEntity entity) {
        // Chickens keep vanilla laying, and babies never lay.
        if (entity instanceof Chicken || !(entity instanceof GeneCarrier carrier) || entity.isBaby())
            return;
        GeneManager manager = carrier.getOrCreateGeneManager();
        GeneContainer container = manager.getGeneContainer();
        // The cooldown alone sets the cadence, so a carrier with no cooldown running lays on its
        // next tick.
        if (!carries(container, Genes.EGG_LAYING) || manager.getHarvestCooldownRemaining(Tool.EGGS) > 0L)
            return;
        // The difference of two floats in [0,1) keeps the pitch within 0.8 to 1.2.
        entity.playSound(SoundEvents.CHICKEN_EGG, 1, (entity.getRandom().nextFloat() - entity.getRandom().nextFloat()) * 0.2F + 1.0F);
        entity.spawnAtLocation(Items.EGG);
        manager.startHarvestCooldown(Tool.EGGS, cooldownTicks(container, Genes.EGG_LAYING));
    }
}
