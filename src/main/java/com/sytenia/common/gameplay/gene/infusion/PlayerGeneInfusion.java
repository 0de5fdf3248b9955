package com.sytenia.common.gameplay.gene.infusion;

import com.sytenia.common.gameplay.component.SyringeContents;
import com.sytenia.common.gameplay.entity.manager.GeneContainer;
import com.sytenia.common.gameplay.entity.manager.GeneManager;
import com.sytenia.common.gameplay.entity.manager.GeneMap;
import com.sytenia.common.gameplay.gene.AdvancedGenes;
import com.sytenia.common.gameplay.gene.Gene;
import com.sytenia.common.gameplay.gene.GeneBonusDataEntry;
import com.sytenia.common.gameplay.gene.GeneModifierKey;
import com.sytenia.common.gameplay.gene.GeneRegistry;
import com.sytenia.common.gameplay.gene.Genes;
import com.sytenia.common.gameplay.gene.geneticist.GeneCleanser;
import com.sytenia.common.model.GeneCarrier;
import com.sytenia.common.registry.init.HumanDataComponents;
import com.sytenia.common.registry.init.HumanGameRules;
import com.sytenia.common.registry.init.HumanMobEffects;

import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * INJECTION ROUTE — Gene Infusion.
 *
 * A private self-injection applies a filled syringe's genes as temporary
 * modifiers plus a transient effect that fades after {@link #DURATION_TICKS}.
 *
 * Every added modifier key, with its infused amount, and engineered gene is tracked on
 * the gene manager so it can be removed exactly on expiry or cleanse.
 */
public final class PlayerGeneInfusion {
    /** 3 in-game days. */
    public static final int DURATION_TICKS = 20 * 60 * 20 * 3;

    private PlayerGeneInfusion() {
    }

    /** Unknown genes, genetic integrity (never touch HP) and genes meant only for mobs are not self-injected. */
    private static boolean isSelfInjectable(Gene gene) {
        if (gene == null || gene == Genes.GENETIC_INTEGRITY) return false;
        Genes.Spec spec = Genes.specs().get(gene);
        return spec == null || spec.who() != Genes.Who.MOBS;
    }

    /**
     * Applies the syringe's genes to the player as a temporary infusion.
     */
    public static boolean injectSelf(ServerPlayer player, ItemStack syringe) {
        // The game rule is checked first, so even an empty cleanser syringe is refused while
        // self-injection is off.
        if (!player.serverLevel().getGameRules().getBoolean(HumanGameRules.PLAYER_GENE_INJECTION)) {
            player.displayClientMessage(Component.literal("Self-injection is turned off on this world."), true);
            return false;
        }

        SyringeContents contents = syringe.get(HumanDataComponents.SYRINGE_CONTENTS.get());
        if (contents == null || contents.geneBonusDataEntries().isEmpty()) {
            // Empty syringe with a cleanser bonus → strip any active infusion.
            if (GeneCleanser.bonusOf(syringe) > 0) {
                return cleanseSelf(player);
            }
            player.displayClientMessage(Component.literal("Syringe is empty, extract a sample first."), true);
            return false;
        }

        // A syringe with nothing to infuse is refused before any prior infusion is stripped.
        if (contents.geneBonusDataEntries().stream()
                .noneMatch(entry -> isSelfInjectable(GeneRegistry.getValueOrNull(entry.id())))) {
            return false;
        }

        // Assumes every ServerPlayer implements GeneCarrier; the cast throws otherwise.
        GeneManager gm = ((GeneCarrier) player).getOrCreateGeneManager();
        // Strip any prior infusion so only this syringe takes effect.
        clear(gm);

        GeneContainer container = gm.getGeneContainer();
        GeneMap active = container.getActiveGeneMap();
        int applied = 0;
        for (GeneBonusDataEntry entry : contents.geneBonusDataEntries()) {
            Gene gene = GeneRegistry.getValueOrNull(entry.id());
            if (!isSelfInjectable(gene)) continue;

            // Advanced genes are locked into the container rather than added to the active map, so
            // they are tracked by id, not by modifier key.
            if (AdvancedGenes.definition(gene) != null) {
                // An Advanced gene is engineered into the container and tracked so
                // cleanse/expiry can remove it.
                container.lockEngineered(gene);
                gm.infusionEngineered().add(gene.id());
                applied++;
                continue;
            }

            // Each gene+operation key is recorded once with the amount the clamp let through,
            // summed if the syringe lists it twice, so clear() takes back only that.
            GeneModifierKey key = new GeneModifierKey(entry.id(), entry.operation());
            double before = active.getBackingMap().getOrDefault(key, 0D);
            active.add(key, entry.value());
            gm.infusionKeys().merge(key, active.getBackingMap().get(key) - before, Double::sum);
            // Counts entries applied, not distinct genes; skipped entries are not counted.
            applied++;
        }

        // Absolute game-time deadline: 20 × 60 × 20 × 3 = 72,000 ticks, i.e. three 24,000-tick
        // days. checkExpiry compares against it.
        gm.setInfusionUntil(player.level().getGameTime() + DURATION_TICKS);
        // Arguments are amplifier 0, not ambient, no particles, icon shown. The duration matches
        // the deadline set above.
        player.addEffect(new MobEffectInstance(HumanMobEffects.getGeneInfusionHolder(), DURATION_TICKS, 0,
                false, false, true));
        player.level().playSound(null, player.blockPosition(), SoundEvents.HONEY_DRINK,
                SoundSource.PLAYERS, 0.6F, 1.6F);
        // The "3 days" text is literal and must change together with DURATION_TICKS.
        player.displayClientMessage(Component.literal(applied == 1
                ? "Infused with 1 gene for 3 days."
                : "Infused with " + applied + " genes for 3 days."), true);
        return true;
    }

    /**
     * CLEANSE PATH — flush every active temporary infusion out of the player and
     * remove the effect.
     */
    public static boolean cleanseSelf(ServerPlayer player) {
        GeneManager gm = ((GeneCarrier) player).getOrCreateGeneManager();
        // With nothing tracked, the effect is left untouched and false is returned.
        if (gm.infusionKeys().isEmpty() && gm.infusionEngineered().isEmpty()) {
            player.displayClientMessage(Component.literal("No gene infusion to cleanse."), true);
            return false;
        }
        clear(gm);
        player.removeEffect(HumanMobEffects.getGeneInfusionHolder());
        player.level().playSound(null, player.blockPosition(), SoundEvents.BREWING_STAND_BREW,
                SoundSource.PLAYERS, 0.5F, 1.8F);
        player.displayClientMessage(Component.literal("Gene infusion cleansed."), true);
        return true;
    }

    /**
     * Removes the infusion once it has expired, and keeps the visual effect
     * present while it lasts.
     */
    public static void checkExpiry(LivingEntity entity, GeneManager gm) {
        // Measured against the entity's own level game time.
        long remaining = gm.infusionUntil() - entity.level().getGameTime();
        var holder = HumanMobEffects.getGeneInfusionHolder();

        // clear() sets the deadline to 0, so 0 means no infusion. This branch runs on every call
        // while none is active, and clear() on empty tracking changes nothing.
        if (gm.infusionUntil() <= 0L || remaining <= 0L) {
            // Expired (or never) — strip everything we added and the effect.
            clear(gm);
            entity.removeEffect(holder);
            return;
        }
        // Still active — ensure the visual is there and matches remaining time.
        if (!entity.hasEffect(holder)) {
            entity.addEffect(new MobEffectInstance(holder, (int) Math.min(Integer.MAX_VALUE, remaining),
                    0, false, false, true));
        }
    }

    /**
     * Copies a still-running infusion from one player instance onto another,
     * keeping the same absolute deadline.
     */
    public static void carryOver(ServerPlayer from, ServerPlayer to) {
        GeneManager old = ((GeneCarrier) from).getOrCreateGeneManager();
        if (old.infusionKeys().isEmpty() && old.infusionEngineered().isEmpty()) return;
        // Remaining time is measured on the source player's level.
        long remaining = old.infusionUntil() - from.level().getGameTime();
        if (remaining <= 0L) return;

        GeneManager gm = ((GeneCarrier) to).getOrCreateGeneManager();
        // Any infusion already on the target is removed first so nothing is counted twice.
        clear(gm); // ensure a clean slate on the target instance

        GeneMap activeFrom = old.getGeneContainer().getActiveGeneMap();
        GeneContainer container = gm.getGeneContainer();
        for (Map.Entry<GeneModifierKey, Double> infused : old.infusionKeys().entrySet()) {
            // Only the infused amount is carried, not the source's own value; a tracked key with
            // no value left in the source's active map is dropped.
            GeneModifierKey key = infused.getKey();
            if (activeFrom.getBackingMap().containsKey(key)) {
                container.getActiveGeneMap().add(key, infused.getValue());
                gm.infusionKeys().put(key, infused.getValue());
            }
        }
        for (ResourceLocation id : old.infusionEngineered()) {
            Gene g = GeneRegistry.getValueOrNull(id);
            if (g != null) {
                container.lockEngineered(g);
                gm.infusionEngineered().add(id);
            }
        }
        // The deadline is copied as is, not recomputed from remaining.
        gm.setInfusionUntil(old.infusionUntil()); // same absolute game-time deadline

        to.addEffect(new MobEffectInstance(HumanMobEffects.getGeneInfusionHolder(),
                (int) Math.min(Integer.MAX_VALUE, remaining), 0, false, false, true));
    }

    /**
     * Remove every tracked temporary entry (modifiers and engineered genes) and
     * reset the bookkeeping.
     */
    public static void clear(GeneManager gm) {
        GeneContainer container = gm.getGeneContainer();
        // The tracked lists are iterated here, so they can only be emptied after both loops.
        for (Map.Entry<GeneModifierKey, Double> infused : gm.infusionKeys().entrySet()) {
            // Only the infused amount is taken back, so the player's own value stays; a key left
            // at 0, or already gone, is removed.
            GeneModifierKey key = infused.getKey();
            double rest = container.getActiveGeneMap().getBackingMap().getOrDefault(key, infused.getValue())
                    - infused.getValue();
            container.getActiveGeneMap().remove(key);
            if (rest != 0D) container.getActiveGeneMap().add(key, rest);
        }
        for (ResourceLocation id : gm.infusionEngineered()) {
            Gene g = GeneRegistry.getValueOrNull(id);
            // An id no longer in the registry is not unlocked, but it is still dropped from
            // tracking below.
            if (g != null) container.unlockEngineered(g);
        }
        gm.infusionKeys().clear();
        gm.infusionEngineered().clear();
        gm.setInfusionUntil(0L);
    }
}
