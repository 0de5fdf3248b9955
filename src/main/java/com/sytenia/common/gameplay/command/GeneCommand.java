/*
 * Builds the /gene command tree, which edits the gene maps held by entities that implement
 * GeneCarrier. The add, remove and clear branches resolve their targets and keep only living
 * carriers through carriers(). They then change each carrier's GeneContainer, reached through its
 * gene manager. report() states how many targets were changed and how many were skipped, and each
 * branch returns the number changed. The list branch takes a single entity and prints its active
 * genes instead.
 */
package com.sytenia.common.gameplay.command;

import com.sytenia.common.gameplay.entity.manager.GeneContainer;
import com.sytenia.common.gameplay.gene.Gene;
import com.sytenia.common.gameplay.gene.GeneModifierKey;
import com.sytenia.common.gameplay.gene.GeneOperationType;
import com.sytenia.common.gameplay.gene.GeneRegistry;
import com.sytenia.common.gameplay.gene.Genes;
import com.sytenia.common.model.GeneCarrier;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public final class GeneCommand {

    /**
     * Thrown when the typed id parses as a ResourceLocation but no registered gene has that id.
     * The message includes the id.
     */
    private static final DynamicCommandExceptionType UNKNOWN_GENE =
            new DynamicCommandExceptionType(id -> Component.literal("Unknown gene: " + id));

    private GeneCommand() {
    }

    public static LiteralArgumentBuilder<CommandSourceStack> create() {
        // Permission level 2 gates the whole tree. The optional value argument gives add two
        // executes paths: without it, add receives null and uses the gene's cap. Suggestions list
        // the registered ids, but a typed id is still checked in gene().
        return Commands.literal("gene")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("add")
                        .then(Commands.argument("targets", EntityArgument.entities())
                                .then(Commands.argument("gene", ResourceLocationArgument.id())
                                        .suggests((context, builder) -> SharedSuggestionProvider.suggestResource(
                                                GeneRegistry.registeredIds(), builder))
                                        .executes(context -> add(context, null))
                                        .then(Commands.argument("value", DoubleArgumentType.doubleArg())
                                                .executes(context -> add(context,
                                                        DoubleArgumentType.getDouble(context, "value"))))
                                )))
                .then(Commands.literal("remove")
                        .then(Commands.argument("targets", EntityArgument.entities())
                                .then(Commands.argument("gene", ResourceLocationArgument.id())
                                        .suggests((context, builder) -> SharedSuggestionProvider.suggestResource(
                                                GeneRegistry.registeredIds(), builder))
                                        .executes(GeneCommand::remove)
                                )))
                .then(Commands.literal("clear")
                        .then(Commands.argument("targets", EntityArgument.entities())
                                .executes(GeneCommand::clear)))
                .then(Commands.literal("list")
                        .then(Commands.argument("target", EntityArgument.entity())
                                .executes(GeneCommand::list)));
    }

    private static Gene gene(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ResourceLocation id = ResourceLocationArgument.getId(context, "gene");
        Gene gene = GeneRegistry.getValueOrNull(id);
        if (gene == null) {
            throw UNKNOWN_GENE.create(id);
        }
        return gene;
    }

    private static List<LivingEntity> carriers(Collection<? extends Entity> targets) {
        List<LivingEntity> carriers = new ArrayList<>();
        for (Entity target : targets) {
            // Entities that are not living, or not carriers, are dropped here without a message.
            // Callers compare the size of the result with the target count to report them as
            // skipped.
            if (target instanceof LivingEntity living && living instanceof GeneCarrier) {
                carriers.add(living);
            }
        }
        return carriers;
    }

    private static int add(CommandContext<CommandSourceStack> context, Double value) throws CommandSyntaxException {
        Gene gene = gene(context);
        Collection<? extends Entity> targets = EntityArgument.getEntities(context, "targets");
        List<LivingEntity> carriers = carriers(targets);

        // Genes picks the operation for this gene, so add writes a single key per gene. When no
        // value is typed, the amount is the gene's cap.
        GeneOperationType operation = Genes.operation(gene);
        double amount = value != null ? value : Genes.cap(gene);
        GeneModifierKey key = new GeneModifierKey(gene.id(), operation);

        for (LivingEntity living : carriers) {
            GeneContainer container = ((GeneCarrier) living).getOrCreateGeneManager().getGeneContainer();
            // The key is removed before it is added, so any earlier entry for this gene and
            // operation is discarded before the new amount goes in.
            container.getActiveGeneMap().remove(key);
            container.getActiveGeneMap().add(key, amount);
            container.setModified(true);
        }

        // For 3 targets with 2 carriers this reads "Gave <id> (<amount>) to 2 entities (1 carry no
        // genes, skipped)."
        report(context, "Gave " + gene.id() + " (" + amount + ") to", carriers.size(), targets.size());
        return carriers.size();
    }

    private static int remove(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        Gene gene = gene(context);
        Collection<? extends Entity> targets = EntityArgument.getEntities(context, "targets");
        List<LivingEntity> carriers = carriers(targets);

        for (LivingEntity living : carriers) {
            GeneContainer container = ((GeneCarrier) living).getOrCreateGeneManager().getGeneContainer();
            // The gene's own operation is not looked up here. A key is removed for every
            // GeneOperationType, so the gene goes whichever operation it was stored under.
            for (GeneOperationType operation : GeneOperationType.values()) {
                container.getActiveGeneMap().remove(new GeneModifierKey(gene.id(), operation));
            }
        }

        report(context, "Removed " + gene.id() + " from", carriers.size(), targets.size());
        return carriers.size();
    }

    private static int clear(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        Collection<? extends Entity> targets = EntityArgument.getEntities(context, "targets");
        List<LivingEntity> carriers = carriers(targets);

        for (LivingEntity living : carriers) {
            GeneContainer container = ((GeneCarrier) living).getOrCreateGeneManager().getGeneContainer();
            // Empties both the active and the dormant maps, while remove touches only the active
            // map.
            container.getActiveGeneMap().clear();
            container.getDormantGeneMap().clear();
        }

        report(context, "Cleared every gene from", carriers.size(), targets.size());
        return carriers.size();
    }

    private static int list(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        Entity target = EntityArgument.getEntity(context, "target");
        // A target that is not living, or not a carrier, gets a failure message and result 0,
        // using the same test as carriers().
        if (!(target instanceof LivingEntity living) || !(living instanceof GeneCarrier carrier)) {
            context.getSource().sendFailure(
                    Component.literal(target.getName().getString() + " carries no genes."));
            return 0;
        }

        // Only the active map is read; dormant genes are not listed.
        Map<GeneModifierKey, Double> genes = carrier.getOrCreateGeneManager()
                .getGeneContainer().getActiveGeneMap().getBackingMap();
        if (genes.isEmpty()) {
            context.getSource().sendSuccess(
                    () -> Component.literal(living.getName().getString() + " has no active genes."), false);
            return 0;
        }

        context.getSource().sendSuccess(
                () -> Component.literal(living.getName().getString() + " - active genes:"), false);
        for (Map.Entry<GeneModifierKey, Double> entry : genes.entrySet()) {
            // Each entry becomes its own indented message in the form "  <id> = <value>
            // (<operation>)".
            String line = "  " + entry.getKey().resourceLocation()
                    + " = " + entry.getValue()
                    + " (" + entry.getKey().operation() + ")";
            context.getSource().sendSuccess(() -> Component.literal(line), false);
        }
        return genes.size();
    }

    private static void report(CommandContext<CommandSourceStack> context, String what, int done, int targeted) {
        // skipped counts the targets that carriers() filtered out. With targeted 5 and done 4, the
        // message ends "4 entities (1 carry no genes, skipped)."; with done 1 it uses the singular
        // "entity" instead.
        int skipped = targeted - done;
        String message = what + " " + done + (done == 1 ? " entity" : " entities")
                + (skipped > 0 ? " (" + skipped + " carry no genes, skipped)" : "") + ".";
        // A run that changed no entity is sent as a failure. Otherwise the success message is sent
        // with logging enabled, so other operators see it too.
        if (done == 0) {
            context.getSource().sendFailure(Component.literal(message));
        } else {
            context.getSource().sendSuccess(() -> Component.literal(message), true);
        }
    }
}
