/*
 * Declares and registers the mod's acid content, with three acid kinds each getting a source
 * fluid, a flowing fluid, a liquid block and a bucket, plus six plain tank items. Every entry is
 * created through a shared registry as a holder that wraps a supplier, so the game objects are
 * built later rather than while this class loads. Blocks and buckets read their fluids through the
 * fluid holders' get(), which ties them to the fluids for the same kind. Lookup methods map an
 * AcidKind to the matching holder's value, and initialize() registers fluids, then blocks, then
 * items.
 */
package com.sytenia.common.registry.init;

import com.blib.api.common.registry.v1.BLibHolder;
import com.blib.api.common.registry.v1.BLibRegistry;
import com.sytenia.Human;
import com.sytenia.common.gameplay.acid.AcidFluidFactory;
import com.sytenia.common.gameplay.acid.AcidKind;
import com.sytenia.common.gameplay.acid.AcidLiquidBlock;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.MapColor;

public final class HumanChemicals {
    /**
     * Static fields initialize in textual order, so these three registries must stay above every
     * holder and above the tank fields; declared lower, createHolder and tank() would run against
     * a null registry.
     */
    private static final BLibRegistry<Fluid> FLUIDS = Human.MOD.registries().create(BuiltInRegistries.FLUID);
    private static final BLibRegistry<Block> BLOCKS = Human.MOD.registries().create(BuiltInRegistries.BLOCK);
    private static final BLibRegistry<Item> ITEMS = Human.MOD.registries().create(BuiltInRegistries.ITEM);

    /**
     * Only suppliers are passed here, so neither AcidFluidFactory nor the fluids are touched until
     * a holder's supplier runs.
     */
    public static final BLibHolder<Fluid> XENO_ACID = FLUIDS.createHolder("xeno_acid", () -> AcidFluidFactory.source(AcidKind.XENO));
    public static final BLibHolder<Fluid> FLOWING_XENO_ACID = FLUIDS.createHolder("flowing_xeno_acid", () -> AcidFluidFactory.flowing(AcidKind.XENO));
    public static final BLibHolder<Fluid> NETHER_XENO_ACID = FLUIDS.createHolder("nether_xeno_acid", () -> AcidFluidFactory.source(AcidKind.NETHER));
    public static final BLibHolder<Fluid> FLOWING_NETHER_XENO_ACID = FLUIDS.createHolder(
            "flowing_nether_xeno_acid", () -> AcidFluidFactory.flowing(AcidKind.NETHER));
    public static final BLibHolder<Fluid> IRRADIATED_XENO_ACID = FLUIDS.createHolder(
            "irradiated_xeno_acid", () -> AcidFluidFactory.source(AcidKind.IRRADIATED));
    public static final BLibHolder<Fluid> FLOWING_IRRADIATED_XENO_ACID = FLUIDS.createHolder(
            "flowing_irradiated_xeno_acid", () -> AcidFluidFactory.flowing(AcidKind.IRRADIATED));

    /**
     * The cast requires AcidFluidFactory.source to return a FlowingFluid, or a ClassCastException
     * is thrown when this supplier runs; the map colour also differs by kind, with yellow, blue
     * and cyan for XENO, NETHER and IRRADIATED.
     */
    public static final BLibHolder<LiquidBlock> XENO_ACID_BLOCK = BLOCKS.createHolder("xeno_acid", () -> new AcidLiquidBlock(
            (FlowingFluid) XENO_ACID.get(), AcidKind.XENO, acidProperties(MapColor.COLOR_YELLOW)
    ));
    public static final BLibHolder<LiquidBlock> NETHER_XENO_ACID_BLOCK = BLOCKS.createHolder("nether_xeno_acid", () -> new AcidLiquidBlock(
            (FlowingFluid) NETHER_XENO_ACID.get(), AcidKind.NETHER, acidProperties(MapColor.COLOR_BLUE)
    ));
    public static final BLibHolder<LiquidBlock> IRRADIATED_XENO_ACID_BLOCK = BLOCKS.createHolder("irradiated_xeno_acid", () -> new AcidLiquidBlock(
            (FlowingFluid) IRRADIATED_XENO_ACID.get(), AcidKind.IRRADIATED, acidProperties(MapColor.COLOR_CYAN)
    ));

    /**
     * Each bucket holds the source fluid of its kind, never the flowing variant.
     */
    public static final BLibHolder<Item> XENO_ACID_BUCKET = ITEMS.createHolder("xeno_acid_bucket", () -> new BucketItem(
            XENO_ACID.get(), bucketProperties()
    ));
    public static final BLibHolder<Item> NETHER_XENO_ACID_BUCKET = ITEMS.createHolder("nether_xeno_acid_bucket", () -> new BucketItem(
            NETHER_XENO_ACID.get(), bucketProperties()
    ));
    public static final BLibHolder<Item> IRRADIATED_XENO_ACID_BUCKET = ITEMS.createHolder(
            "irradiated_xeno_acid_bucket", () -> new BucketItem(
            IRRADIATED_XENO_ACID.get(), bucketProperties()
    ));

    public static final BLibHolder<Item> ALUMINUM_TANK = tank("aluminum_tank");
    public static final BLibHolder<Item> CRYO_TANK = tank("cryo_tank");
    public static final BLibHolder<Item> INFERNIUM_TANK = tank("infernium_tank");
    public static final BLibHolder<Item> ACIDIUM_TANK = tank("acidium_tank");
    public static final BLibHolder<Item> NETHER_ACIDIUM_TANK = tank("nether_acidium_tank");
    public static final BLibHolder<Item> IRRADIUM_TANK = tank("irradium_tank");

    private HumanChemicals() {
    }

    /**
     * Routes every tank through ITEMS, so tanks are registered together with the buckets in
     * initialize(); each is a plain item limited to a stack of one.
     */
    private static BLibHolder<Item> tank(String id) {
        return ITEMS.createHolder(id, () -> new Item(new Item.Properties().stacksTo(1)));
    }

    /**
     * Starts from a full copy of water's block properties and overrides only the map colour.
     */
    private static BlockBehaviour.Properties acidProperties(MapColor mapColor) {
        return BlockBehaviour.Properties.ofFullCopy(Blocks.WATER).mapColor(mapColor);
    }

    /**
     * craftRemainder leaves an empty bucket behind when a filled bucket is used up in crafting,
     * and stacksTo(1) keeps buckets unstackable.
     */
    private static Item.Properties bucketProperties() {
        return new Item.Properties().craftRemainder(Items.BUCKET).stacksTo(1);
    }

    /**
     * These switch expressions have no default branch, so adding an AcidKind constant breaks
     * compilation until all four lookups handle it, and a null kind throws NullPointerException;
     * for example, acid(NETHER) returns NETHER_XENO_ACID.get().
     */
    public static Fluid acid(AcidKind kind) {
        return switch (kind) {
            case XENO -> XENO_ACID.get();
            case NETHER -> NETHER_XENO_ACID.get();
            case IRRADIATED -> IRRADIATED_XENO_ACID.get();
        };
    }

    /**
     * Mirrors acid() for the flowing variants, so flowingAcid(IRRADIATED) yields
     * FLOWING_IRRADIATED_XENO_ACID.get().
     */
    public static Fluid flowingAcid(AcidKind kind) {
        return switch (kind) {
            case XENO -> FLOWING_XENO_ACID.get();
            case NETHER -> FLOWING_NETHER_XENO_ACID.get();
            case IRRADIATED -> FLOWING_IRRADIATED_XENO_ACID.get();
        };
    }

    public static LiquidBlock acidBlock(AcidKind kind) {
        return switch (kind) {
            case XENO -> XENO_ACID_BLOCK.get();
            case NETHER -> NETHER_XENO_ACID_BLOCK.get();
            case IRRADIATED -> IRRADIATED_XENO_ACID_BLOCK.get();
        };
    }

    public static Item acidBucket(AcidKind kind) {
        return switch (kind) {
            case XENO -> XENO_ACID_BUCKET.get();
            case NETHER -> NETHER_XENO_ACID_BUCKET.get();
            case IRRADIATED -> IRRADIATED_XENO_ACID_BUCKET.get();
        };
    }

    /**
     * Fluids go first because the block and bucket suppliers call get() on the fluid holders, and
     * blocks are registered before items.
     */
    public static void initialize() {
        FLUIDS.registerAll();
        BLOCKS.registerAll();
        ITEMS.registerAll();
    }
}
