// Stand-in for Minecraft 1.21.1's Blocks: only what this project calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

/** The vanilla blocks this project names, registered under the minecraft namespace. */
public class Blocks {
    public static final Block AIR = register("air", new AirBlock(Properties.of().replaceable().noCollission().noLootTable().air()));
    public static final Block STONE = register("stone", new Block(Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(1.5f, 6.0f)));
    public static final Block DIRT = register("dirt", new Block(Properties.of().mapColor(MapColor.DIRT).strength(0.5f).sound(SoundType.GRAVEL)));
    public static final Block CALCITE = register("calcite", new Block(Properties.of().mapColor(MapColor.TERRACOTTA_WHITE).requiresCorrectToolForDrops().strength(0.75f)));
    public static final Block SMOOTH_BASALT = register("smooth_basalt", new Block(Properties.of().mapColor(MapColor.COLOR_BLACK).requiresCorrectToolForDrops().strength(1.25f, 4.2f)));
    public static final Block COBBLESTONE = register("cobblestone", new Block(Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(2.0f, 6.0f)));
    public static final Block BEDROCK = register("bedrock", new Block(Properties.of().mapColor(MapColor.STONE).strength(-1.0f, 3600000.0f).noLootTable()));
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, Properties.of().mapColor(MapColor.WATER).replaceable().noCollission().strength(100.0f).pushReaction(PushReaction.DESTROY).noLootTable().liquid()));
    public static final Block LAVA = register("lava", new LiquidBlock(Fluids.LAVA, Properties.of().mapColor(MapColor.FIRE).replaceable().noCollission().randomTicks().strength(100.0f).lightLevel(s -> 15).pushReaction(PushReaction.DESTROY).noLootTable().liquid()));
    /**
     * A plain Block here, as is gravel below; vanilla makes both falling blocks, so neither falls
     * in this stub.
     */
    public static final Block SAND = register("sand", new Block(Properties.of().mapColor(MapColor.SAND).strength(0.5f).sound(SoundType.SAND)));
    public static final Block GRAVEL = register("gravel", new Block(Properties.of().mapColor(MapColor.STONE).strength(0.6f).sound(SoundType.GRAVEL)));
    public static final Block GLASS = register("glass", new TransparentBlock(Properties.of().strength(0.3f).sound(SoundType.GLASS).noOcclusion()));
    public static final Block IRON_BLOCK = register("iron_block", new Block(Properties.of().mapColor(MapColor.METAL).requiresCorrectToolForDrops().strength(5.0f, 6.0f).sound(SoundType.METAL)));
    public static final Block REDSTONE_BLOCK = register("redstone_block", new PoweredBlock(Properties.of().mapColor(MapColor.FIRE).requiresCorrectToolForDrops().strength(5.0f, 6.0f).isRedstoneConductor((s, l, p) -> false)));
    public static final Block RAW_IRON_BLOCK = register("raw_iron_block", new Block(Properties.of().mapColor(MapColor.COLOR_ORANGE).requiresCorrectToolForDrops().strength(5.0f, 6.0f)));
    public static final Block OBSIDIAN = register("obsidian", new Block(Properties.of().mapColor(MapColor.COLOR_BLACK).requiresCorrectToolForDrops().strength(50.0f, 1200.0f)));
    public static final Block FIRE = register("fire", new FireBlock(Properties.of().mapColor(MapColor.FIRE).replaceable().noCollission().instabreak().lightLevel(s -> 15).sound(SoundType.WOOL).pushReaction(PushReaction.DESTROY)));
    public static final Block SOUL_FIRE = register("soul_fire", new FireBlock(Properties.of().mapColor(MapColor.COLOR_LIGHT_BLUE).replaceable().noCollission().instabreak().lightLevel(s -> 10).sound(SoundType.WOOL).pushReaction(PushReaction.DESTROY)));
    public static final Block SPAWNER = register("spawner", new SpawnerBlock(Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(5.0f).sound(SoundType.METAL).noOcclusion()));
    public static final Block FURNACE = register("furnace", new FurnaceBlock(Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(3.5f).lightLevel(s -> s.getValue(AbstractFurnaceBlock.LIT) ? 13 : 0)));
    /**
     * A plain Block, unlike vanilla's web block, so entities inside are not slowed.
     */
    public static final Block COBWEB = register("cobweb", new Block(Properties.of().mapColor(MapColor.WOOL).forceSolidOn().noCollission().requiresCorrectToolForDrops().strength(4.0f).pushReaction(PushReaction.DESTROY)));
    public static final Block LADDER = register("ladder", new LadderBlock(Properties.of().forceSolidOff().strength(0.4f).sound(SoundType.LADDER).noOcclusion().pushReaction(PushReaction.DESTROY)));
    /**
     * Vanilla uses an ice block class that melts in bright light and leaves water when broken;
     * this HalfTransparentBlock does neither.
     */
    public static final Block ICE = register("ice", new HalfTransparentBlock(Properties.of().mapColor(MapColor.ICE).friction(0.98f).randomTicks().strength(0.5f).sound(SoundType.GLASS).noOcclusion()));
    public static final Block CACTUS = register("cactus", new CactusBlock(Properties.of().mapColor(MapColor.PLANT).randomTicks().strength(0.4f).sound(SoundType.WOOL).pushReaction(PushReaction.DESTROY)));
    public static final Block NETHERRACK = register("netherrack", new Block(Properties.of().mapColor(MapColor.NETHER).requiresCorrectToolForDrops().strength(0.4f).sound(SoundType.NETHERRACK)));
    public static final Block BASALT = register("basalt", new RotatedPillarBlock(Properties.of().mapColor(MapColor.COLOR_BLACK).requiresCorrectToolForDrops().strength(1.25f, 4.2f).sound(SoundType.BASALT)));
    /**
     * A plain Block without vanilla's portal axis property or teleporting.
     */
    public static final Block NETHER_PORTAL = register("nether_portal", new Block(Properties.of().noCollission().randomTicks().strength(-1.0f).sound(SoundType.GLASS).lightLevel(s -> 11).pushReaction(PushReaction.BLOCK)));
    public static final Block VINE = register("vine", new VineBlock(Properties.of().mapColor(MapColor.PLANT).replaceable().noCollission().randomTicks().strength(0.2f).sound(SoundType.GRASS).ignitedByLava().pushReaction(PushReaction.DESTROY)));
    public static final Block CHAIN = register("chain", new ChainBlock(Properties.of().forceSolidOn().requiresCorrectToolForDrops().strength(5.0f, 6.0f).sound(SoundType.CHAIN).noOcclusion()));
    /**
     * This and the lava cauldron below are plain Blocks, so the bucket and fill handling of
     * vanilla cauldrons is absent.
     */
    public static final Block CAULDRON = register("cauldron", new Block(Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(2.0f).noOcclusion()));
    public static final Block LAVA_CAULDRON = register("lava_cauldron", new Block(Properties.ofLegacyCopy(CAULDRON).lightLevel(s -> 15)));
    public static final Block TERRACOTTA = register("terracotta", new Block(Properties.of().mapColor(MapColor.COLOR_ORANGE).requiresCorrectToolForDrops().strength(1.25f, 4.2f)));
    public static final Block CYAN_TERRACOTTA = register("cyan_terracotta", new Block(Properties.of().mapColor(MapColor.TERRACOTTA_CYAN).requiresCorrectToolForDrops().strength(1.25f, 4.2f)));
    public static final Block COCOA = register("cocoa", new CocoaBlock(Properties.of().mapColor(MapColor.PLANT).randomTicks().strength(0.2f, 3.0f).sound(SoundType.WOOD).noOcclusion().pushReaction(PushReaction.DESTROY)));
    /**
     * Vanilla's magma block hurts entities standing on it; this plain Block does not.
     */
    public static final Block MAGMA_BLOCK = register("magma_block", new Block(Properties.of().mapColor(MapColor.NETHER).requiresCorrectToolForDrops().lightLevel(s -> 3).randomTicks().strength(0.5f)));
    public static final Block KELP = register("kelp", new Block(Properties.of().mapColor(MapColor.WATER).noCollission().randomTicks().instabreak().sound(SoundType.GRASS).pushReaction(PushReaction.DESTROY)));
    public static final Block KELP_PLANT = register("kelp_plant", new Block(Properties.of().mapColor(MapColor.WATER).noCollission().instabreak().sound(SoundType.GRASS).pushReaction(PushReaction.DESTROY)));
    public static final Block BLUE_ICE = register("blue_ice", new HalfTransparentBlock(Properties.of().mapColor(MapColor.ICE).strength(2.8f).friction(0.989f).sound(SoundType.GLASS)));
    /**
     * Plain Block, as is the soul campfire: no LIT or other state properties and no cooking,
     * unlike vanilla's campfire.
     */
    public static final Block CAMPFIRE = register("campfire", new Block(Properties.of().mapColor(MapColor.WOOD).strength(2.0f).sound(SoundType.WOOD).lightLevel(s -> 15).noOcclusion().ignitedByLava()));
    public static final Block SOUL_CAMPFIRE = register("soul_campfire", new Block(Properties.of().mapColor(MapColor.WOOD).strength(2.0f).sound(SoundType.WOOD).lightLevel(s -> 10).noOcclusion().ignitedByLava()));
    public static final Block HONEY_BLOCK = register("honey_block", new HalfTransparentBlock(Properties.of().mapColor(MapColor.COLOR_ORANGE).speedFactor(0.4f).jumpFactor(0.5f).noOcclusion().sound(SoundType.HONEY_BLOCK)));
    public static final Block SMOKER = register("smoker", new SmokerBlock(Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(3.5f).lightLevel(s -> s.getValue(AbstractFurnaceBlock.LIT) ? 13 : 0)));
    public static final Block BLAST_FURNACE = register("blast_furnace", new BlastFurnaceBlock(Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(3.5f).lightLevel(s -> s.getValue(AbstractFurnaceBlock.LIT) ? 13 : 0)));
    /**
     * Plain Block, so entities do not sink into it as they do in vanilla.
     */
    public static final Block POWDER_SNOW = register("powder_snow", new Block(Properties.of().mapColor(MapColor.SNOW).strength(0.25f).sound(SoundType.POWDER_SNOW).dynamicShape().noOcclusion()));
    public static final Block MOSS_BLOCK = register("moss_block", new Block(Properties.of().mapColor(MapColor.COLOR_GREEN).strength(0.1f).sound(SoundType.MOSS).pushReaction(PushReaction.DESTROY)));
    public static final Block MANGROVE_PROPAGULE = register("mangrove_propagule", new Block(Properties.of().mapColor(MapColor.PLANT).noCollission().randomTicks().instabreak().sound(SoundType.GRASS).pushReaction(PushReaction.DESTROY)));
    public static final Block MANGROVE_ROOTS = register("mangrove_roots", new Block(Properties.of().mapColor(MapColor.WOOD).strength(0.7f).randomTicks().sound(SoundType.WOOD).noOcclusion().ignitedByLava()));

    public static final Block JUNGLE_LOG = register("jungle_log", new RotatedPillarBlock(Properties.of().mapColor(MapColor.DIRT).strength(2.0f).sound(SoundType.WOOD).ignitedByLava()));
    /**
     * Plain Block without vanilla leaves' distance and persistence properties, so it never decays.
     */
    public static final Block JUNGLE_LEAVES = register("jungle_leaves", new Block(Properties.of().mapColor(MapColor.PLANT).strength(0.2f).randomTicks().sound(SoundType.GRASS).noOcclusion().ignitedByLava()));

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(name), block);
    }
}
