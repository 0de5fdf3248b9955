/*
 * A client screen for one pipe end. The main page sets the connection mode through menu button
 * clicks and shows a summary of the filter, read fresh from the block entity on each frame. The
 * filter page edits a working copy of that filter, taken when the page opens. Each filter change
 * from either page is sent to the server as a whole filter, and plays a click. Search results come
 * from a candidate list built for the pipe's current kind (item or fluid). That list is rebuilt
 * when the kind changes, and refilter must run after each rebuild or query change so results never
 * point at stale candidates.
 */
package com.sytenia.client.screen;

import com.sytenia.Human;
import com.sytenia.HumanResources;
import com.sytenia.client.fluid.FluidClientInfo;
import com.sytenia.client.screen.widget.GuiText;
import com.sytenia.common.gameplay.block.pipe.PipeBlockEntity;
import com.sytenia.common.gameplay.block.pipe.PipeEndMenu;
import com.sytenia.common.gameplay.block.pipe.PipeFilter;
import com.sytenia.common.gameplay.item.canister.UniversalCanisterItem;
import com.sytenia.common.network.packet.C2SPipeFilterPayload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Stream;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Screen for one pipe end.
 *
 * <p>No slots. Two pages:</p>
 * <ul>
 *   <li><b>Main</b> - connection-mode row, a preview of up to nine filter
 *       lines, a three-button control row (Allow/Block, Priority, Filter) and
 *       a clipboard row (Copy/Paste/Clear all apply to the whole filter). The
 *       Filter button or the preview switches to the second page in place.</li>
 *   <li><b>Filter editor</b> - left column: search over the registry (items,
 *       or source fluids when the pipe is a fluid pipe; "#" lists tags, "@"
 *       lists mods), hot-button tag shortcuts for item pipes, and the result
 *       grid. Right column: Allow/Block, Priority and Copy/Paste/Clear-all,
 *       then the added lines: one per entry with an inline "not enchanted"
 *       toggle for items and a removal x. Clicking a result or hot button
 *       appends that entry.</li>
 * </ul>
 *
 * <p>Clipboards persist for the session: one whole-filter clipboard per pipe
 * kind (item/fluid).</p>
 *
 * <p>Everything applies to the server immediately (no save step) - filter
 * edits go as a full replacement in {@code C2SPipeFilterPayload}.</p>
 */
public class PipeEndScreen extends AbstractContainerScreen<PipeEndMenu> {

    /**
     * Drawn at leftPos/topPos from a 256x256 sheet, and only on the main page; the filter page
     * paints its own panel instead.
     */
    private static final ResourceLocation TEXTURE =
            HumanResources.location("textures/gui/container/pipe_end.png");

    /**
     * Each mode cell is MODE_W wide on a 33 px pitch, leaving a 2 px gap: the five cells span x 8
     * to 171 inside the 176 px image. Rendering, clicks and tooltips all repeat this arithmetic,
     * so change all three together.
     */
    private static final int MODE_Y = 18;
    private static final int MODE_W = 31;

    /**
     * Y offset of the preview strip of filter icons on the main page. It is also the top of the
     * strip's click area that opens the filter page.
     */
    private static final int FILTER_Y = 42;

    /**
     * Y offset of the Allow/Block, Priority and Filter buttons. The button x positions 8, 60 and
     * 114 are repeated in the render, click and tooltip code.
     */
    private static final int CONTROL_Y = 64;

    /**
     * Y offset of the clipboard row. The line-count text sits 22 px below it, inside the grey
     * backing that runs from LOWER_Y - 1 to LOWER_Y + 37.
     */
    private static final int LOWER_Y = 84;

    /**
     * 9 icons at 18 px each take 162 px from x 8, which fits the 176 px image. The preview click
     * area is always this full width, even when the filter has fewer entries.
     */
    private static final int PREVIEW_COUNT = 9;

    /**
     * Panel fill shared by the filter page background and the main page's clipboard backing.
     */
    private static final int GUI_GREY = 0xFFC6C6C6;

    /** Mode index is the button id sent to the menu. */
    private static final String[] MODES = {"auto", "pull", "push", "both", "off"};

    /**
     * Indexed directly by filter.priority(), so that value must stay within 0..3. The array order
     * is also the order cyclePriority walks through.
     */
    private static final String[] PRIORITIES = {"auto", "low", "normal", "high"};

    /** Hot-button tag shortcuts: label key and tag id. */
    private static final String[][] HOT_BUTTONS = {
            {"ores", "c:ores"},
            {"ingots", "c:ingots"},
            {"gems", "c:gems"},
            {"logs", "minecraft:logs"},
            {"stone", "c:stones"},
            {"dirt", "minecraft:dirt"},
            {"crops", "c:crops"},
            {"seeds", "c:seeds"},
            {"food", "c:foods"},
    };

    /** Whole-filter clipboards, one per pipe kind, for the session. */
    private static @Nullable PipeFilter itemClipboard;
    /**
     * Kept apart from itemClipboard so a paste never moves a filter between pipe kinds. The one
     * used is chosen by fluidPipe at the moment of the click.
     */
    private static @Nullable PipeFilter fluidClipboard;

    /**
     * FILTER takes over rendering and all mouse and keyboard input; MAIN defers to the container
     * screen.
     */
    private enum Page { MAIN, FILTER }

    /**
     * One searchable registry entry. haystack is the lower-cased text that plain queries match
     * against. icon is the item itself, or a fluid's bucket, or EMPTY when a fluid has no bucket,
     * in which case drawCandidate falls back to the fluid texture.
     */
    private record Candidate(int registryId, ResourceLocation key, Component name, String haystack,
                             @Nullable Fluid fluid, ItemStack icon) {}

    /**
     * One search hit. For EXACT, id is the candidate's key as a string and candidate is set. For
     * TAG and MOD, id is the tag id or namespace and candidate is null.
     */
    private record Result(PipeFilter.Kind kind, String id, @Nullable Candidate candidate) {}

    /**
     * Not reset by init, so a re-init keeps whichever page was showing.
     */
    private Page page = Page.MAIN;

    /**
     * Null until init creates it. Each user checks for null before use.
     */
    private @Nullable EditBox search;

    /**
     * Chosen in init and rechecked each tick. It decides the candidate universe, which clipboard
     * is used, the results top, and whether hot buttons and the enchanted toggle exist.
     */
    private boolean fluidPipe;
    /** The full searchable registry for this pipe kind. */
    private final List<Candidate> all = new ArrayList<>();
    /**
     * Lookup from registry key to candidate. Entry labels and icons use it to resolve EXACT filter
     * lines.
     */
    private final Map<ResourceLocation, Candidate> byKey = new HashMap<>();

    /** Current search results for the query (tags/mods are string-only). */
    private final List<Result> results = new ArrayList<>();
    /**
     * True when results hold tag or mod strings. These draw as an 11 px text list instead of the
     * 18 px icon grid, and text results get no hover tooltip.
     */
    private boolean textResults;
    /**
     * Measured in grid rows when textResults is false and in list rows when it is true. refilter
     * resets it to 0, and rendering clamps it.
     */
    private int resultScroll;
    /**
     * First visible entry row on the filter page. renderEntries clamps it into range on each
     * frame.
     */
    private int entryScroll;

    /** Working copy mutated by the filter page and synced to the server live. */
    private PipeFilter editing = new PipeFilter();

    /**
     * The 222 px height and the label at y 128 leave room for the player inventory title below the
     * controls, although the menu has no slots.
     */
    public PipeEndScreen(PipeEndMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 176;
        this.imageHeight = 222;
        this.inventoryLabelY = 128;
    }

    @Override
    protected void init() {
        // super.init clears the widget list, so the search box is recreated here on every init,
        // with an empty query.
        super.init();

        // Must be set before buildCandidates, which reads it to pick the fluid or item registry.
        this.fluidPipe = this.minecraft != null && this.minecraft.level != null
                && PipeEndMenu.isFluidPipe(this.minecraft.level, this.menu.getPipePos());
        buildCandidates();

        this.search = new EditBox(this.font, 0, 0, 150, 14,
                Component.translatable("gui.avp_human.pipe_end.search"));
        this.search.setHint(Component.translatable("gui.avp_human.pipe_end.search.hint")
                .withStyle(ChatFormatting.DARK_GRAY));
        // Every keystroke and every setValue call reruns the search, including the clears done by
        // openFilterPage and by right-clicking the box.
        this.search.setResponder(query -> refilter());
        this.search.setMaxLength(100);
        addRenderableWidget(this.search);

        // Places the new box and sets its visibility from the current page. The later refilter
        // fills results for the empty query.
        layoutSearch();
        refilter();

    }

    @Override
    protected void containerTick() {
        super.containerTick();

        // The pipe kind can change while the screen is open; rebuild the
        // search universe whenever it actually changes.
        if (this.minecraft != null && this.minecraft.level != null) {
            boolean nowFluid = PipeEndMenu.isFluidPipe(this.minecraft.level, this.menu.getPipePos());

            // Only a real change triggers the rebuild, which walks a whole registry. Afterwards
            // refilter replaces any results whose candidates belonged to the old kind.
            if (nowFluid != this.fluidPipe) {
                this.fluidPipe = nowFluid;
                buildCandidates();
                layoutSearch();
                refilter();
            }
        }
    }

    /**
     * The search box is only visible on the filter page, so super.render never draws it on the
     * main page. Its position follows the centred panel, not leftPos.
     */
    private void layoutSearch() {
        if (this.search == null) {
            return;
        }

        this.search.visible = this.page == Page.FILTER;
        this.search.setX(panelX() + 8);
        this.search.setY(panelY() + 20);
    }

    private void buildCandidates() {
        this.all.clear();
        this.byKey.clear();

        // Fluid pipes search source fluids only. A fluid whose bucket is AIR still gets a
        // candidate, with an empty icon.
        if (this.fluidPipe) {
            for (Fluid fluid : BuiltInRegistries.FLUID) {
                // Skips the empty fluid and any fluid whose default state is not a source, so
                // flowing variants never show up as separate results.
                if (fluid == Fluids.EMPTY || !fluid.isSource(fluid.defaultFluidState())) {
                    continue;
                }

                ResourceLocation key = BuiltInRegistries.FLUID.getKey(fluid);
                Component name = UniversalCanisterItem.fluidName(fluid);

                Item bucket = fluid.getBucket();
                // Include the bucket item's name and id so a fluid is also
                // searchable by its bucket.
                String bucketWords = bucket == Items.AIR
                        ? ""
                        : " " + new ItemStack(bucket).getHoverName().getString() + " "
                        + BuiltInRegistries.ITEM.getKey(bucket);
                // The haystack joins the display name, the fluid key and, if there is a bucket,
                // the bucket's name and key, all lower-cased with Locale.ROOT. A query matching
                // only the bucket id still finds the fluid.
                this.add(new Candidate(BuiltInRegistries.FLUID.getId(fluid), key, name,
                        (name.getString() + " " + key + bucketWords).toLowerCase(Locale.ROOT),
                        fluid, bucket == Items.AIR ? ItemStack.EMPTY : new ItemStack(bucket)));
            }
        } else {
            // Item pipes search every registered item except AIR. The haystack here is just the
            // hover name and the key.
            for (Item item : BuiltInRegistries.ITEM) {
                if (item == Items.AIR) {
                    continue;
                }

                ResourceLocation key = BuiltInRegistries.ITEM.getKey(item);
                ItemStack stack = new ItemStack(item);
                Component name = stack.getHoverName();
                this.add(new Candidate(BuiltInRegistries.ITEM.getId(item), key, name,
                        (name.getString() + " " + key).toLowerCase(Locale.ROOT),
                        null, stack));
            }
        }
    }

    /**
     * Keeps both collections in step. Registry keys are unique, so byKey holds exactly one
     * candidate per entry in all.
     */
    private void add(Candidate candidate) {
        this.all.add(candidate);
        this.byKey.put(candidate.key(), candidate);
    }

    /** Recompute {@link #results} for the current query, no matter which page. */
    private void refilter() {
        this.results.clear();
        this.resultScroll = 0;
        // Trimmed and lower-cased with Locale.ROOT, matching the haystack, so matching is
        // case-insensitive. The prefix is tested after trimming, so " #ores" still counts as a tag
        // query.
        String query = this.search == null ? "" : this.search.getValue().trim().toLowerCase(Locale.ROOT);

        // "#" lists tag names of the current registry that contain the rest of the query. A bare
        // "#" lists every tag. The TreeSet sorts and de-duplicates them.
        if (query.startsWith("#")) {
            this.textResults = true;
            String text = query.substring(1);
            TreeSet<String> names = new TreeSet<>();
            Stream<ResourceLocation> tags = this.fluidPipe
                    ? BuiltInRegistries.FLUID.getTagNames().map(TagKey::location)
                    : BuiltInRegistries.ITEM.getTagNames().map(TagKey::location);

            tags.forEach(id -> {
                String name = id.toString();
                if (name.contains(text)) {
                    names.add(name);
                }
            });

            for (String name : names) {
                this.results.add(new Result(PipeFilter.Kind.TAG, name, null));
            }
        } else if (query.startsWith("@")) {
            // Namespaces are taken from the candidates, so only namespaces that register something
            // of this pipe's kind appear. Multiple candidates in one namespace give one result.
            this.textResults = true;
            String text = query.substring(1);
            TreeSet<String> mods = new TreeSet<>();

            for (Candidate candidate : this.all) {
                String namespace = candidate.key().getNamespace();
                if (namespace.contains(text)) {
                    mods.add(namespace);
                }
            }

            for (String mod : mods) {
                this.results.add(new Result(PipeFilter.Kind.MOD, mod, null));
            }
        } else if (query.isEmpty() && this.fluidPipe
                && this.minecraft != null && this.minecraft.player != null) {
            // Only reached with a player present. Without one, an empty query falls through to the
            // final branch, which lists everything in registry order.
            this.textResults = false;
            // Empty query on a fluid pipe: fluids whose own bucket the player
            // carries come first (the empty bucket is skipped), the rest
            // follows in registry order.
            LinkedHashSet<ResourceLocation> own = new LinkedHashSet<>();

            // Each non-bucket stack is checked against every fluid's bucket. A full bucket in the
            // inventory therefore promotes the fluid it holds, and insertion order follows the
            // inventory slots.
            for (ItemStack stack : this.minecraft.player.getInventory().items) {
                if (stack.isEmpty() || stack.is(Items.BUCKET)) {
                    continue;
                }

                for (Candidate candidate : this.all) {
                    if (candidate.fluid() != null
                            && candidate.fluid().getBucket() == stack.getItem()) {
                        own.add(candidate.key());
                    }
                }
            }

            // The lookup guards against keys with no candidate, so only resolvable keys become
            // results.
            for (ResourceLocation key : own) {
                Candidate candidate = this.byKey.get(key);
                if (candidate != null) {
                    this.results.add(new Result(PipeFilter.Kind.EXACT, key.toString(), candidate));
                }
            }

            // Appends the rest in registry order, skipping those already listed, so each candidate
            // appears exactly once.
            for (Candidate candidate : this.all) {
                if (!own.contains(candidate.key())) {
                    this.results.add(new Result(PipeFilter.Kind.EXACT, candidate.key().toString(), candidate));
                }
            }
        } else if (query.isEmpty() && !this.fluidPipe
                && this.minecraft != null && this.minecraft.player != null) {
            // Every non-empty stack's item key is collected in inventory order; the LinkedHashSet
            // drops repeats from multiple stacks.
            this.textResults = false;
            // Empty query on an item pipe: items the player carries come
            // first, the rest follows in registry order.
            LinkedHashSet<ResourceLocation> own = new LinkedHashSet<>();

            for (ItemStack stack : this.minecraft.player.getInventory().items) {
                if (!stack.isEmpty()) {
                    own.add(BuiltInRegistries.ITEM.getKey(stack.getItem()));
                }
            }

            for (ResourceLocation key : own) {
                Candidate candidate = this.byKey.get(key);
                if (candidate != null) {
                    this.results.add(new Result(PipeFilter.Kind.EXACT, key.toString(), candidate));
                }
            }

            for (Candidate candidate : this.all) {
                if (!own.contains(candidate.key())) {
                    this.results.add(new Result(PipeFilter.Kind.EXACT, candidate.key().toString(), candidate));
                }
            }
        } else {
            // Plain substring match against the haystack. For example, "ingot" matches any
            // candidate whose name or key contains that text.
            this.textResults = false;
            for (Candidate candidate : this.all) {
                if (query.isEmpty() || candidate.haystack().contains(query)) {
                    this.results.add(new Result(PipeFilter.Kind.EXACT, candidate.key().toString(), candidate));
                }
            }
        }
    }

    /**
     * Null when the client has no level, or when the menu resolves no block entity at its
     * position.
     */
    private @Nullable PipeBlockEntity pipe() {
        return this.minecraft != null && this.minecraft.level != null
                ? this.menu.pipe(this.minecraft.level) : null;
    }

    /** Live filter of the edited end, or an empty one if the block vanished. */
    private PipeFilter liveFilter() {
        // Each call reads the current filter, so the main page always shows the server-synced
        // state rather than the working copy.
        PipeBlockEntity pipe = pipe();
        return pipe == null ? new PipeFilter() : pipe.getFilter(this.menu.getFace());
    }

    /**
     * The payload receives filter.copy(), so the working copy can keep changing after the send.
     * Every filter change plays the click sound through this call.
     */
    private void send(PipeFilter filter) {
        Human.MOD.networking().sendToServer(new C2SPipeFilterPayload(filter.copy()));
        playClick();
    }

    /**
     * Takes a fresh copy of the live filter each time the page opens. Edits made on the main page
     * in between are picked up, and earlier working copies are dropped.
     */
    private void openFilterPage() {
        this.editing = liveFilter().copy();
        this.page = Page.FILTER;
        this.entryScroll = 0;

        if (this.search != null) {
            this.search.setValue("");
            layoutSearch();
            setFocused(this.search);
            this.search.setFocused(true);
        }

        refilter(); // query was cleared: show the full universe, no typing needed

    }

    /**
     * Focus is cleared on both the box and the screen. This way keys typed on the main page reach
     * the container's normal key handling again.
     */
    private void closeFilterPage() {
        this.page = Page.MAIN;

        if (this.search != null) {
            this.search.setFocused(false);
            layoutSearch();
        }

        setFocused(null);
    }

    /* Filter-page layout: a centred panel of at most 332x232, independent of
       leftPos/topPos. */

    private int panelWidth() {
        // Capped at 332 and kept 4 px from each side on small windows. For example, a width of 300
        // gives 292, and panelX then gives (300 - 292) / 2 = 4.
        return Math.min(332, this.width - 8);
    }

    private int panelHeight() {
        return Math.min(232, this.height - 8);
    }

    private int panelX() {
        return (this.width - panelWidth()) / 2;
    }

    private int panelY() {
        return (this.height - panelHeight()) / 2;
    }

    /** X of the filter page's right editor column (width left of it = search). */
    private int rightX() {
        // The right column starts 168 px into the panel, past the 150 px search and results
        // column.
        return panelX() + 168;
    }

    private int rightWidth() {
        // With a full 332 px panel this gives 156. A narrower panel shrinks only this column.
        return panelWidth() - 176;
    }

    /* Filter-page geometry shared by rendering and hit-testing. The results
       grid holds as many rows as the panel height allows below its top. */

    private int resultsTop() {
        // Item pipes start the grid at 90 to leave room for three rows of hot buttons, which end
        // at py + 83. Fluid pipes have no hot buttons and start at 40.
        return panelY() + (this.fluidPipe ? 40 : 90);
    }

    private int resultsBottom() {
        return panelY() + panelHeight() - 8;
    }

    private int resultColumns() {
        return 8;
    }

    private int resultRows() {
        // With a 232 px panel, items get (224 - 90) / 18 = 7 rows and fluids get (224 - 40) / 18 =
        // 10 rows. The result is kept at least 1 on tiny windows.
        return Math.max(1, (resultsBottom() - resultsTop()) / 18);
    }

    /** Tag/mod text list: 11 px rows filling the grid height. */
    private int textRows() {
        // Same height as the grid but at 11 px per row. For items this gives 134 / 11 = 12 text
        // rows.
        return Math.max(1, (resultsBottom() - resultsTop()) / 11);
    }

    private int entriesTop() {
        return panelY() + 56;
    }

    private int entriesBottom() {
        return panelY() + panelHeight() - 28;
    }

    private int entryRows() {
        // With a 232 px panel, (204 - 56) / 18 = 8 rows fit between the clipboard row and the line
        // count.
        return Math.max(1, (entriesBottom() - entriesTop()) / 18);
    }

    private int hotX(int index) {
        // The hot buttons form three columns on a 51 px pitch, each 48 wide. With hotY's 16 px row
        // pitch, the nine buttons make a 3x3 block.
        return panelX() + 8 + (index % 3) * 51;
    }

    private int hotY(int index) {
        return panelY() + 38 + (index / 3) * 16;
    }

    @Override
    public void render(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // No call to super here, so the container background, labels and widgets are not drawn.
        // The search box is rendered by hand inside renderFilterPage.
        if (this.page == Page.FILTER) {
            // The filter page replaces the whole container rendering.
            renderTransparentBackground(graphics);
            renderFilterPage(graphics, mouseX, mouseY, partialTick);
            return;
        }

        // The main page draws through the container path (renderBg, then labels), then slot
        // tooltips, then the custom hover text on top.
        super.render(graphics, mouseX, mouseY, partialTick);
        this.renderTooltip(graphics, mouseX, mouseY);
        renderMainTooltips(graphics, mouseX, mouseY);
    }

    @Override
    protected void renderLabels(@NotNull GuiGraphics graphics, int mouseX, int mouseY) {
        // Both labels are drawn relative to the container origin, as renderLabels requires, in the
        // same dark text without a shadow.
        graphics.drawString(this.font, endTitle("gui.avp_human.pipe_end.title"),
                this.titleLabelX, this.titleLabelY, 0x404040, false);
        graphics.drawString(this.font, this.playerInventoryTitle,
                this.inventoryLabelX, this.inventoryLabelY, 0x404040, false);
    }

    /** Titles name the edited end's direction. */
    private Component endTitle(String key) {
        return Component.translatable(key,
                Component.translatable("message.avp_human.direction." + this.menu.getFace().getSerializedName()));
    }

    @Override
    protected void renderBg(@NotNull GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.blit(TEXTURE, this.leftPos, this.topPos, 0.0F, 0.0F, this.imageWidth, this.imageHeight, 256, 256);

        PipeBlockEntity pipe = pipe();
        Direction face = this.menu.getFace();
        // With no block entity, mode 0 is shown as selected. A cell is highlighted when the
        // override byte equals its index in MODES.
        byte mode = pipe == null ? (byte) 0 : pipe.getOverride(face);

        // Connection-mode row: the chosen mode is highlighted, hover lifts the rest.
        for (int i = 0; i < MODES.length; i++) {
            int x = this.leftPos + 8 + i * 33;
            int y = this.topPos + MODE_Y;
            boolean selected = i == mode;
            boolean hovering = inArea(mouseX, mouseY, x, y, MODE_W, 14);
            int fill = selected ? 0xFF2F6F2F : hovering ? 0xFF6A6A6A : 0xFF4A4A4A;
            graphics.fill(x, y, x + MODE_W, y + 14, fill);
            MutableComponent label = Component.translatable("message.avp_human.pipe_end." + MODES[i]);
            // font.width counts a trailing pixel that isn't drawn; leave it
            // out so the label sits centred in the cell.
            int labelWidth = Math.max(0, this.font.width(label) - 1);
            // Centring example: a 30 px wide label is counted as 29, so it starts at x + (31 - 29)
            // / 2 = x + 1.
            graphics.drawString(this.font, label, x + (MODE_W - labelWidth) / 2, y + 3, 0xFFFFFF, true);
        }

        // Read once per frame and shared by the preview, the Filter button count and the
        // line-count text.
        PipeFilter filter = liveFilter();
        List<PipeFilter.Entry> entries = filter.entries();

        // Preview row: up to 9 filter lines as item/fluid icons (#=tag, @=mod).
        for (int i = 0; i < Math.min(PREVIEW_COUNT, entries.size()); i++) {
            drawEntryIcon(graphics, entries.get(i), this.leftPos + 8 + i * 18, this.topPos + FILTER_Y);
        }

        // Three control buttons: Allow/Block, Priority, Filter - 50+52+54
        // wide with 2px gaps.
        int ctlY = this.topPos + CONTROL_Y;
        // The fill of the first button tracks the block-list flag. The Filter button passes the
        // entry count to its label.
        drawButton(graphics, this.leftPos + 8, ctlY, 50,
                filter.isBlockList() ? 0xFF7A2A2A : 0xFF2A6A2A, allowLabel(filter), mouseX, mouseY);
        drawButton(graphics, this.leftPos + 60, ctlY, 52,
                0xFF4A4A4A, priorityLabel(filter), mouseX, mouseY);
        drawButton(graphics, this.leftPos + 114, ctlY, 54,
                0xFF2F4F6F, Component.translatable("gui.avp_human.pipe_end.filter", entries.size()), mouseX, mouseY);

        // Clipboard row on a grey backing.
        graphics.fill(this.leftPos + 7, this.topPos + LOWER_Y - 1,
                this.leftPos + 169, this.topPos + LOWER_Y + 37, GUI_GREY);
        int clipY = this.topPos + LOWER_Y;
        drawButton(graphics, this.leftPos + 8, clipY, 50, 0xFF4A4A4A,
                Component.translatable("gui.avp_human.pipe_end.copy"), mouseX, mouseY);
        drawButton(graphics, this.leftPos + 60, clipY, 52, 0xFF4A4A4A,
                Component.translatable("gui.avp_human.pipe_end.paste"), mouseX, mouseY);
        drawButton(graphics, this.leftPos + 114, clipY, 54, 0xFF4A4A4A,
                Component.translatable("gui.avp_human.pipe_end.clear_all"), mouseX, mouseY);

        // Shows either the empty-filter text or the line count, using the same translation keys as
        // the filter page.
        graphics.drawString(this.font,
                entries.isEmpty()
                        ? Component.translatable("gui.avp_human.pipe_end.empty_filter")
                        : Component.translatable("gui.avp_human.pipe_end.lines", entries.size()),
                this.leftPos + 8, this.topPos + LOWER_Y + 22, 0x404040, false);
    }

    private Component allowLabel(PipeFilter filter) {
        return Component.translatable(filter.isBlockList()
                ? "gui.avp_human.pipe_end.block"
                : "gui.avp_human.pipe_end.allow");
    }

    private Component priorityLabel(PipeFilter filter) {
        // Throws if priority() falls outside 0..3, because the index is used without a check.
        return Component.translatable("gui.avp_human.pipe_end.priority." + PRIORITIES[filter.priority()]);
    }

    private void drawButton(GuiGraphics graphics, int x, int y, int w, int color, Component label,
                            int mouseX, int mouseY) {
        // Hover is tested on the same 15 px height that the click handlers use, so the highlight
        // matches the clickable area.
        boolean hovering = inArea(mouseX, mouseY, x, y, w, 15);
        graphics.fill(x, y, x + w, y + 15, hovering ? brighten(color) : color);
        graphics.drawCenteredString(this.font, label, x + w / 2, y + 4, 0xFFFFFF);
    }

    private static int brighten(int color) {
        // Lifts each channel by 32, capped at 255, and forces full alpha. For example, 0xFF4A4A4A
        // becomes 0xFF6A6A6A, since 0x4A + 32 = 0x6A.
        int r = Math.min(255, ((color >> 16) & 0xFF) + 32);
        int g = Math.min(255, ((color >> 8) & 0xFF) + 32);
        int b = Math.min(255, (color & 0xFF) + 32);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    private void renderFilterPage(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Every coordinate on this page comes from the panel helpers, so rendering, clicks and
        // tooltips stay aligned when the window size changes.
        int px = panelX(), py = panelY();
        int pw = panelWidth(), ph = panelHeight();
        int rx = rightX(), rw = rightWidth();

        // Panel frame and background.
        graphics.fill(px - 1, py - 1, px + pw + 1, py + ph + 1, 0xFF1A1A1A);
        graphics.fill(px, py, px + pw, py + ph, GUI_GREY);
        graphics.drawString(this.font, endTitle("gui.avp_human.pipe_end.filter_title"),
                px + 8, py + 6, 0x404040, false);
        if (this.search != null) {
            // Drawn here because render skips super.render on this page, which would otherwise
            // draw the widget.
            this.search.render(graphics, mouseX, mouseY, partialTick);
        }

        // The hot buttons are drawn for item pipes only. The click and tooltip code use the same
        // check.
        if (!this.fluidPipe) {
            for (int i = 0; i < HOT_BUTTONS.length; i++) {
                int x = hotX(i), y = hotY(i);
                boolean hovering = inArea(mouseX, mouseY, x, y, 48, 13);
                graphics.fill(x, y, x + 48, y + 13, hovering ? 0xFF6A6A6A : 0xFF4A4A4A);
                graphics.drawCenteredString(this.font,
                        Component.translatable("gui.avp_human.pipe_end.hot." + HOT_BUTTONS[i][0]),
                        x + 24, y + 3, 0xFFFFFF);
            }
        }

        renderResults(graphics, mouseX, mouseY);
        renderEntries(graphics, mouseX, mouseY);

        // Right column top: filter controls (apply to the whole filter).
        drawButton(graphics, rx, py + 20, 50,
                this.editing.isBlockList() ? 0xFF7A2A2A : 0xFF2A6A2A,
                allowLabel(this.editing), mouseX, mouseY);
        // The Priority button stretches to fill the column but never drops below 60 px. A 156 px
        // column gives 156 - 54 = 102.
        drawButton(graphics, rx + 54, py + 20, Math.max(60, rw - 54), 0xFF4A4A4A,
                priorityLabel(this.editing), mouseX, mouseY);

        // Clipboard row: whole-filter copy / paste / clear, as on the main page.
        drawButton(graphics, rx, py + 38, 40, 0xFF4A4A4A,
                Component.translatable("gui.avp_human.pipe_end.copy"), mouseX, mouseY);
        // The three 40 px buttons sit on a 44 px pitch from rx. handleClipboard is called with the
        // same positions in filterPageClick.
        drawButton(graphics, rx + 44, py + 38, 40, 0xFF4A4A4A,
                Component.translatable("gui.avp_human.pipe_end.paste"), mouseX, mouseY);
        drawButton(graphics, rx + 88, py + 38, 40, 0xFF4A4A4A,
                Component.translatable("gui.avp_human.pipe_end.clear_all"), mouseX, mouseY);

        // Done button beside the line count.
        drawButton(graphics, px + pw - 58, py + ph - 22, 50, 0xFF2F6F2F,
                Component.translatable("gui.avp_human.pipe_end.done"), mouseX, mouseY);
        // Counts the working copy, which already includes edits sent but not yet synced back.
        graphics.drawString(this.font,
                this.editing.isEmpty()
                        ? Component.translatable("gui.avp_human.pipe_end.empty_filter")
                        : Component.translatable("gui.avp_human.pipe_end.lines", this.editing.entries().size()),
                rx, py + ph - 18, 0x404040, false);

        // Drawn last so the tooltips sit above the panel contents.
        renderFilterTooltips(graphics, mouseX, mouseY);
    }

    private void renderResults(GuiGraphics graphics, int mouseX, int mouseY) {
        int x0 = panelX() + 8;
        int top = resultsTop();
        // The frame is one pixel wider than the 150 px results column on each side.
        graphics.fill(x0 - 1, top - 1, x0 + 151, resultsBottom() + 1, 0xFF8B8B8B);

        if (this.textResults) {
            int rows = textRows();
            // Clamped each frame so the last page of text rows stays full. With 20 tags and 12
            // rows, the scroll is held at 8 or below.
            this.resultScroll = Mth.clamp(this.resultScroll, 0, Math.max(0, this.results.size() - rows));
            for (int row = 0; row < rows; row++) {
                int index = this.resultScroll + row;
                if (index >= this.results.size()) {
                    break;
                }

                int y = top + row * 11;
                Result result = this.results.get(index);
                boolean hovering = inArea(mouseX, mouseY, x0, y, 150, 11);
                if (hovering) {
                    graphics.fill(x0, y, x0 + 150, y + 11, 0x40FFFFFF);
                }

                // Text results are only tags or mods, so the prefix reflects the result kind.
                String label = (result.kind() == PipeFilter.Kind.TAG ? "#" : "@") + result.id();
                graphics.drawString(this.font, this.font.plainSubstrByWidth(label, 148), x0 + 1, y + 2, 0xFFFFFF, false);
            }

            return;
        }

        int columns = resultColumns();
        int rows = resultRows();
        // Rounds up. For example, 20 results in 8 columns make (20 + 7) / 8 = 3 rows.
        int totalRows = (this.results.size() + columns - 1) / columns;
        int maxScroll = Math.max(0, totalRows - rows);
        this.resultScroll = Mth.clamp(this.resultScroll, 0, maxScroll);

        for (int cell = 0; cell < columns * rows; cell++) {
            // resultScroll counts rows here, so it is multiplied by the column count to get the
            // first visible result index.
            int index = this.resultScroll * columns + cell;
            if (index >= this.results.size()) {
                break;
            }

            // The 3 px and 1 px insets centre 16 px icons in 18 px cells. filterPageClick and
            // renderFilterTooltips repeat these offsets.
            int x = x0 + (cell % columns) * 18 + 3;
            int y = top + (cell / columns) * 18 + 1;
            Candidate candidate = this.results.get(index).candidate();
            if (candidate != null) {
                drawCandidate(graphics, candidate, x, y);
            }

            if (inArea(mouseX, mouseY, x, y, 16, 16)) {
                graphics.fill(x, y, x + 16, y + 16, 0x80FFFFFF);
            }
        }
    }

    private void renderEntries(GuiGraphics graphics, int mouseX, int mouseY) {
        // The frame height is fixed by entryRows rather than by the entry count, so an empty
        // filter still shows an empty box.
        int rx = rightX(), rw = rightWidth();
        int top = entriesTop();
        int rows = entryRows();

        List<PipeFilter.Entry> entries = this.editing.entries();
        graphics.fill(rx - 1, top - 1, rx + rw + 1, top + rows * 18 + 1, 0xFF8B8B8B);
        // Clamped so the list can't scroll past its last row. This also undoes any over-scroll
        // from mouseScrolled.
        this.entryScroll = Mth.clamp(this.entryScroll, 0, Math.max(0, entries.size() - rows));

        for (int row = 0; row < rows; row++) {
            int index = this.entryScroll + row;
            if (index >= entries.size()) {
                break;
            }

            PipeFilter.Entry entry = entries.get(index);
            int y = top + row * 18;
            if (inArea(mouseX, mouseY, rx, y, rw, 18)) {
                graphics.fill(rx, y, rx + rw, y + 18, 0x30FFFFFF);
            }

            drawEntryIcon(graphics, entry, rx + 1, y + 1);
            // Leaves room for the 14 px remove button, and on item pipes also for the 24 px toggle
            // at rw - 40. A 156 px column gives 120 px of text for fluids and 96 px for items.
            int textWidth = rw - (this.fluidPipe ? 36 : 60);
            graphics.drawString(this.font, this.font.plainSubstrByWidth(entryLabel(entry).getString(), textWidth),
                    rx + 20, y + 5, 0xFFFFFF, false);

            // "not enchanted" toggle (items only).
            if (!this.fluidPipe) {
                // The toggle's box matches the click area in filterPageClick: 24 x 14 starting at
                // y + 2.
                int tx = rx + rw - 40;
                graphics.fill(tx, y + 2, tx + 24, y + 16,
                        entry.notEnchanted() ? 0xFF6A4A8A : 0xFF4A4A4A);
                graphics.drawCenteredString(this.font,
                        Component.translatable(entry.notEnchanted()
                                ? "gui.avp_human.pipe_end.not_enchanted.short"
                                : "gui.avp_human.pipe_end.any"),
                        tx + 12, y + 5, 0xFFFFFF);
            }

            // The remove button is 12 px square, inset 3 px from the row top and 2 px from the
            // column's right edge.
            int xx = rx + rw - 14, xy = y + 3;
            graphics.fill(xx, xy, xx + 12, xy + 12, inArea(mouseX, mouseY, xx, xy, 12, 12) ? 0xFFAA3A3A : 0xFF7A2A2A);
            graphics.drawCenteredString(this.font, "x", xx + 6, xy + 2, 0xFFFFFF);
        }
    }

    private Component entryLabel(PipeFilter.Entry entry) {
        return switch (entry.kind()) {
            case EXACT -> {
                // An id that fails to parse, or that has no candidate in the current registry,
                // falls back to showing the raw id string.
                ResourceLocation id = ResourceLocation.tryParse(entry.id());
                Candidate candidate = id == null ? null : this.byKey.get(id);
                yield candidate == null ? Component.literal(entry.id()) : candidate.name();
            }
            case TAG -> Component.literal("#" + entry.id());
            case MOD -> Component.literal("@" + entry.id());
        };
    }

    /** Item/fluid icon a filter entry stands for, or a '#'/'@' glyph for tags/mods. */
    private void drawEntryIcon(GuiGraphics graphics, PipeFilter.Entry entry, int x, int y) {
        switch (entry.kind()) {
            case EXACT -> {
                // An EXACT line that doesn't resolve draws nothing, leaving an empty icon slot.
                ResourceLocation id = ResourceLocation.tryParse(entry.id());
                Candidate candidate = id == null ? null : this.byKey.get(id);
                if (candidate != null) {
                    drawCandidate(graphics, candidate, x, y);
                }
            }
            case TAG -> {
                // Icon of the tag's first member, if any, marked with '#'.
                ItemStack icon = tagIcon(entry.id());
                // The '#' glyph is drawn even when the tag resolves to no icon, so tag lines stay
                // recognisable.
                if (!icon.isEmpty()) {
                    graphics.renderItem(icon, x, y);
                }

                graphics.drawString(this.font, "#", x, y, 0xFFFFFF55, true);
            }
            // Mod lines show only the glyph, offset to sit roughly centred in the 16 px slot.
            case MOD -> graphics.drawString(this.font, "@", x + 5, y + 4, 0xFF55FFFF, true);
        }
    }

    /** First member of a tag, as an icon; {@link ItemStack#EMPTY} if unresolved. */
    private ItemStack tagIcon(String tagId) {
        // An unparseable id gives EMPTY and skips the registry lookup.
        ResourceLocation id = ResourceLocation.tryParse(tagId);
        if (id == null) {
            return ItemStack.EMPTY;
        }

        if (this.fluidPipe) {
            // A fluid tag shows its first member's bucket. A missing tag, an empty tag, or a first
            // member without a bucket all give EMPTY.
            return BuiltInRegistries.FLUID.getTag(TagKey.create(Registries.FLUID, id))
                    .flatMap(set -> set.stream().findFirst())
                    .map(holder -> holder.value().getBucket())
                    .filter(bucket -> bucket != Items.AIR)
                    .map(ItemStack::new)
                    .orElse(ItemStack.EMPTY);
        }

        // Item tags show a stack of the first member of the tag, or EMPTY when the tag is not
        // found or has no members.
        return BuiltInRegistries.ITEM.getTag(TagKey.create(Registries.ITEM, id))
                .flatMap(set -> set.stream().findFirst())
                .map(holder -> new ItemStack(holder.value()))
                .orElse(ItemStack.EMPTY);
    }

    private void drawCandidate(GuiGraphics graphics, Candidate candidate, int x, int y) {
        // A candidate's icon, when present, takes priority over the fluid texture.
        if (!candidate.icon().isEmpty()) {
            graphics.renderItem(candidate.icon(), x, y);
            return;
        }

        if (candidate.fluid() != null && this.minecraft != null) {
            // Fluids without a bucket use their still texture from the block atlas. Nothing is
            // drawn when FluidClientInfo returns no texture.
            ResourceLocation still = FluidClientInfo.Holder.get().stillTexture(candidate.fluid());
            if (still == null) {
                return;
            }

            TextureAtlasSprite sprite = this.minecraft
                    .getTextureAtlas(InventoryMenu.BLOCK_ATLAS)
                    .apply(still);

            // The packed RGB tint is split into 0..1 floats. For example, tint 0x80FF00 gives r =
            // 128 / 255 ≈ 0.50, g = 1.0 and b = 0.0. Alpha is fixed at 1.
            int tint = FluidClientInfo.Holder.get().tint(candidate.fluid());
            float r = ((tint >> 16) & 0xFF) / 255.0F;
            float g = ((tint >> 8) & 0xFF) / 255.0F;
            float b = (tint & 0xFF) / 255.0F;
            graphics.blit(x, y, 0, 16, 16, sprite, r, g, b, 1.0F);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Returning true stops the container from treating filter-page clicks as slot or outside
        // clicks.
        if (this.page == Page.FILTER) {
            // The filter page consumes every click.
            filterPageClick(mouseX, mouseY, button);
            return true;
        }

        // The cell index is the button id sent to the menu, so reordering MODES changes what each
        // id means on the server.
        for (int i = 0; i < MODES.length; i++) {
            if (inArea(mouseX, mouseY, this.leftPos + 8 + i * 33, this.topPos + MODE_Y, MODE_W, 14)) {
                click(0 + i);
                return true;
            }
        }

        int ctlY = this.topPos + CONTROL_Y;
        if (inArea(mouseX, mouseY, this.leftPos + 8, ctlY, 50, 15)) {
            // The toggle is applied to a copy of the live filter and sent. The screen's own state
            // is left alone, and the next frame shows the synced result.
            PipeFilter filter = liveFilter().copy();
            filter.setBlockList(!filter.isBlockList());
            send(filter);
            return true;
        }

        if (inArea(mouseX, mouseY, this.leftPos + 60, ctlY, 52, 15)) {
            // Works on a copy of the live filter, since cyclePriority modifies the filter it is
            // given.
            send(cyclePriority(liveFilter().copy(), button));
            return true;
        }

        // Filter button and the preview strip both switch to the in-place
        // filter page.
        if (inArea(mouseX, mouseY, this.leftPos + 114, ctlY, 54, 15)
                || inArea(mouseX, mouseY, this.leftPos + 8, this.topPos + FILTER_Y, 9 * 18, 16)) {
            // Plays the click here because openFilterPage sends nothing and so has no sound of its
            // own.
            playClick();
            openFilterPage();
            return true;
        }

        // live = true makes Copy and Clear act on the server-synced filter rather than the working
        // copy.
        if (handleClipboard(mouseX, mouseY, this.leftPos + 8, this.leftPos + 60, this.leftPos + 114,
                this.topPos + LOWER_Y, 50, 52, 54, true)) {
            return true;
        }

        return super.mouseClicked(mouseX, mouseY, button);
    }

    /** Priority button: LMB cycles upward, RMB downward. Returns the edited copy. */
    private static PipeFilter cyclePriority(PipeFilter filter, int button) {
        // Right-click adds length - 1, which is a step back modulo the length. For example,
        // priority 0 becomes (0 + 3) % 4 = 3, and left-click takes 3 to (3 + 1) % 4 = 0.
        int step = button == 1 ? PRIORITIES.length - 1 : 1;
        filter.setPriority((byte) ((filter.priority() + step) % PRIORITIES.length));
        return filter;
    }

    /**
     * Whole-filter copy/paste/clear buttons, shared by both pages (the main
     * page reads and writes {@link #liveFilter}, the editor page the working
     * copy it shows). Returns whether one of the three was hit.
     */
    private boolean handleClipboard(double mouseX, double mouseY, int copyX, int pasteX, int clearX,
                                    int y, int copyW, int pasteW, int clearW, boolean live) {
        // On the main page the source is the live filter. On the filter page it is the working
        // copy, which may include edits not yet synced back.
        PipeFilter source = live ? liveFilter() : this.editing;

        if (inArea(mouseX, mouseY, copyX, y, copyW, 15)) {
            if (this.fluidPipe) {
                fluidClipboard = source.copy();
            } else {
                itemClipboard = source.copy();
            }
            playClick();
            return true;
        }

        if (inArea(mouseX, mouseY, pasteX, y, pasteW, 15)) {
            // Clicking Paste with an empty clipboard still consumes the click, with no sound and
            // no packet.
            PipeFilter clipboard = this.fluidPipe ? fluidClipboard : itemClipboard;
            if (clipboard != null) {
                if (!live) {
                    // On the filter page the working copy is replaced with a copy of the
                    // clipboard, so later edits don't alter the stored clipboard. The main page
                    // needs no copy, because it re-reads the live filter.
                    this.editing = clipboard.copy();
                }
                send(clipboard);
            }
            return true;
        }

        if (inArea(mouseX, mouseY, clearX, y, clearW, 15)) {
            // Clears a copy, so the source itself is left as it was.
            PipeFilter cleared = source.copy();
            cleared.clear();
            if (!live) {
                this.editing = cleared;
            }
            send(cleared);
            return true;
        }

        return false;
    }

    private void filterPageClick(double mouseX, double mouseY, int button) {
        int px = panelX(), py = panelY(), pw = panelWidth(), ph = panelHeight();
        int rx = rightX(), rw = rightWidth();

        // The search box is tested first, so clicks inside it never reach controls beneath. A
        // right-click clears the query, and the responder reruns refilter.
        if (this.search != null && this.search.isMouseOver(mouseX, mouseY)) {
            this.search.mouseClicked(mouseX, mouseY, button);
            setFocused(this.search);
            this.search.setFocused(true);

            if (button == 1) { // RMB clears the query
                this.search.setValue("");
            }

            return;
        }

        if (this.search != null) {
            // Any click outside the box drops focus, so typing stops reaching the search until the
            // box is clicked again.
            this.search.setFocused(false);
        }

        // Done (bottom-right): back to main page.
        if (inArea(mouseX, mouseY, px + pw - 58, py + ph - 22, 50, 15)) {
            // Done is checked before anything else on the panel, so its area always wins.
            playClick();
            closeFilterPage();
            return;
        }

        if (inArea(mouseX, mouseY, rx, py + 20, 50, 15)) {
            this.editing.setBlockList(!this.editing.isBlockList());
            send(this.editing);
            return;
        }

        if (inArea(mouseX, mouseY, rx + 54, py + 20, Math.max(60, rw - 54), 15)) {
            // Here cyclePriority modifies the working copy in place before sending it, unlike the
            // main page, which passes a fresh copy.
            send(cyclePriority(this.editing, button));
            return;
        }

        // live = false makes Paste and Clear also replace the working copy shown on this page.
        if (handleClipboard(mouseX, mouseY, rx, rx + 44, rx + 88, py + 38, 40, 40, 40, false)) {
            return;
        }

        // A hot button adds its tag id from HOT_BUTTONS as a TAG line, with the not-enchanted flag
        // off.
        if (!this.fluidPipe) {
            for (int i = 0; i < HOT_BUTTONS.length; i++) {
                if (inArea(mouseX, mouseY, hotX(i), hotY(i), 48, 13)) {
                    addLine(new PipeFilter.Entry(PipeFilter.Kind.TAG, HOT_BUTTONS[i][1], false));
                    return;
                }
            }
        }

        int x0 = px + 8;
        int top = resultsTop();
        // Text rows are hit-tested with the same 11 px pitch and resultScroll offset as
        // renderResults, so a click lands on the row drawn under it.
        if (this.textResults) {
            for (int row = 0; row < textRows(); row++) {
                int index = this.resultScroll + row;
                if (index < this.results.size() && inArea(mouseX, mouseY, x0, top + row * 11, 150, 11)) {
                    Result result = this.results.get(index);
                    addLine(new PipeFilter.Entry(result.kind(), result.id(), false));
                    return;
                }
            }
        } else {
            int columns = resultColumns();
            // Repeats the grid cell arithmetic from renderResults. Only the 16 px icon area counts
            // as a hit, not the gap between cells.
            for (int cell = 0; cell < columns * resultRows(); cell++) {
                int index = this.resultScroll * columns + cell;
                int x = x0 + (cell % columns) * 18 + 3;
                int y = top + (cell / columns) * 18 + 1;
                if (index < this.results.size() && inArea(mouseX, mouseY, x, y, 16, 16)) {
                    Result result = this.results.get(index);
                    addLine(new PipeFilter.Entry(result.kind(), result.id(), false));
                    return;
                }
            }
        }

        // Entry rows: remove / not-enchanted toggle.
        List<PipeFilter.Entry> entries = this.editing.entries();
        // The remove button is checked before the toggle. Both act on the row's absolute index,
        // entryScroll + row.
        for (int row = 0; row < entryRows(); row++) {
            int index = this.entryScroll + row;
            if (index >= entries.size()) {
                break;
            }

            int y = entriesTop() + row * 18;
            if (inArea(mouseX, mouseY, rx + rw - 14, y + 3, 12, 12)) {
                // Removes the line from the working copy and sends the whole filter. The next
                // render clamps entryScroll if the list got shorter.
                this.editing.remove(index);
                send(this.editing);
                return;
            }

            if (!this.fluidPipe && inArea(mouseX, mouseY, rx + rw - 40, y + 2, 24, 14)) {
                // The toggle applies to item pipes only, matching the check in the render code.
                this.editing.toggleEnchanted(index);
                send(this.editing);
                return;
            }
        }
    }

    private void addLine(PipeFilter.Entry entry) {
        // Sends and scrolls only when add reports a change. When it doesn't, no packet goes out
        // and the list stays where it was.
        if (this.editing.add(entry)) {
            send(this.editing);
            // Scrolls so the newest line shows in the last visible row. For example, 10 entries
            // with 8 rows gives entryScroll = 2.
            this.entryScroll = Math.max(0, this.editing.entries().size() - entryRows());
        }
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // The filter page swallows releases and drags, so they never reach the container's slot
        // drag handling.
        return this.page == Page.FILTER || super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return this.page == Page.FILTER || super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (this.page != Page.FILTER) {
            return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
        }

        // Moves one row per notch in either direction. Scrolling up lowers the offset.
        int step = scrollY > 0 ? -1 : 1;
        if (inArea(mouseX, mouseY, rightX(), entriesTop(), rightWidth(), entryRows() * 18)) {
            // Only the lower bound is enforced here. The upper bound is applied on the next frame
            // by renderEntries, or by renderResults for the result list.
            this.entryScroll = Math.max(0, this.entryScroll + step);
        } else if (inArea(mouseX, mouseY, panelX() + 8, resultsTop(), 150, resultsBottom() - resultsTop())) {
            this.resultScroll = Math.max(0, this.resultScroll + step);
        }

        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (this.page == Page.FILTER) {
            // Escape (key code 256) returns to the main page instead of closing the screen.
            if (keyCode == 256) { // Escape
                closeFilterPage();
                return true;
            }

            if (this.search != null && this.search.isFocused()) {
                // Other keys reach only a focused search box. This method then returns true
                // regardless, so the container never sees them while the filter page is up,
                // including its inventory-close key.
                this.search.keyPressed(keyCode, scanCode, modifiers);
            }

            return true;
        }

        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        // Typed characters go to the search box only while it has focus on the filter page.
        // Otherwise the default handling applies.
        if (this.page == Page.FILTER && this.search != null && this.search.isFocused()) {
            return this.search.charTyped(codePoint, modifiers);
        }

        return super.charTyped(codePoint, modifiers);
    }

    /**
     * Mode clicks go through the game mode as a menu button click on this container, not as a
     * filter packet. Nothing is sent, and no sound plays, when the client has no game mode.
     */
    private void click(int id) {
        if (this.minecraft == null || this.minecraft.gameMode == null) {
            return;
        }

        // The id reaches the server menu unchanged. The mode row passes its MODES index.
        this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, id);
        playClick();
    }

    private void playClick() {
        if (this.minecraft != null) {
            this.minecraft.getSoundManager()
                    .play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
        }
    }

    /**
     * The rectangle is half-open: the right and bottom edges are excluded, so neighbouring cells
     * never both match a point.
     */
    private boolean inArea(double mouseX, double mouseY, int x, int y, int w, int h) {
        return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
    }

    private void renderMainTooltips(GuiGraphics graphics, int mouseX, int mouseY) {
        // At most one tooltip is shown. The mode row is checked first and returns on a hit.
        for (int i = 0; i < MODES.length; i++) {
            if (inArea(mouseX, mouseY, this.leftPos + 8 + i * 33, this.topPos + MODE_Y, MODE_W, 14)) {
                GuiText.tooltip(graphics, this.font, List.of(
                        Component.translatable("message.avp_human.pipe_end." + MODES[i]),
                        Component.translatable("gui.avp_human.pipe_end.mode." + MODES[i] + ".desc")
                                .withStyle(ChatFormatting.GRAY)), mouseX, mouseY);
                return;
            }
        }

        int ctlY = this.topPos + CONTROL_Y;
        if (inArea(mouseX, mouseY, this.leftPos + 8, ctlY, 50, 15)) {
            GuiText.tooltip(graphics, this.font,
                    Component.translatable("gui.avp_human.pipe_end.toggle.desc"), mouseX, mouseY);
        } else if (inArea(mouseX, mouseY, this.leftPos + 60, ctlY, 52, 15)) {
            GuiText.tooltip(graphics, this.font,
                    Component.translatable("gui.avp_human.pipe_end.priority.desc"), mouseX, mouseY);
        } else if (inArea(mouseX, mouseY, this.leftPos + 114, ctlY, 54, 15)) {
            GuiText.tooltip(graphics, this.font,
                    Component.translatable("gui.avp_human.pipe_end.filter.desc"), mouseX, mouseY);
        } else {
            // Preview tooltips cover only the drawn icons, each 16 px wide, so empty slots at the
            // end of the strip show none.
            List<PipeFilter.Entry> entries = liveFilter().entries();
            for (int i = 0; i < Math.min(PREVIEW_COUNT, entries.size()); i++) {
                if (inArea(mouseX, mouseY, this.leftPos + 8 + i * 18, this.topPos + FILTER_Y, 16, 16)) {
                    GuiText.tooltip(graphics, this.font,
                            entryLabel(entries.get(i)), mouseX, mouseY);
                    return;
                }
            }
        }
    }

    /**
     * Checks run in the same priority order as filterPageClick, and each hit returns, so only one
     * tooltip shows at a time.
     */
    private void renderFilterTooltips(GuiGraphics graphics, int mouseX, int mouseY) {
        int py = panelY();
        int rx = rightX(), rw = rightWidth();

        if (inArea(mouseX, mouseY, rx, py + 20, 50, 15)) {
            GuiText.tooltip(graphics, this.font,
                    Component.translatable("gui.avp_human.pipe_end.toggle.desc"), mouseX, mouseY);
            return;
        }

        if (inArea(mouseX, mouseY, rx + 54, py + 20, Math.max(60, rw - 54), 15)) {
            GuiText.tooltip(graphics, this.font,
                    Component.translatable("gui.avp_human.pipe_end.priority.desc"), mouseX, mouseY);
            return;
        }

        if (!this.fluidPipe) {
            for (int i = 0; i < HOT_BUTTONS.length; i++) {
                if (inArea(mouseX, mouseY, hotX(i), hotY(i), 48, 13)) {
                    GuiText.tooltip(graphics, this.font, Component.literal("#" + HOT_BUTTONS[i][1]).withStyle(ChatFormatting.GRAY), mouseX, mouseY);
                    return;
                }
            }
        }

        // Text results get no tooltip, since their row already shows the full tag or mod id.
        if (!this.textResults) {
            int columns = resultColumns();
            for (int cell = 0; cell < columns * resultRows(); cell++) {
                int index = this.resultScroll * columns + cell;
                int x = panelX() + 8 + (cell % columns) * 18 + 3;
                int y = resultsTop() + (cell / columns) * 18 + 1;
                if (index < this.results.size() && inArea(mouseX, mouseY, x, y, 16, 16)) {
                    Candidate candidate = this.results.get(index).candidate();
                    if (candidate != null) {
                        GuiText.tooltip(graphics, this.font, List.of(candidate.name(), Component.literal(candidate.key().toString())
                                        .withStyle(ChatFormatting.DARK_GRAY)), mouseX, mouseY);
                    }

                    // A hit on a cell ends the search for a tooltip, even if that result has no
                    // candidate to describe.
                    return;
                }
            }
        }

        List<PipeFilter.Entry> entries = this.editing.entries();
        // Inside each row, the remove and toggle buttons are tested before the row as a whole, so
        // their own tooltips take priority over the entry's label.
        for (int row = 0; row < entryRows(); row++) {
            int index = this.entryScroll + row;
            if (index >= entries.size()) {
                break;
            }

            int y = entriesTop() + row * 18;
            if (inArea(mouseX, mouseY, rx + rw - 14, y + 3, 12, 12)) {
                GuiText.tooltip(graphics, this.font, Component.translatable("gui.avp_human.pipe_end.remove"), mouseX, mouseY);
                return;
            }

            if (!this.fluidPipe && inArea(mouseX, mouseY, rx + rw - 40, y + 2, 24, 14)) {
                GuiText.tooltip(graphics, this.font, Component.translatable("gui.avp_human.pipe_end.not_enchanted.desc"), mouseX, mouseY);
                return;
            }

            // Hovering elsewhere on the row shows the entry label, which helps when the label text
            // is cut short by plainSubstrByWidth.
            if (inArea(mouseX, mouseY, rx, y, rw, 18)) {
                GuiText.tooltip(graphics, this.font, entryLabel(entries.get(index)), mouseX, mouseY);
                return;
            }
        }
    }
}
