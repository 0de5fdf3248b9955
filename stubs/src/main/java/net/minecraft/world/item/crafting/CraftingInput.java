// Stand-in for Minecraft 1.21.1's CraftingInput: only what this project calls.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.item.ItemStack;

public class CraftingInput implements RecipeInput {
    public static final CraftingInput EMPTY = new CraftingInput(0, 0, List.of());
    private final int width;
    private final int height;
    private final List<ItemStack> items;
    private final int ingredientCount;

    private CraftingInput(int width, int height, List<ItemStack> items) {
        this.width = width;
        this.height = height;
        this.items = items;
        int n = 0;
        for (ItemStack s : items) if (!s.isEmpty()) n++;
        this.ingredientCount = n;
    }

    public static CraftingInput of(int width, int height, List<ItemStack> items) {
        return ofPositioned(width, height, items).input();
    }

    public static Positioned ofPositioned(int width, int height, List<ItemStack> items) {
        if (width == 0 || height == 0) return Positioned.EMPTY;
        int minX = width, maxX = -1, minY = height, maxY = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (!items.get(x + y * width).isEmpty()) {
                    minX = Math.min(minX, x);
                    maxX = Math.max(maxX, x);
                    minY = Math.min(minY, y);
                    maxY = Math.max(maxY, y);
                }
            }
        }
        if (maxX < 0) return Positioned.EMPTY;
        int w = maxX - minX + 1, h = maxY - minY + 1;
        // Both List.copyOf calls here make items() an unmodifiable copy, which throws on a null
        // element. Minecraft's class stores the caller's list, or the trimmed ArrayList, as given.
        if (w == width && h == height) return new Positioned(new CraftingInput(width, height, List.copyOf(items)), minX, minY);
        List<ItemStack> trimmed = new ArrayList<>(w * h);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) trimmed.add(items.get(x + minX + (y + minY) * width));
        return new Positioned(new CraftingInput(w, h, List.copyOf(trimmed)), minX, minY);
    }

    @Override public ItemStack getItem(int index) { return items.get(index); }
    public ItemStack getItem(int x, int y) { return items.get(x + y * width); }
    @Override public int size() { return items.size(); }
    @Override public boolean isEmpty() { return ingredientCount == 0; }
    public List<ItemStack> items() { return items; }
    public int ingredientCount() { return ingredientCount; }
    public int width() { return width; }
    public int height() { return height; }

    @Override
    public boolean equals(Object o) {
        return o == this || o instanceof CraftingInput c && width == c.width && height == c.height
                && ingredientCount == c.ingredientCount && ItemStack.listMatches(items, c.items);
    }

    @Override public int hashCode() { return (ItemStack.hashStackList(items) * 31 + width) * 31 + height; }

    public record Positioned(CraftingInput input, int left, int top) {
        public static final Positioned EMPTY = new Positioned(CraftingInput.EMPTY, 0, 0);
    }
}
