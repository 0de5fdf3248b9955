/*
 * Moves gene values between creatures and the syringe stack. A draw merges the species' data-file
 * genes, the creature's active values and loot-gene doses into entries stored in a data component,
 * with the donor type in custom data; the creature's sample cooldown then starts. An injection
 * adds those entries to the target's active map, or engineers advanced genes in, and lowers
 * genetic integrity by a cost that grows with the number of distinct genes. It then empties the
 * syringe. emptySyringe clears every field that drawing, sample naming, analysis and cleansing
 * set, returning a used syringe to the empty, extract-mode state.
 */
package com.sytenia.common.gameplay.item;

import com.sytenia.common.gameplay.component.SyringeContents;
import com.sytenia.common.gameplay.component.SyringeMode;
import com.sytenia.common.gameplay.entity.manager.GeneContainer;
import com.sytenia.common.gameplay.entity.manager.GeneManager;
import com.sytenia.common.gameplay.gene.AdvancedGenes;
import com.sytenia.common.gameplay.gene.Gene;
import com.sytenia.common.gameplay.gene.GeneBonusDataEntry;
import com.sytenia.common.gameplay.gene.GeneModifierKey;
import com.sytenia.common.gameplay.gene.GeneOperationType;
import com.sytenia.common.gameplay.gene.GeneRegistry;
import com.sytenia.common.gameplay.gene.Genes;
import com.sytenia.common.gameplay.gene.LootGenes;
import com.sytenia.common.gameplay.gene.discovery.GeneDiscoveries;
import com.sytenia.common.gameplay.gene.geneticist.GeneCleanser;
import com.sytenia.common.gameplay.gene.infusion.PlayerGeneInfusion;
import com.sytenia.common.model.GeneCarrier;
import com.sytenia.common.registry.GeneBonusDataRegistry;
import com.sytenia.common.registry.init.HumanDataComponents;
import com.sytenia.common.util.GeneSamplePrick;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * The syringe. In extract mode (the default) it draws a gene sample from a living creature: the
 * species' genes, the genes the creature carries and one loot gene per drop it can give. A syringe
 * in inject mode (spliced, cleansed) gives its genes to the creature it is used on; used in the air
 * it infuses the player (see {@link PlayerGeneInfusion}).
 */
public class SyringeItem extends Item {
    /**
     * Custom-data keys; emptySyringe removes all three.
     */
    private static final String DONOR = "avp_human_syringe_donor";
    private static final String SAMPLE_ID = "avp_human_syringe_sample";
    private static final String ANALYZED = "avp_human_syringe_analyzed";

    /** Integrity cost of an injection: the first gene, and each further distinct gene. */
    public static final double BASE_INTEGRITY_COST = -0.1;
    /**
     * Three distinct genes cost -0.1 + 2 × -0.05 = -0.2.
     */
    public static final double EXTRA_GENE_INTEGRITY_COST = -0.05;

    public SyringeItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The client reports success at once; all the work happens on the server.
        if (level.isClientSide) {
            return InteractionResultHolder.success(stack);
        }
        // The syringe is emptied only when injectSelf returns true.
        if (player instanceof ServerPlayer serverPlayer && PlayerGeneInfusion.injectSelf(serverPlayer, stack)) {
            emptySyringe(stack);
            return InteractionResultHolder.success(stack);
        }
        return InteractionResultHolder.fail(stack);
    }

    /** A syringe used on a living creature (server side): inject a filled inject-mode syringe, else draw. */
    public static void interact(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        // Only a filled inject-mode syringe injects; a filled extract-mode one falls through to
        // extract, which refuses it as already holding a sample.
        if (!isExtracting(stack) && !contents(stack).geneBonusDataEntries().isEmpty()) {
            inject(stack, player, target);
        } else {
            extract(stack, player, hand, target, false);
        }
    }

    /**
     * Draws a sample from the target into the syringe. {@code frozen} marks a specimen that is
     * not in the world (a cryotank's), which is not pricked. Returns whether a sample was drawn.
     */
    public static boolean extract(ItemStack syringe, Player player, InteractionHand hand, LivingEntity target, boolean frozen) {
        if (!contents(syringe).geneBonusDataEntries().isEmpty()) {
            player.displayClientMessage(Component.literal("This syringe already holds a sample."), true);
            return false;
        }
        if (!(target instanceof GeneCarrier carrier)) {
            player.displayClientMessage(Component.literal("This creature has no genetic data to extract."), true);
            return false;
        }
        GeneManager manager = carrier.getOrCreateGeneManager();
        // The cooldown is in ticks, and the message rounds up to whole seconds: 21 ticks gives (21
        // + 19) / 20 = 2s, and 20 ticks gives 1s.
        long cooldown = manager.getSampleCooldownRemaining();
        if (cooldown > 0) {
            player.displayClientMessage(Component.literal("This creature was sampled recently. Try again in "
                    + (cooldown + 19) / 20 + "s."), true);
            return false;
        }

        // Copies the species' map, so merging never alters the map the registry returned. The
        // creature's values are summed per key, e.g. species 0.2 and creature 0.1 give 0.3.
        Map<GeneModifierKey, Double> genes = new LinkedHashMap<>(GeneBonusDataRegistry.getOrDefault(target.getType()));
        manager.getGeneContainer().getActiveGeneMap().getBackingMap().forEach((key, value) -> genes.merge(key, value, Double::sum));
        // Loot genes come only on a server level and when the target can donate. Each scanned item
        // adds one DOSE to its loot gene's additive key, so an item listed twice gets two doses.
        if (target.level() instanceof ServerLevel level && LootGenes.canDonate(target)) {
            for (Item item : LootGenes.scan(level, target, player)) {
                genes.merge(new GeneModifierKey(LootGenes.geneFor(item).id(), GeneOperationType.ADDITIVE), LootGenes.DOSE, Double::sum);
            }
        }
        // Keys that sum to zero, e.g. 0.2 and -0.2, are left out; entries keep the order in which
        // their keys were first seen.
        List<GeneBonusDataEntry> entries = genes.entrySet().stream()
                .filter(entry -> entry.getValue() != 0D)
                .map(entry -> new GeneBonusDataEntry(entry.getKey().resourceLocation(), entry.getKey().operation(), entry.getValue()))
                .toList();
        // With nothing to store, no cooldown starts and the syringe stays empty.
        if (entries.isEmpty()) {
            player.displayClientMessage(Component.literal("This creature has no genetic data to extract."), true);
            return false;
        }

        // One syringe of a stack is filled; the rest stay empty in the hand.
        ItemStack sample = syringe.getCount() > 1 ? syringe.split(1) : syringe;
        sample.set(HumanDataComponents.SYRINGE_CONTENTS.get(), new SyringeContents(entries));
        // The mode is set to EXTRACT, so interact will not inject a freshly drawn sample.
        sample.set(HumanDataComponents.SYRINGE_MODE.get(), SyringeMode.EXTRACT);
        String donor = BuiltInRegistries.ENTITY_TYPE.getKey(target.getType()).toString();
        CustomData.update(DataComponents.CUSTOM_DATA, sample, tag -> tag.putString(DONOR, donor));
        // A split-off sample goes to the inventory, or to the ground if that is full; a single
        // syringe was filled in the hand.
        if (sample != syringe && !player.getInventory().add(sample)) {
            player.drop(sample, false);
        }

        // The cooldown starts only after a sample was stored.
        manager.startSampleCooldown();
        if (player instanceof ServerPlayer serverPlayer) {
            GeneDiscoveries.countDraw(serverPlayer, target.getType());
        }
        if (!frozen) {
            GeneSamplePrick.prick(target);
        }
        player.displayClientMessage(Component.literal("Extracted a gene sample from " + target.getName().getString() + "."), true);
        return true;
    }

    /** Gives the syringe's genes to the target and empties it. Players receive an infusion. */
    private static void inject(ItemStack syringe, Player player, LivingEntity target) {
        // Players take the infusion path. A target that is neither a player nor a GeneCarrier is
        // left alone, and the syringe stays full.
        if (target instanceof ServerPlayer targetPlayer) {
            if (PlayerGeneInfusion.injectSelf(targetPlayer, syringe)) {
                emptySyringe(syringe);
            }
            return;
        }
        if (!(target instanceof GeneCarrier carrier)) {
            return;
        }
        SyringeContents contents = contents(syringe);
        GeneContainer container = carrier.getOrCreateGeneManager().getGeneContainer();
        for (GeneBonusDataEntry entry : contents.geneBonusDataEntries()) {
            Gene gene = GeneRegistry.getValueOrNull(entry.id());
            // Genes with an advanced definition are engineered in whatever the entry's value; the
            // rest are summed and clamped into the active map.
            if (gene != null && AdvancedGenes.definition(gene) != null) {
                container.lockEngineered(gene);
            } else {
                container.getActiveGeneMap().add(entry.id(), entry.operation(), entry.value());
            }
        }
        // applyTo yields the integrity after the cost, and the difference is added because
        // GeneMap.add adds: if it turns 1.0 into 0.85, -0.15 is added. Both the cost and
        // GeneCleanser.bonusOf read the syringe before it is emptied below.
        double current = container.getActiveGeneMap().getValue(Genes.GENETIC_INTEGRITY, GeneOperationType.ADDITIVE);
        double after = GeneCleanser.applyTo(current, injectionIntegrityCost(contents), GeneCleanser.bonusOf(syringe));
        container.getActiveGeneMap().add(Genes.GENETIC_INTEGRITY.id(), GeneOperationType.ADDITIVE, after - current);
        container.setModified(true);
        // An injected creature is at least generation 1; a higher generation is kept.
        container.setGeneration(Math.max(1, container.getGeneration()));
        emptySyringe(syringe);
        player.displayClientMessage(Component.literal("Injected " + target.getName().getString() + "."), true);
    }

    private static SyringeContents contents(ItemStack stack) {
        return stack.getOrDefault(HumanDataComponents.SYRINGE_CONTENTS.get(), SyringeContents.EMPTY);
    }

    /** Integrity an injection costs: nothing for no genes, else the base plus a share per further distinct gene. */
    public static double injectionIntegrityCost(SyringeContents contents) {
        // Ids are counted distinct, so one gene under both operations counts once: three entries
        // over two ids cost -0.1 + -0.05 = -0.15.
        long genes = contents.geneBonusDataEntries().stream().map(GeneBonusDataEntry::id).distinct().count();
        return genes == 0 ? 0D : BASE_INTEGRITY_COST + EXTRA_GENE_INTEGRITY_COST * (genes - 1);
    }

    public static boolean isExtracting(ItemStack stack) {
        // A stack with no mode component counts as extracting.
        return stack.getOrDefault(HumanDataComponents.SYRINGE_MODE.get(), SyringeMode.EXTRACT) == SyringeMode.EXTRACT;
    }

    /** Empties the syringe in place: no genes, extract mode, no donor, sample id or cleansing. */
    public static void emptySyringe(ItemStack stack) {
        String sampleId = sampleIdOf(stack);
        var name = stack.get(DataComponents.CUSTOM_NAME);
        // The custom name is removed only when it equals the sample id, so any other name stays.
        if (sampleId != null && name != null && sampleId.equals(name.getString())) {
            stack.remove(DataComponents.CUSTOM_NAME);
        }
        stack.remove(HumanDataComponents.SYRINGE_CONTENTS.get());
        stack.remove(HumanDataComponents.SYRINGE_MODE.get());
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            tag.remove(DONOR);
            tag.remove(SAMPLE_ID);
            tag.remove(ANALYZED);
            tag.remove(GeneCleanser.KEY);
        });
    }

    @Nullable
    public static String donorOf(ItemStack stack) {
        return string(stack, DONOR);
    }

    @Nullable
    public static String sampleIdOf(ItemStack stack) {
        return string(stack, SAMPLE_ID);
    }

    public static void setSampleId(ItemStack stack, String sampleId) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putString(SAMPLE_ID, sampleId));
    }

    public static boolean isAnalyzed(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        // copyTag copies the whole tag on each read; a missing key reads as false.
        return data != null && data.copyTag().getBoolean(ANALYZED);
    }

    public static void markAnalyzed(ItemStack stack) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putBoolean(ANALYZED, true));
    }

    @Nullable
    private static String string(ItemStack stack, String key) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null) return null;
        CompoundTag tag = data.copyTag();
        // The contains check gives null for an absent key.
        return tag.contains(key) ? tag.getString(key) : null;
    }
}
