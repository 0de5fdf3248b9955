/*
 * Registers the mod's recipe-viewer content with BLib from one entry point, register: loot drops,
 * info pages, the trades and gun-unloading categories with their page suppliers, the geology
 * category through GeologyViewers, and extra world-interaction pages. Categories are registered
 * before their page suppliers, and page and workstation lists are passed as method references, so
 * each is built when BLib calls it. Trade pages come from rolling offers with no trader and a
 * seeded random, unloading pages from every registered GunItem, and world-interaction pages from a
 * conversion data file plus a written-out latex tap page.
 */
package com.sytenia.client.compat;

import com.blib.api.client.viewer.v1.BLibViewers;
import com.blib.api.client.viewer.v1.ConversionViewerPages;
import com.blib.api.client.viewer.v1.ViewerCategory;
import com.blib.api.client.viewer.v1.ViewerInfo;
import com.blib.api.client.viewer.v1.ViewerPage;
import com.blib.api.client.viewer.v1.ViewerSlot;
import com.sytenia.Human;
import com.sytenia.common.data.CommissaryTradeLevels;
import com.sytenia.common.gameplay.entity.living.human.colonist.ColonistProfessions;
import com.sytenia.common.gameplay.item.GunItem;
import com.sytenia.common.registry.init.HumanBlocks;
import com.sytenia.common.registry.init.HumanDataComponents;
import com.sytenia.common.registry.init.HumanFluids;
import com.sytenia.common.registry.init.block.CoreBlocks;
import com.sytenia.common.registry.init.item.HumanGunItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.block.Block;

/**
 * Registers Human's pages in the BLib recipe viewer: loot drops, trades, gun unloading,
 * geology, world interactions and info pages.
 */
public final class HumanViewers {

    /**
     * Category ids; every page built by trades or unloading carries the matching id.
     */
    public static final ResourceLocation TRADES =
            ResourceLocation.fromNamespaceAndPath("avp_human", "trades");
    public static final ResourceLocation UNLOADING =
            ResourceLocation.fromNamespaceAndPath("avp_human", "gun_unloading");

    /**
     * Names for commissary levels 1 to 5, read by the zero-based level index in trades, so this
     * array must hold at least as many names as there are levels.
     */
    private static final String[] LEVELS = {"Novice", "Apprentice", "Journeyman", "Expert", "Master"};

    private HumanViewers() {}

    public static void register() {
        BLibViewers.registerLootDrops("avp_human", Human.class);
        HumanInfoPages.register();

        // The workstation list comes from tradeWorkstations through a supplier, so it is built
        // when BLib reads it rather than here.
        BLibViewers.registerCategory(new ViewerCategory(
                TRADES,
                Component.literal("Trades"),
                () -> new ItemStack(Items.EMERALD),
                HumanViewers::tradeWorkstations));
        // A method reference, so offers are rolled again each time BLib asks, always from a fresh
        // seed-0 random.
        BLibViewers.registerPages(HumanViewers::trades);

        BLibViewers.registerCategory(new ViewerCategory(
                UNLOADING,
                Component.literal("Unloading Guns"),
                () -> new ItemStack(HumanGunItems.M41A_PULSE_RIFLE.get()),
                () -> List.of(new ItemStack(Items.CRAFTING_TABLE))));
        BLibViewers.registerPages(HumanViewers::unloading);

        GeologyViewers.register();

        // Called ahead of registering the supplier whose pages use BLibViewers.WORLD_INTERACTIONS
        // as their category.
        BLibViewers.worldInteractions();
        BLibViewers.registerPages(HumanViewers::worldInteractions);

        // Info pages that write out how these items are obtained or used.
        BLibViewers.registerInfo(new ViewerInfo(
                ResourceLocation.fromNamespaceAndPath("avp_human", "dog_tag"),
                () -> items("dog_tag"),
                List.of(Component.literal(
                        "Carried by USCM marines and tactical marines on patrol - dropped when they die."))));

        // Each item list is a supplier over items, so ids are looked up only when BLib reads the
        // entry, and any id not registered is left out.
        BLibViewers.registerInfo(new ViewerInfo(
                ResourceLocation.fromNamespaceAndPath("avp_human", "liquid_buckets"),
                () -> items("latex_bucket", "honey_bucket", "cryofluid_bucket",
                        "xeno_acid_bucket", "nether_xeno_acid_bucket", "irradiated_xeno_acid_bucket"),
                List.of(Component.literal("Use an empty bucket on a source block of the liquid to fill it."))));

        // The quoted figures agree: 1.5 FE/t per RPM at 256 RPM gives 384 FE/t.
        BLibViewers.registerInfo(new ViewerInfo(
                ResourceLocation.fromNamespaceAndPath("avp_human", "alternator"),
                () -> items("steel_alternator", "wy_alternator", "uscm_alternator"),
                List.of(
                        Component.literal("Turns Create rotation into power: 1.5 FE/t for every RPM - 384 FE/t at 256 RPM."),
                        Component.literal("Shafts on the back, left or right. Power out of the top and bottom."),
                        Component.literal("Loads Create with 64 SU per RPM. Speed cards: 1.5x output and load per card. Efficiency cards: 25% less load each. A redstone card can switch it."),
                        Component.literal("Rates can be changed in avp_human.properties."))));

        // 2 FE/t per RPM at 256 RPM gives 512 FE/t; the floor of 8 applies below 4 RPM.
        BLibViewers.registerInfo(new ViewerInfo(
                ResourceLocation.fromNamespaceAndPath("avp_human", "electric_gearbox"),
                () -> items("steel_electric_gearbox", "wy_electric_gearbox", "uscm_electric_gearbox"),
                List.of(
                        Component.literal("Turns power into Create rotation: 2 FE/t for every RPM, never less than 8 - 512 FE/t at 256 RPM."),
                        Component.literal("Shaft out of the back. Power in through the left, right, top and bottom."),
                        Component.literal("Set its speed (up to 256 RPM, either way) with the value box on its front. Supplies 64 SU per RPM."),
                        Component.literal("Rates can be changed in avp_human.properties."))));

        BLibViewers.registerInfo(new ViewerInfo(
                ResourceLocation.fromNamespaceAndPath("avp_human", "plastic"),
                () -> items("polymer", "green_plastic", "white_plastic", "light_gray_plastic", "gray_plastic",
                        "black_plastic", "brown_plastic", "red_plastic", "orange_plastic", "yellow_plastic",
                        "lime_plastic", "cyan_plastic", "light_blue_plastic", "blue_plastic", "purple_plastic",
                        "magenta_plastic", "pink_plastic"),
                List.of(
                        Component.literal("How to make plastic:"),
                        Component.literal("1. Smelt slime balls into Polymer."),
                        Component.literal("2. Craft 4 Polymer into Green Plastic - or cook any resin block in the Industrial Furnace."),
                        Component.literal("3. Dye Green Plastic any color by crafting it with a dye."),
                        Component.literal("Cut, framed, pitted and grate plastic come from colored plastic in a stonecutter. Hazard-striped plastic is crafted from white and black plastic."))));
    }

    /** The registered items among these ids; unknown ids are skipped. */
    private static List<ItemStack> items(String... names) {
        // Air is filtered out as well, so no empty stack enters the list; each found item adds one
        // stack of count 1, in the order the names are given.
        ArrayList<ItemStack> stacks = new ArrayList<>();
        for (String name : names) {
            BuiltInRegistries.ITEM.getOptional(ResourceLocation.fromNamespaceAndPath("avp_human", name))
                    .filter(item -> item != Items.AIR)
                    .ifPresent(item -> stacks.add(new ItemStack(item)));
        }
        return stacks;
    }

    /**
     * World-interaction pages: the nuclear blast's crater-rim conversions, read from the
     * conversion data file, and a written-out page for the latex tap.
     */
    private static List<ViewerPage> worldInteractions() {
        // Conversion pages come first, read through BLib from this resource path relative to
        // Human.class, with a title, a dark-gray footnote and the nuke block passed in.
        ArrayList<ViewerPage> pages = new ArrayList<>(ConversionViewerPages.pages(
                Human.class, "/data/avp_human/avp_human/nuke_conversions/default.json",
                Component.literal("Nuclear blast: crater rim"),
                Component.literal("Anything not listed becomes basalt").withStyle(ChatFormatting.DARK_GRAY),
                new ItemStack(HumanBlocks.NUKE_BLOCK.get())));

        // Written-out latex tap page: the tap, a jungle log and a cauldron as inputs, with
        // tooltips holding the placement rules, and latex fluid as the only output.
        pages.add(new ViewerPage(BLibViewers.WORLD_INTERACTIONS,
                List.of(
                        ViewerSlot.of(new ItemStack(CoreBlocks.LATEX_TAP.get()))
                                .withTooltip(Component.literal("On a living jungle tree (logs + leaves)").withStyle(ChatFormatting.GOLD)),
                        ViewerSlot.of(new ItemStack(Items.JUNGLE_LOG)),
                        ViewerSlot.of(new ItemStack(Items.CAULDRON))
                                .withTooltip(Component.literal("Up to 8 blocks below the tap").withStyle(ChatFormatting.GOLD))),
                List.of(ViewerSlot.fluid(HumanFluids.LATEX.get(), 1000L)),
                List.of(
                        Component.literal("Latex tap"),
                        Component.literal("A level every 2 min - a full cauldron in 6").withStyle(ChatFormatting.DARK_GRAY)),
                7200));
        return pages;
    }

    /** The trades category shows the blueprint block, then every colonist workstation block. */
    private static List<ItemStack> tradeWorkstations() {
        // The blueprint block is always first; workstation blocks follow in profession order, then
        // registry order within each profession.
        ArrayList<ItemStack> stations = new ArrayList<>();
        stations.add(new ItemStack(HumanBlocks.BLUEPRINT_BLOCK.get()));
        // Every block with an item that a profession accepts as its workstation.
        for (var profession : ColonistProfessions.all()) {
            // Every block is tested against every profession. A block that several professions
            // accept is added only once, and blocks without an item are left
            // out.
            for (Block block : BuiltInRegistries.BLOCK) {
                try {
                    // A block whose asItem is air has no item form and cannot be shown as a stack;
                    // the noneMatch scan over the stations found so far keeps each block once.
                    if (block.asItem() != Items.AIR && profession.isWorkstation(block.defaultBlockState())
                            && stations.stream().noneMatch(s -> s.is(block.asItem()))) {
                        stations.add(new ItemStack(block));
                    }
                } catch (RuntimeException ignored) {
                    // a block that throws on a default state has no station
                }
            }
        }
        return stations;
    }

    /**
     * Both trade systems: the commissary's five levels and each colonist profession's
     * {@code createOffers}.
     *
     * <p>Offers are rolled with a {@code null} trader and a fixed seed, so the same offers show
     * every time.
     */
    private static List<ViewerPage> trades() {
        ArrayList<ViewerPage> pages = new ArrayList<>();
        // One RandomSource seeded with 0 is shared by every listing in turn, so adding or
        // reordering a listing changes the rolls of every listing after it.
        RandomSource random = RandomSource.create(0L);

        List<List<VillagerTrades.ItemListing>> levels = List.of(
                CommissaryTradeLevels.LEVEL_1, CommissaryTradeLevels.LEVEL_2,
                CommissaryTradeLevels.LEVEL_3, CommissaryTradeLevels.LEVEL_4,
                CommissaryTradeLevels.LEVEL_5);
        for (int i = 0; i < levels.size(); i++) {
            // source and tier are built once per level and shared by every offer of that level as
            // its two notes; e.g. i = 2 shows "Level 3: Journeyman".
            Component source = Component.literal("Commissary (villager)");
            Component tier = Component.literal("Level " + (i + 1) + ": " + LEVELS[i])
                    .withStyle(ChatFormatting.DARK_GRAY);
            for (VillagerTrades.ItemListing listing : levels.get(i)) {
                try {
                    // Called with a null trader; a null result or a thrown RuntimeException skips
                    // only that listing, and the level goes on.
                    MerchantOffer offer = listing.getOffer(null, random);
                    if (offer != null) pages.add(page(offer, source, tier));
                } catch (RuntimeException ignored) {
                    // a listing that needs a real trader to resolve has no offer to show
                }
            }
        }

        for (var profession : ColonistProfessions.all()) {
            try {
                // A RuntimeException anywhere in this block skips the rest of that profession's
                // offers; pages already added stay, and the next profession is still tried.
                MerchantOffers offers = profession.createOffers(null);
                Component source = Component.literal("Colonist: ").append(profession.title());
                Component when = Component.literal("At its workstation").withStyle(ChatFormatting.DARK_GRAY);
                for (MerchantOffer offer : offers) pages.add(page(offer, source, when));
            } catch (RuntimeException ignored) {
                // nothing on offer
            }
        }
        return pages;
    }

    /**
     * One page per offer: the base first cost, a second cost only when it is not empty, and the
     * result with a tooltip of its max uses, e.g. 12 reads "Up to 12 trades before a restock".
     */
    private static ViewerPage page(MerchantOffer offer, Component source, Component when) {
        ArrayList<ViewerSlot> inputs = new ArrayList<>();
        inputs.add(ViewerSlot.of(offer.getBaseCostA()));
        ItemStack second = offer.getCostB();
        if (!second.isEmpty()) inputs.add(ViewerSlot.of(second));

        MutableComponent uses = Component.literal(
                "Up to " + offer.getMaxUses() + " trades before a restock")
                .withStyle(ChatFormatting.GOLD);
        ViewerSlot result = ViewerSlot.of(offer.getResult()).withTooltip(uses);

        return new ViewerPage(TRADES, inputs, List.of(result), List.of(source, when), 0);
    }

    /**
     * A loaded gun alone in a crafting grid comes back empty, and the rounds are lost; one page
     * shows it for every gun.
     */
    private static List<ViewerPage> unloading() {
        // Filled in step, so position n in each list holds the same gun, with its ammunition
        // component set to 1 in loaded and 0 in empty.
        ArrayList<ItemStack> loaded = new ArrayList<>();
        ArrayList<ItemStack> empty = new ArrayList<>();

        for (Item item : BuiltInRegistries.ITEM) {
            if (!(item instanceof GunItem)) continue;
            ItemStack full = new ItemStack(item);
            full.set(HumanDataComponents.AMMUNITION.get(), 1);
            ItemStack unloaded = new ItemStack(item);
            unloaded.set(HumanDataComponents.AMMUNITION.get(), 0);
            loaded.add(full);
            empty.add(unloaded);
        }
        // With no gun items registered there is no page at all, rather than an empty one.
        if (loaded.isEmpty()) return List.of();

        ArrayList<Component> notes = new ArrayList<>();
        notes.add(Component.literal("A loaded gun alone in a crafting grid"));
        notes.add(Component.literal("comes back empty - the rounds are lost").withStyle(ChatFormatting.DARK_GRAY));

        // All guns share one page: every loaded gun in a single input slot and every emptied gun
        // in a single output slot.
        return List.of(new ViewerPage(
                UNLOADING,
                List.of(ViewerSlot.of(loaded)
                        .withTooltip(Component.literal("Alone in a crafting grid").withStyle(ChatFormatting.GOLD))),
                List.of(ViewerSlot.of(empty)
                        .withTooltip(Component.literal("The rounds are not returned").withStyle(ChatFormatting.RED))),
                notes,
                0));
    }
}
