/*
 * Builds one sign family per metal, each with its own registered WoodType, four blocks and two
 * items, and records every family in a shared list as it is created. Two block entity types are
 * built from that list. One covers the standing and wall signs of every family, the other the
 * hanging and wall hanging signs. Static field order matters: the list must be initialized before
 * the family constants, and the block entity holders come after those constants. initialize()
 * registers blocks, then items, then block entity types, since item and block entity factories
 * call get() on block holders.
 */
package com.sytenia.common.registry.init;

import com.blib.api.common.registry.v1.BLibHolder;
import com.blib.api.common.registry.v1.BLibRegistry;
import com.sytenia.Human;
import com.sytenia.common.gameplay.block.sign.HumanCeilingHangingSignBlock;
import com.sytenia.common.gameplay.block.sign.HumanHangingSignBlockEntity;
import com.sytenia.common.gameplay.block.sign.HumanSignBlockEntity;
import com.sytenia.common.gameplay.block.sign.HumanStandingSignBlock;
import com.sytenia.common.gameplay.block.sign.HumanWallHangingSignBlock;
import com.sytenia.common.gameplay.block.sign.HumanWallSignBlock;
import com.sytenia.mixin.WoodTypeInvoker;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.HangingSignItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SignItem;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.WoodType;
import net.minecraft.world.level.material.MapColor;

/** One sign family (sign + wall sign + ceiling hanging sign + wall hanging
 *  sign + both items) per metal, each with its own iron-type
 *  {@link WoodType}. {@link #all()} lists the registered families. */
public final class HumanSigns {

    private static final BLibRegistry<Block> BLOCKS = Human.MOD.registries().create(BuiltInRegistries.BLOCK);
    private static final BLibRegistry<Item> ITEMS = Human.MOD.registries().create(BuiltInRegistries.ITEM);
    private static final BLibRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            Human.MOD.registries().create(BuiltInRegistries.BLOCK_ENTITY_TYPE);

    /**
     * Filled by set() during static initialization. It is declared above the family constants
     * because the first set() call would otherwise find it null.
     */
    private static final List<SignSet> SETS = new ArrayList<>();

    /**
     * Groups one metal's holders. blocks() lists its four blocks but leaves out the two items.
     */
    public record SignSet(String metal, WoodType woodType,
                          BLibHolder<Block> sign, BLibHolder<Block> wallSign,
                          BLibHolder<Block> hangingSign, BLibHolder<Block> wallHangingSign,
                          BLibHolder<Item> signItem, BLibHolder<Item> hangingSignItem) {
        public List<BLibHolder<Block>> blocks() {
            return List.of(sign, wallSign, hangingSign, wallHangingSign);
        }
    }

    public static final SignSet STEEL = set("steel", MapColor.COLOR_GRAY);
    public static final SignSet TITANIUM = set("titanium", MapColor.SAND);
    public static final SignSet FERROALUMINUM = set("ferroaluminum", MapColor.COLOR_BLACK);
    public static final SignSet ALUMINUM = set("aluminum", MapColor.METAL);
    public static final SignSet COMPOSITE = set("composite", MapColor.COLOR_GREEN);

    /**
     * Returns an immutable snapshot, so callers cannot change the internal list.
     */
    public static List<SignSet> all() {
        return List.copyOf(SETS);
    }

    /**
     * The supplier streams SETS when it runs and takes the standing and wall sign from each
     * family. With five families, ten blocks share one HumanSignBlockEntity type.
     */
    public static final BLibHolder<BlockEntityType<SignBlockEntity>> SIGN_BLOCK_ENTITY = BLOCK_ENTITY_TYPES.createHolder(
            "sign",
            () -> BlockEntityType.Builder.<SignBlockEntity>of(HumanSignBlockEntity::new, SETS.stream()
                    .flatMap(set -> Stream.of(set.sign().get(), set.wallSign().get()))
                    .toArray(Block[]::new)).build(null));

    /**
     * Hanging signs follow the same pattern: the ceiling and wall hanging blocks from every
     * family, ten in all, share one HumanHangingSignBlockEntity type.
     */
    public static final BLibHolder<BlockEntityType<SignBlockEntity>> HANGING_SIGN_BLOCK_ENTITY = BLOCK_ENTITY_TYPES.createHolder(
            "hanging_sign",
            () -> BlockEntityType.Builder.<SignBlockEntity>of(HumanHangingSignBlockEntity::new, SETS.stream()
                    .flatMap(set -> Stream.of(set.hangingSign().get(), set.wallHangingSign().get()))
                    .toArray(Block[]::new)).build(null));

    /**
     * Each metal gets a wood type named "avp_human_" plus the metal, for example
     * "avp_human_titanium". It uses iron block-set behaviour, metal and chain sounds, and iron
     * door close and open sounds. The type goes through the mixin invoker's register method, and
     * all four blocks use the returned type.
     */
    private static SignSet set(String metal, MapColor mapColor) {
        WoodType wood = WoodTypeInvoker.avp_human$register(new WoodType("avp_human_" + metal, BlockSetType.IRON,
                SoundType.METAL, SoundType.CHAIN, SoundEvents.IRON_DOOR_CLOSE, SoundEvents.IRON_DOOR_OPEN));

        BLibHolder<Block> sign = BLOCKS.createHolder(metal + "_sign", () ->
                new HumanStandingSignBlock(wood, properties(mapColor)));
        // The wall sign drops like the standing sign, so its factory needs the standing sign
        // holder to resolve.
        BLibHolder<Block> wallSign = BLOCKS.createHolder(metal + "_wall_sign", () ->
                new HumanWallSignBlock(wood, properties(mapColor).dropsLike(sign.get())));
        BLibHolder<Block> hangingSign = BLOCKS.createHolder(metal + "_hanging_sign", () ->
                new HumanCeilingHangingSignBlock(wood, properties(mapColor)));
        // The wall hanging sign likewise drops like the ceiling hanging sign.
        BLibHolder<Block> wallHangingSign = BLOCKS.createHolder(metal + "_wall_hanging_sign", () ->
                new HumanWallHangingSignBlock(wood, properties(mapColor).dropsLike(hangingSign.get())));

        // One item places either the standing or the wall sign. Both sign items stack to 16.
        BLibHolder<Item> signItem = ITEMS.createHolder(metal + "_sign", () ->
                new SignItem(new Item.Properties().stacksTo(16), sign.get(), wallSign.get()));
        BLibHolder<Item> hangingSignItem = ITEMS.createHolder(metal + "_hanging_sign", () ->
                new HangingSignItem(hangingSign.get(), wallHangingSign.get(),
                        new Item.Properties().stacksTo(16)));

        SignSet set = new SignSet(metal, wood, sign, wallSign, hangingSign, wallHangingSign,
                signItem, hangingSignItem);
        // Recording the family here makes it visible to all() and to both block entity factories.
        SETS.add(set);
        return set;
    }

    /**
     * Returns a fresh properties object per call, so dropsLike on a wall variant affects only that
     * block. Signs get no collision box, destroy time 1.5 and explosion resistance 6.0.
     */
    private static BlockBehaviour.Properties properties(MapColor mapColor) {
        return BlockBehaviour.Properties.of()
                .mapColor(mapColor)
                .forceSolidOn()
                .noCollission()
                .strength(1.5f, 6.0f);
    }

    private HumanSigns() {}

    /**
     * Blocks come first, then items and block entity types, because those factories call get() on
     * the sign block holders.
     */
    public static void initialize() {
        BLOCKS.registerAll();
        ITEMS.registerAll();
        BLOCK_ENTITY_TYPES.registerAll();
    }
}
