package com.sytenia.common.gameplay.gene.tube;

import com.sytenia.common.gameplay.gene.GeneColours;
import com.sytenia.common.gameplay.gene.GeneOperationType;
import com.sytenia.common.gameplay.item.GeneTooltips;
import com.sytenia.common.registry.init.HumanGeneTubes;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.ItemLike;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Collected genetic sample. Its custom data holds the gene, the operation type,
 * the total value, an optional donor and the number of doses.
 */
public class GeneTubeItem extends Item {

    public static final String KEY = "avp_human_gene_tube";

    public GeneTubeItem(Item.Properties properties) {
        super(properties);
    }

    /** A stack carrying the given sample. */
    public static ItemStack create(ResourceLocation gene, GeneOperationType operation, double value, @Nullable String donor) {
        return create(gene, operation, value, donor, 1);
    }

    /** A multi-use stack; each dose is a share of the total value. */
    public static ItemStack create(ResourceLocation gene, GeneOperationType operation,
                                   double value, @Nullable String donor, int doses) {
        ItemStack stack = new ItemStack(HumanGeneTubes.GENE_TUBE.get());

        CompoundTag data = new CompoundTag();
        data.putString("gene", gene.toString());
        data.putString("op", operation.name());
        // The value is rounded to four decimal places before storing, so 0.123456 is saved as
        // 0.1235.
        data.putDouble("value", Math.round(value * 10000.0) / 10000.0);
        if (donor != null) data.putString("donor", donor);
        // A dose count of zero or below is stored as 1. Every saved tube therefore has at least
        // one dose.
        data.putInt("doses", Math.max(1, doses));

        // The sample sits under KEY as its own compound, so other entries in the stack's custom
        // data stay untouched.
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.put(KEY, data));
        return stack;
    }

    /** The sample a stack carries, or null for an empty sample. */
    @Nullable
    public static Contents read(ItemStack stack) {
        CustomData custom = stack.get(DataComponents.CUSTOM_DATA);
        if (custom == null) return null;

        CompoundTag tag = custom.copyTag();
        if (!tag.contains(KEY)) return null;

        tag = tag.getCompound(KEY);
        ResourceLocation gene = ResourceLocation.tryParse(tag.getString("gene"));
        // A gene id that cannot be parsed makes the whole stack read as an empty sample.
        if (gene == null) return null;

        GeneOperationType operation;
        try {
            // A missing or unknown operation name falls back to ADDITIVE instead of rejecting the
            // sample.
            operation = GeneOperationType.valueOf(tag.getString("op"));
        } catch (IllegalArgumentException ignored) {
            operation = GeneOperationType.ADDITIVE;
        }
        // Missing or non-positive dose counts read as 1, the same floor create applies.
        return new Contents(gene, operation, tag.getDouble("value"),
                tag.contains("donor") ? tag.getString("donor") : null,
                tag.contains("doses") ? Math.max(1, tag.getInt("doses")) : 1);
    }

    /** Tint colour for the stack. */
    public static int colour(ItemStack stack) {
        Contents contents = read(stack);
        // Stacks without a readable sample get a fixed grey tint.
        return contents == null ? 0xFFB0B0B0 : GeneColours.of(contents.gene());
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);

        Contents contents = read(stack);
        if (contents == null) {
            tooltip.add(Component.literal("Empty sample").withStyle(ChatFormatting.DARK_GRAY));
            return;
        }
        tooltip.add(GeneTooltips.line(contents.gene(), contents.operation(), contents.value()));
        tooltip.add(Component.literal(contents.doses() == 1 ? "1 dose" : contents.doses() + " doses")
                .withStyle(ChatFormatting.DARK_GRAY));
        if (contents.donor() != null) {
            tooltip.add(GeneTooltips.donor(contents.donor()));
        }
    }

    /** Gene, operation, total value, optional donor and number of doses of a sample. */
    public record Contents(ResourceLocation gene, GeneOperationType operation, double value, @Nullable String donor, int doses) {

        /** The value of one dose: the whole value split across its doses. */
        public double perDose() {
            // For example, a value of 3.0 over 4 doses gives 0.75 per dose. A dose count of zero
            // or below returns the whole value.
            return doses <= 0 ? value : value / doses;
        }

    }

}
