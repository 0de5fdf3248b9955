/*
 * Registers item-viewer info pages through the BLibViewers API and hides a few internal items from
 * the viewer. register() calls page() once per topic, passing a page key, an array of item
 * selectors, a bold title and description lines. page() turns that text into chat components and
 * registers a ViewerInfo whose item list comes from a supplier, so the selectors are only resolved
 * when that supplier runs. select() expands plain ids, "@" edition groups and "*" path patterns
 * against the item registry within the NS namespace. add() drops excluded names and ids with no
 * registered item, and the final hide call reuses select(), so hidden items use the same selector
 * syntax as pages.
 */
package com.sytenia.client.compat;

import com.blib.api.client.viewer.v1.BLibViewers;
import com.blib.api.client.viewer.v1.ViewerInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Registers viewer info pages for Human's items.
 */
public final class HumanInfoPages {

    /**
     * Namespace shared by every page id and every registry lookup. select() and add() only resolve
     * ids in this namespace, so an item from another namespace is never listed, even when its path
     * matches a selector.
     */
    private static final String NS = "avp_human";

    /**
     * Only static registration code lives here, and the private constructor keeps the class from
     * being instantiated.
     */
    private HumanInfoPages() {}

    /**
     * Builds every page in one pass, then hides the internal items. Each page() call registers at
     * once and nothing guards against a second call, so every call registers the same page ids
     * again. An item appears on every page whose selectors resolve to it. An id with no registered
     * item is skipped, so a page whose selectors all miss gets an empty item list rather than
     * failing.
     */
    public static void register() {
        // Each ore has its own page.
        page("bauxite_ore_0", new String[]{"bauxite_ore"}, "Bauxite Ore",
                "Found in the Overworld between Y 9 and 79, and also high up in mountains (up to the build limit).");
        // A plain selector names exactly one item: "galena_ore" is looked up as galena_ore in the
        // NS namespace by add(), and only that item lists this page.
        page("galena_ore_1", new String[]{"galena_ore"}, "Galena Ore",
                "Found in the Overworld between Y 9 and 96. Lead also generates thickly in Swamps and Mangrove Swamps (Y -64 to 64).");
        // Matching is on the exact path, so an id such as deepslate_lithium_ore, if registered, is
        // not picked up by the "lithium_ore" selector.
        page("lithium_ore_2", new String[]{"lithium_ore"}, "Lithium Ore",
                "Found in the Overworld between Y 9 and 40, and more often in Deserts and Badlands (Y 9 to 64).");
        // A single plain id again; if it is not registered, the page has no items and is never
        // shown against anything.
        page("monazite_ore_3", new String[]{"monazite_ore"}, "Monazite Ore",
                "Rare in the Overworld between Y 0 and 16. Much more common in Jungles (Y -48 to 48).");
        // Two plain ids, so both zinc_ore and deepslate_zinc_ore list this page, added in array
        // order.
        page("zinc_ore_4", new String[]{"zinc_ore", "deepslate_zinc_ore"}, "Zinc Ore",
                "Found in the Overworld between Y -16 and 112, and in Dripstone Caves.");
        // Only the deepslate id is selected here; no other titanium ore path is named, and plain
        // selectors never match by similarity.
        page("titanium_ore_5", new String[]{"deepslate_titanium_ore"}, "Titanium Ore",
                "Found deep in the Overworld, between Y -128 and 0.");
        // Plain id; the page text is the only place chest loot is mentioned, and page() does not
        // check it against anything.
        page("autunite_ore_6", new String[]{"autunite_ore"}, "Autunite Ore",
                "Found inside autunite geodes underground in the Overworld. Also turns up in some chest loot.");
        // Last of the ore-style pages; like the others, it resolves one exact path.
        page("silica_gravel_7", new String[]{"silica_gravel"}, "Silica Gravel",
                "Generates in patches in the Overworld between Y 0 and 80. River beds and ocean floors are the easiest places to find it.");

        // The weapon blueprints, with where each one turns up.
        page("weapon_blueprints_8",
                new String[]{"blueprint_*", "!blueprint_chip", "!blueprint_block"},
                "Weapon Blueprints",
                "Found in chest loot. Where each one turns up:",
                "- M88MOD4 Combat Pistol: village houses and shops.",
                "- M88MOD4, M37-12 Shotgun, ZX-76 Shotgun: desert pyramids, jungle temples, pillager outposts, dungeons.",
                "- Those three plus F903WE Rifle and M4RA Battle Rifle: ancient cities, mineshafts, strongholds, woodland mansions.",
                "- M41A Pulse Rifle, M42A3 Sniper Rifle, M6B Rocket Launcher, M56 Smartgun, Old Painless: End city treasure.",
                "- Sevastopol Flamethrower: bastion treasure (always) and nether fortresses (1 in 3).",
                "- Also in marine, commander and mining camp chests (chem thrower, F903WE, M37-12, M42A3, M4RA, M6B, M88MOD4, ZX-76, Sevastopol).",
                "Put a blueprint in the Fabricator's drive to let it print that weapon.");
        // blueprint_chip gets its own page here. The "!blueprint_chip" exclusion on the
        // weapon-blueprint page above keeps it from also matching "blueprint_*" there, so the chip
        // lists only this page.
        page("blueprint_chip_9", new String[]{"blueprint_chip"}, "Blueprint Chip",
                "Made by the Blueprint Table: scan an item into it to record it on a chip. The scanned item is destroyed (\"dissolved for 100% accuracy\"). The chip lets a Fabricator make that item.");
        // Each text argument after the title becomes one separate line component, so this long
        // description stays a single line in the viewer.
        page("latex_10", new String[]{"latex"}, "Latex",
                "Made by the Electric Press from Jungle Logs (the log is used up), or tapped from a living jungle tree with a Latex Tap - a placed log doesn't count; one tap per tree, up to 4 on a large jungle tree. Left in the open or in a cauldron, latex dries into a solid block.");
        // A plain selector; the fluid's bucket or block forms are not selected unless their exact
        // ids are listed.
        page("honey_11", new String[]{"honey"}, "Honey",
                "Made by the Electric Press from bee nests, beehives, honey blocks or honeycomb blocks, or harvested with an empty bucket from a mob carrying the Honey harvest gene. The Electric Freezer turns it back into honey blocks. Like latex, it dries when left out.");
        // Plain id; the cryotank and controller items appear on the Cryotubes page further down,
        // not here.
        page("cryofluid_12", new String[]{"cryofluid"}, "Cryofluid",
                "Made by pressing Cryogel in the Electric Press (250 mB per Cryogel). Cryogel is crafted from Slimeball + Blue Ice. Cryofluid is the fuel for the Cryotube Controller and freezes anything standing in it unless they wear a full environmental suit.");
        // The three acid ids are listed one by one because "@" only adds wy_ and uscm_ editions,
        // not nether_ or irradiated_ prefixes.
        page("xeno_acid_13", new String[]{"xeno_acid", "nether_xeno_acid", "irradiated_xeno_acid"},
                "Xeno Acid",
                "Made by pressing xenomorph chitin in the Electric Press (100 mB per chitin): normal chitin makes Xeno Acid, nether chitin Nether Xeno Acid, irradiated chitin Irradiated Xeno Acid. Fill a bucket from a source block of it. Needs AVP: Alien installed.");
        // Four tank items share one page, resolved in this array order because plain selectors are
        // added as they come.
        page("gas_tanks_14", new String[]{"acidium_tank", "nether_acidium_tank",
                        "irradium_tank", "cryo_tank"},
                "Gas Tanks",
                "Made by the Vaporizer, which turns a liquid into gas inside an aluminum tank. These feed the chem thrower and gas distributors.");
        // syringe and gene_reader also have their own pages further down. Each page resolves its
        // selectors on its own, so both items list this page as well as their own.
        page("harvest_genes_51",
                new String[]{"syringe", "gene_reader"},
                "Harvest Genes",
                "Brushable, Shearable, Milkable and Bowl-feeding let a mob be harvested with a brush, shears, bucket or bowl. Drawing from a donor also takes what it gives - an armadillo's scutes, a sheep's wool, a rabbit's hide - so whatever you inject it into gives the same. Harvest genes work on the injected mob straight away, and when both parents carry one, the baby gets both doses. Shears give wool from fluffy mobs and leather from the rest; a bowl gives mushroom stew from passive animals and a suspicious stew from anything else. Data packs can set what any mob gives in harvest_products files. Undead, constructs, spirits and bosses carry no harvest genes.");
        // The three editions are written out rather than as "@uranium_processor". Both forms
        // resolve to the same ids in the same order (base, wy_, uscm_), and any missing edition is
        // skipped.
        page("uranium_processor_50",
                new String[]{"uranium_processor", "wy_uranium_processor", "uscm_uranium_processor"},
                "Uranium Processor",
                "Spins four lead chambers, heating and pressurising one dust in each into uranium. Four autunite dust (one per chamber) make one uranium ingot. Any other mod's uranium dust follows that mod's own smelting: one dust per chamber, so four chambers of a 1:1 dust make four ingots. One kind of dust at a time: every chamber must hold the same dust. Hoppers and pipes fill the chambers evenly. Runs on 60 FE/t from the back. The chambers are lead-lined: nothing inside it is radioactive until you take it out.");
        // Five filled canisters share a page; the empty canister has a separate page below, and
        // canister_block is hidden at the end.
        page("filled_canisters_15",
                new String[]{"latex_canister", "lava_canister", "milk_canister",
                        "powder_snow_canister", "water_canister"},
                "Filled Canisters",
                "Fill an empty canister by using it on a source (a fluid source block, powder snow, a cow for milk) or from a pipe or tank. Canisters hold any fluid; their colour comes from what's inside. Shift + left-click places a canister down as a block.");
        // Plain id; the page covers the single substance_bucket item whatever substance it
        // carries, since selection works on ids only.
        page("substance_bucket_16", new String[]{"substance_bucket"}, "Substance Bucket",
                "Harvested from a mob carrying a harvest gene whose substance has no fluid or block (like ink). Craft it back into 9 of that item.");
        // The title says filled, but the selector is just the gene_tube id, so every gene_tube
        // item lists this page.
        page("gene_tube_filled_17", new String[]{"gene_tube"}, "Gene Tube (filled)",
                "Made by the Gene Separator: it splits a syringe into one tube per gene, holding all of that gene's doses. Identical tubes (same gene, value and donor) stack to 16.");
        // Plain id for the printed research item.
        page("genetic_research_18", new String[]{"genetic_research"}, "Genetic Research",
                "Printed from the Gene Analyzer's PRINT tab. Using it teaches the reader every gene and species printed on it - this is how players share what they've learned.");
        // Four armour pieces, each listing the same page.
        page("tactical_camo_armour_19",
                new String[]{"tactical_camo_helmet", "tactical_camo_chestplate",
                        "tactical_camo_leggings", "tactical_camo_boots"},
                "Tactical Camo Armour",
                "Worn by tactical marines. Each piece has an 8.5% chance to drop when one is killed.");
        // This set names three ids with no boots, so only those three pieces list the page.
        page("w_y_commando_armour_20",
                new String[]{"wy_commando_helmet", "wy_commando_chestplate",
                        "wy_commando_leggings"},
                "W-Y Commando Armour",
                "Worn by Weyland-Yutani commandos. Each piece has an 8.5% chance to drop when one is killed.");
        // Four pieces again, matched by exact path like the other armour sets.
        page("w_y_elite_armour_21",
                new String[]{"wy_elite_helmet", "wy_elite_chestplate",
                        "wy_elite_leggings", "wy_elite_boots"},
                "W-Y Elite Armour",
                "Worn by Weyland-Yutani elites. Each piece has an 8.5% chance to drop when one is killed.");
        // Plain id; the matching USCM license follows with its own page.
        page("w_y_faction_license_22", new String[]{"wy_faction_license"}, "W-Y Faction License",
                "Sold by the Electrician colonist. Lets the Fabricator make the Weyland-Yutani edition of a machine.");
        // Plain id; kept separate from the W-Y license page so each item shows only its own
        // source.
        page("uscm_faction_license_23", new String[]{"uscm_faction_license"}, "USCM Faction License",
                "Sold by the Commissary villager. Lets the Fabricator make the USCM edition of a machine.");
        // Plain id; the skin kit below is a separate item with its own page.
        page("sentry_turret_24", new String[]{"sentry_turret"}, "Sentry Turret",
                "Not crafted - sold by the Commissary villager. Needs power (50 FE per shot) from a battery slot or a fuse panel.");
        // A single skin_kit id covers both the W-Y and USCM kits described in the text.
        page("skin_kit_25", new String[]{"skin_kit"}, "Skin Kit",
                "Changes a sentry turret's skin. The W-Y kit is sold by the Electrician colonist; the USCM kit by the Commissary villager (it also turns a reskinned turret back to USCM).");
        // The selector is trinitite_block while the page key and title say trinitite; only that
        // block item lists the page.
        page("trinitite_26", new String[]{"trinitite_block"}, "Trinitite",
                "Created where a nuclear blast scorches sand and similar blocks at the edge of the crater.");
        // Plain id for the dropped ball, not the ash layer itself.
        page("ash_ball_27", new String[]{"ash_ball"}, "Ash Ball",
                "Dropped by Ash, which a nuclear explosion lays over the land around the blast.");
        // Only the fragment id is selected; the finished disc is not named here.
        page("w_y_music_disc_fragment_28", new String[]{"wy_music_disc_1_fragment"}, "W-Y Music Disc Fragment",
                "Found in mining camp chests (the foreman's and personal chests). Collect 9 to craft the music disc.");
        // Three unrelated creative items grouped on one page; each lists it.
        page("creative_blocks_29", new String[]{"creative_battery", "creative_fluid_tank", "infinite_power_generator"},
                "Creative Blocks",
                "Creative-mode testing blocks. Not obtainable in survival.");
        // Two uniform pieces; any further pieces would need their own ids added here.
        page("electrician_uniform_30", new String[]{"electrician_hard_hat", "electrician_jacket"}, "Electrician Uniform",
                "Worn by the Electrician colonist. Not obtainable by players.");
        // A second page attached to gene_reader, next to the harvest-genes page. Each text
        // argument becomes its own line, so the leading "- " is plain text that reads as a bullet,
        // not formatting added by page().
        page("gene_reader_31", new String[]{"gene_reader"},
                "Gene Reader",
                "- Right-click a creature to read its genes; shift + right-click to read yourself. Reading a living creature PROFILES its species.",
                "- Put a filled syringe in its slot to see everything in it, fully named. Unnamed syringes are named SAMPLE-<SPECIES>-<number>.",
                "- The SYRINGE tab keeps its last reading. The HISTORY tab keeps your last 20 samples - OPEN REPORT shows any of them again.",
                "- The reader only shows; it never teaches genes. That's the Gene Analyzer's job.",
                "- Runs on charge: each reading costs 500 FE, 200 readings from full (100,000 FE). Recharge it on a charging hub's plate or any charger. It never breaks. Free in creative.");
        // Plain id; each "- " line below is one separate component in the viewer.
        page("wiring_tool_52", new String[]{"wiring_tool"},
                "Wiring Tool",
                "- Right-click any machine, cable, generator or store for its power and its grid's generation, demand and storage. Right-click a pipe for its network readout.",
                "- Shift + right-click a machine to switch it off or on; shift + right-click a face of a battery, charging hub or generator to open or close its breaker.",
                "- Right-click a fuse panel then a device (or the device first) to wire it; again to disconnect. Machines need a hub upgrade. Shift + right-click the air clears the selection.",
                "- Shift + right-click a resonator to see its field through walls.",
                "- While it is in your hand, every cable within 24 blocks shows through walls and facades, one colour per grid. A run that changes colour is cut there; a cable end boxed in red leads nowhere.",
                "- Runs on charge: each readout, switch or finished connection costs 500 FE, 200 uses from full (100,000 FE). Selecting is free. Recharge it on a charging hub's plate or any charger. Free in creative. Made at the Electronics Workstation or a crafting table.");
        // A second page attached to syringe, alongside the harvest-genes page.
        page("syringe_32", new String[]{"syringe"},
                "Syringe",
                "- Empty: right-click a creature to draw a sample of all its genes (one dose each). The creature then can't be drawn from for a while.",
                "- Full: right-click a creature (or yourself) to inject it. Each injection costs genetic integrity; each extra gene in the syringe costs more.",
                "- Shift + right-click switches between draw, inject and empty.",
                "- A syringe's genes show as ??? in its tooltip until a Gene Analyzer has taught them to you.");

        // The gene machines; "@" selects the base block and its wy_ and
        // uscm_ editions.
        page("gene_analyzer_33", new String[]{"@gene_analyzer"},
                "Gene Analyzer",
                "- Scans a syringe (needs power; slower on a weak grid, pauses without power).",
                "- Every scan stamps the syringe ANALYZED.",
                "- If you have PROFILED the donor species with a Gene Reader, the scan teaches you its genes - their names then show everywhere (tooltips, tubes, machine lists). If not, profile it, then scan again.",
                "- The PRINT tab prints Genetic Research to share what you know.",
                "- Too complex for a crafting table: print it in a fabricator from its blueprint chip. The Geneticist sells the chip for 5 diamonds.");
        // "@gene_separator" expands to gene_separator, wy_gene_separator and uscm_gene_separator.
        // Each goes through add(), so any edition that isn't registered is silently left out.
        page("gene_separator_34", new String[]{"@gene_separator"},
                "Gene Separator",
                "- Splits a syringe into one gene tube per gene (each tube holds all of that gene's doses). Needs empty gene tubes loaded and power.",
                "- Takes any syringe, analyzed or not. Costs no integrity and returns the syringe empty.",
                "- Can send finished tubes straight into Gene Storage on the same power grid.",
                "- Too complex for a crafting table: print it in a fabricator from its blueprint chip. The Geneticist sells the chip for 5 diamonds.");
        // Same "@" expansion: up to three storage editions list this page.
        page("gene_storage_35", new String[]{"@gene_storage"},
                "Gene Storage",
                "- Holds up to 90 filled gene tubes and shows them on its carousel.",
                "- Machines on the same power grid can see it. Several storages fill nearest first; set one ISOLATED to keep it separate.",
                "- Too complex for a crafting table: print it in a fabricator from its blueprint chip. The Geneticist sells the chip for 5 diamonds.");
        // Same "@" expansion as the other gene machines.
        page("gene_recombinator_36", new String[]{"@gene_recombinator"},
                "Gene Recombinator",
                "- Raises a sample tube by one dose: load the sample plus two tubes of the same gene in the arms. The two tubes come back empty.",
                "- Never goes past the gene's cap. Only base and loot/harvest genes recombine - not mutations or defects.",
                "- Can pull tubes from networked Gene Storage (PULL FROM NETWORK).",
                "- Too complex for a crafting table: print it in a fabricator from its blueprint chip. The Geneticist sells the chip for 5 diamonds.");
        // Same "@" expansion; the listed items come in base, wy_, uscm_ order.
        page("gene_splicer_37", new String[]{"@gene_splicer"},
                "Gene Splicer",
                "- Combines up to 5 gene tubes into one injectable syringe (labelled SPLICED). Needs an empty syringe.",
                "- No duplicate genes in one syringe. At most one mutation per category; defects are allowed but warned about.",
                "- The used tubes come back empty.",
                "- Too complex for a crafting table: print it in a fabricator from its blueprint chip. The Geneticist sells the chip for 5 diamonds.");
        // A plain id, so unlike the four gene machines above, only the base geneticist_station is
        // selected, with no wy_ or uscm_ editions.
        page("geneticist_station_38", new String[]{"geneticist_station"},
                "Geneticist Station",
                "- Cleanses a syringe: put in a syringe (an empty one makes a pure cleansing shot) and a Cleanser. The result restores genetic integrity when injected.",
                "- One cleanse per syringe. Needs no power. The Cleanser is crafted from an empty gene tube and a diamond.",
                "- The Geneticist colonist's job site. He sells syringes, gene tubes, the gene reader, the Cleanser, Building Better Life and the gene machine blueprint chips.");

        // Power and machines.
        page("electric_machines_39", new String[]{
                "electric_furnace", "electric_smoker", "electric_blast_furnace",
                "electric_industrial_furnace", "electric_grinder", "electric_press",
                "electric_hydrator", "electric_freezer"}, "Electric Machines",
                "- Need power; they draw only while working.",
                "- Each face can be set to take items IN, send them OUT, BOTH or OFF (port buttons on the screen). By default items go in at the top and left and come out at the bottom and right.",
                "- The FILTER panel limits what the machine accepts. Upgrade cards: Speed (1.5x each, stack up to 4), Efficiency, Hub Chip (bind to a fuse panel with no wire), Redstone control.");
        // Two exact ids; no pattern is used, so any other pipe type is not covered.
        page("pipes_40", new String[]{"fluid_pipe", "item_pipe"}, "Pipes",
                "- Connect machines, tanks and storage - ours and other mods'. Pipes hold nothing themselves; items and fluids move straight between the ends.",
                "- Right-click a pipe's END (where it meets a block) with a bare hand to set its direction, priority and filter.");
        // Plain id for the cable item.
        page("cable_41", new String[]{"cable"}, "Cable",
                "- Carries power between generators, batteries and machines. Cables hold no power and have no transfer limit.",
                "- Works with other mods' power (FE): the flange colour shows direction - red into the other block, green out of it, yellow both.");
        // Mixes one "@" group and two plain ids. The controller contributes up to three editions
        // first, then cryoconduit and cryotank, in that order.
        page("cryotubes_42", new String[]{"@cryotube_controller", "cryoconduit", "cryotank"},
                "Cryotubes",
                "- Build a cryotank from cryotank blocks in a square-based shape (1x1 up to 15x15, any height), connect it to a Cryotube Controller with Cryoconduit, and give the controller power plus Cryofluid through its top port.",
                "- Put a creature in by right-clicking the tank while leading it (lead, capture chain or Titanium Capture Cord). It must fit; one creature per tank.",
                "- A tank uses fuel and power only while it holds a creature. If power is truly lost, the creature thaws and breaks out after a countdown - bigger tanks thaw slower.",
                "- Release a creature from the controller's screen.",
                "- Right-click a tank with an empty hand to read it out. Sneak and right-click with both hands empty to turn the creature inside, 45 degrees a click.");
        // "@fabricator" selects the base fabricator and whichever of its wy_ and uscm_ editions
        // are registered.
        page("fabricator_43", new String[]{"@fabricator"},
                "Fabricator",
                "- Makes items from raw materials, like a 3D printer. It works out the raw materials a recipe needs and uses finished parts you already have as shortcuts.",
                "- It can only make items it has a Blueprint Chip for. A W-Y or USCM Faction License lets it make those editions.",
                "- Pipes put materials in and take finished prints out.");
        // The plain "canister" selector matches only that exact path, so it does not pull in the
        // filled canisters or the hidden canister_block.
        page("canister_44", new String[]{"canister"},
                "Canister",
                "- Holds any fluid. Fill it from a source or a pipe; empty it with a bucket or a pipe.",
                "- Shift + left-click places it as a block. Placed: pipes fill it from the top and drain it from the bottom.");

        // A plain id, while the smaller aquarium below uses "@", so only this base tank id is
        // selected.
        page("aquarium_tank_45", new String[]{"aquarium_tank"},
                "Aquarium Tank",
                "Place tanks side by side and on top of each other and they join into one tank - up to 7 long, 5 wide and 5 tall.",
                "Right-click with a fish bucket, a sea creature's spawn egg or a full Specimen Net to add a creature. An empty bucket takes the last one back out.",
                "Coral, coral fans, kelp, seagrass, sea pickles, logs and stone decorate the sand floor (logs become driftwood, stone a pile of rocks).",
                "Sneak and right-click with an empty hand to open the tank's screen.",
                "Bigger creatures need a longer tank - a dolphin needs 3 blocks, a turtle 2. The top row glows as a lamp.");
        // "@aquatic_terrarium" selects the base id and its wy_ and uscm_ editions under a page
        // titled differently from the id.
        page("aquarium_46", new String[]{"@aquatic_terrarium"},
                "Aquarium",
                "Holds up to 2 small creatures: right-click with a fish bucket, a sea creature's spawn egg or a full Specimen Net. An empty bucket takes one back out. Breaking it drops them.");
        // Only the empty net's exact id is selected; specimen_net_full is hidden at the end of
        // register().
        page("specimen_net_47", new String[]{"specimen_net"},
                "Specimen Net",
                "Use it on a dolphin, a turtle or a Hybrid Aquatic sea creature to catch it (whale sharks and giant squid are too big).",
                "Use the full net on a block to let the creature go, or put it into an aquarium.");
        // "@armor_stand" builds ids only in the NS namespace, so the vanilla minecraft:armor_stand
        // is never selected; only this namespace's editions are.
        page("armor_stand_48", new String[]{"@armor_stand"},
                "Armor Stand",
                "Right-click with a helmet, chestplate, leggings or boots to put it on the stand; right-click with an empty hand to take the top piece off. Breaking the stand drops everything on it.");

        // Building Better Worlds, volume 1.
        page("building_better_worlds_1_49", new String[]{"building_better_worlds_1"},
                "Building Better Worlds, Volume 1",
                "Basic Materials and Processing: ores and where to find them, smelting, alloys, the processing machines and material hazards.",
                "Every player is given a copy on joining. The Geologist colonist always sells it for 6 emeralds, and a lost copy crafts from a book and raw iron.",
                "Having it unlocks every recipe it describes in the recipe book.");

        // Plain id; the multi-line text uses "- " lines like the other machine pages.
        page("electronics_workstation_54", new String[]{"electronics_workstation"},
                "Electronics Workstation",
                "- Pick an item, fill the storage, take the result. It builds every component underneath it from raw stock, and returns anything a recipe makes extra.",
                "- Electronics tab: components, the terminal, the machine block, the wiring tool and the resonator.",
                "- Generators tab: every generator and its parts (turbine, electric motor, photovoltaic array, thermal plate), the battery, charging hub and fuse panel.",
                "- Storage must already hold what the workstation cannot craft: raw stock, lithium blocks, redstone crystals and the like.",
                "- Draws no power.");

        // Volume 2: Electronics, Power, and You. No guaranteed starter copy -
        // the Electrician keeps it and sells it, chests hold it occasionally.
        page("building_better_worlds_2_53", new String[]{"building_better_worlds_2"},
                "Building Better Worlds, Volume 2",
                "Electronics, Power, and You: the electrician and his workstation, silicon and latex, every component, generators, batteries and how the power grid carries both power and data.",
                "Not handed out on joining. The electrician colonist always sells it for 8 emeralds, mining camp foremen tend to keep one in their office, and electronics supply crates occasionally hold one. A lost copy crafts from a book and redstone.",
                "Having it unlocks every recipe it describes in the recipe book.");

        // The machinist's workbench and the Machinist colonist's uniform.
        page("machinist_workbench_55", new String[]{"machinist_workbench"},
                "Machinist's Workbench",
                "- Pick a machine or an upgrade card, fill the storage, take the result. It crafts basic parts on the way: furnaces, smokers, blast furnaces, pistons, cauldrons, buckets, dispensers, grindstones, crafters, brewing stands, and nuggets and storage blocks from ingots.",
                "- Machines tab: the base edition of every machine. Faction editions come from the fabricator.",
                "- Upgrades tab: every upgrade card, machine cards first, then battery and hub cards, then sentry cards.",
                "- Storage must already hold what it cannot craft: machine blocks, desk terminals, electronics, tanks, canisters, industrial glass, plastic and the like.",
                "- The Machinist colonist's job site. Draws no power, and keeps its storage when broken.");
        // Three uniform pieces, matched exactly.
        page("machinist_uniform_56", new String[]{
                "machinist_welding_mask", "machinist_coveralls", "machinist_coverall_legs"},
                "Machinist Uniform",
                "Worn by the Machinist colonist. Not obtainable by players.");

        // Volume 3: Machines of Industry, the Machinist and his workbench.
        page("building_better_worlds_3_57", new String[]{"building_better_worlds_3"},
                "Building Better Worlds, Volume 3",
                "Machines of Industry: the Machinist and his workbench, every machine and what it makes or does, the chem line, the uranium processor, fabrication and blueprints, the cosmetic crafter, the quarry and every upgrade card.",
                "Not handed out on joining. The Machinist colonist always sells it for 10 emeralds, junkyard machinists keep one in their chests, and machine supply chests occasionally hold one. A lost copy crafts from a book and an iron ingot.",
                "Having it unlocks every recipe it describes in the recipe book.");

        // The geological toolset: table, geode, geologist uniform.
        page("geology_table_58", new String[]{"geology_table"},
                "Geology Table",
                "- Assaying: an ore block gives its own drop as if mined with Fortune III, never fewer than 2, plus at most one impurity a job - another ore, a gem, rarely a diamond. Works with any mod's ores.",
                "- Sieving: gravel and sand give flint, nuggets and silica, and now and then a geode.",
                "- Cracking: a geode gives amethyst and quartz, and rarely a gem.",
                "- No power. About ten seconds an ore. Hoppers and pipes feed it from the top and sides and empty it from the bottom.",
                "- The Geologist colonist's job site.");
        // Plain id; the Geology Table page above mentions geodes only in its text and does not
        // select this item.
        page("geode_59", new String[]{"geode"},
                "Geode",
                "Found now and then by sieving gravel and sand at a Geology Table, and sold by the Geologist. Crack it open on the table for amethyst, quartz and a chance of a gem.");
        // Three exact ids for the uniform pieces.
        page("geologist_uniform_60", new String[]{
                "geologist_hard_hat", "geologist_coat", "geologist_trousers"},
                "Geologist Uniform",
                "Worn by the Geologist colonist. Not obtainable by players.");

        // The Cosmetic Crafter's furniture catalogue, both volumes on one page.
        page("furnishing_better_worlds_61",
                new String[]{"furnishing_better_worlds_1", "furnishing_better_worlds_2"},
                "Furnishing Better Worlds",
                "The Cosmetic Crafter's furniture catalogue in two volumes, chapter by chapter in the crafter's own set order, with the Industrial, W-Y and USCM editions of every piece side by side and how to use anything that does something.",
                "Volume 1, Home and Habitat: laboratory, habitat, utility, kitchen, security, recreation and props. Volume 2, Science and Industry: botanical, genetics, virology, geology, specimens, supplies, armory, operations and engineering.",
                "Not handed out on joining. The Machinist colonist sells both for 8 emeralds each, and junkyard shipping containers sometimes hold one. A copy crafts from a book and yellow dye (Volume 1) or light blue dye (Volume 2).");

        // Building Better Life, volume 1 - the genetics guide.
        page("building_better_life_62", new String[]{"building_better_life_1"},
                "Building Better Life, Volume 1",
                "A Field Manual of Applied Genesis, by Dr. Octavian Wilde: genes and inheritance, the gene reader and syringe, the Geneticist, genetic outposts, every gene machine step by step (and how to clear the ??? from a sample), mutations, defects, harvest genes, loot genes and self-infusion.",
                "With avp_alien it adds a chapter on the xenomorph and genes; with avp_predator, one on the yautja.",
                "Not handed out on joining. The Geneticist colonist sells it for 8 emeralds, and genetics supply chests rarely hold one. A lost copy crafts from a book and an empty gene tube.",
                "Having it unlocks the genetics crafting recipes in the recipe book.");

        // Keep these internal items out of the viewer.
        BLibViewers.hide(() -> select(new String[]{
                "vaporizer_top", "canister_block", "latex_cauldron",
                "quarry_containment_field", "specimen_net_full"}).stream()
                .map(ItemStack::new).toList());
    }

    /**
     * Register one info page: every selected item lists it, under a bold
     * title followed by the description lines.
     */
    private static void page(String key, String[] selectors, String title, String... text) {
        // Collects the title first, then each text argument in order, before freezing them into
        // the page.
        ArrayList<Component> lines = new ArrayList<>();
        // Only the title line carries a style. The description lines are unstyled literals, so any
        // emphasis must be written into the text itself.
        lines.add(Component.literal(title).withStyle(ChatFormatting.BOLD));
        // With no text arguments, the varargs array is empty and the page shows only the title.
        for (String line : text) {
            lines.add(Component.literal(line));
        }
        // The page id is "info/<key>" in the NS namespace, so a key must use characters valid in a
        // resource path or fromNamespaceAndPath throws. The item supplier captures the selector
        // array and calls select() each time it runs, so the lookup reflects the registry at that
        // moment. List.copyOf fixes the lines as an unmodifiable list.
        BLibViewers.registerInfo(new ViewerInfo(
                ResourceLocation.fromNamespaceAndPath(NS, "info/" + key),
                () -> select(selectors).stream().map(ItemStack::new).toList(),
                List.copyOf(lines)));
    }

    // Registry selection. Pattern matches are sorted, so the order is
    // deterministic.

    /**
     * Resolves ids to Human items. A plain id is that item; "*x" and "x*"
     * select by path prefix, suffix or both (alphabetical). A leading "@"
     * selects the base, wy_ and uscm_ editions. A leading "!" excludes an
     * id, so a pattern can be trimmed back down.
     */
    static List<Item> select(String[] selectors) {
        // A LinkedHashSet keeps first-seen order and drops repeats: "@x" followed by "x" lists x
        // once, at its first position.
        LinkedHashSet<Item> out = new LinkedHashSet<>();
        // Exclusions are gathered in a separate first pass, so a "!" entry applies wherever it
        // sits. In {"blueprint_*", "!blueprint_chip"}, the exclusion comes after the pattern yet
        // still filters it.
        HashSet<String> excluded = new HashSet<>();
        for (String s : selectors) {
            // The stored name is everything after "!", and it is compared with bare paths in
            // add(), so it only removes exact path matches.
            if (s.startsWith("!")) excluded.add(s.substring(1));
        }
        for (String s : selectors) {
            // "!" entries were handled in the first pass and select nothing themselves.
            if (s.startsWith("!")) continue;
            if (s.startsWith("@")) {
                // The bare block and its wy_ and uscm_ editions.
                String id = s.substring(1);
                // Candidates go in base, wy_, uscm_ order. Each passes through add(), so
                // exclusions and missing ids are handled per name; for example, "@gene_storage"
                // with no wy_gene_storage registered yields only the base and uscm_ items.
                for (String name : new String[]{id, "wy_" + id, "uscm_" + id}) {
                    add(out, name, excluded);
                }
                // Skips the pattern handling below, which would otherwise treat the id as an exact
                // path a second time.
                continue;
            }
            // An entry with no leading or trailing "*" is an exact path and goes straight to
            // add().
            if (!s.startsWith("*") && !s.endsWith("*")) {
                add(out, s, excluded);
                continue;
            }
            // A trailing "*" gives a prefix bound: "blueprint_*" becomes prefix "blueprint_" and
            // suffix null, so every NS path starting with blueprint_ matches.
            String prefix = s.endsWith("*") ? s.substring(0, s.length() - 1) : null;
            // A leading "*" gives a suffix bound: "*_ore" becomes prefix null and suffix "_ore",
            // matching every NS path ending in _ore.
            String suffix = s.startsWith("*") ? s.substring(1) : null;
            ArrayList<String> matched = new ArrayList<>();
            // Scans every registered item id each time a pattern is resolved, and that happens on
            // every call of a page's supplier.
            for (ResourceLocation key : BuiltInRegistries.ITEM.keySet()) {
                // Restricts pattern matches to the NS namespace, the same one add() uses for its
                // lookup.
                if (!key.getNamespace().equals(NS)) continue;
                String path = key.getPath();
                // A null bound places no constraint on that end of the path.
                if (prefix != null && !path.startsWith(prefix)) continue;
                if (suffix != null && !path.endsWith(suffix)) continue;
                matched.add(path);
            }
            // sort(null) uses natural String order, so the result doesn't depend on the registry's
            // iteration order, and each pattern's matches come out the same every time.
            matched.sort(null);
            // Exclusions are applied here through add(), after sorting, so an excluded path just
            // leaves a gap in the sorted run.
            for (String name : matched) add(out, name, excluded);
        }
        // Returns an unmodifiable list in insertion order: selector order first, and alphabetical
        // order within each pattern.
        return List.copyOf(out);
    }

    /**
     * Shared by every selector kind, so exclusion and missing-id handling behave the same for
     * plain, "@" and pattern entries.
     */
    private static void add(LinkedHashSet<Item> out,
                             String name, Set<String> excluded) {
        // Checked before the registry lookup, so an excluded name never reaches the set even if it
        // is registered.
        if (excluded.contains(name)) return;
        // getOptional yields an empty Optional for an unregistered id, so a mistyped or absent id
        // adds nothing instead of throwing or falling back to a default item, and re-adding an
        // item already in the set has no effect.
        BuiltInRegistries.ITEM
                .getOptional(ResourceLocation.fromNamespaceAndPath(NS, name))
                .ifPresent(out::add);
    }
}
