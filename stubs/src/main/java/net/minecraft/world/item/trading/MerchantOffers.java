// Stand-in for Minecraft 1.21.1's MerchantOffers: only what this project calls.
package net.minecraft.world.item.trading;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.Collection;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public class MerchantOffers extends ArrayList<MerchantOffer> {
    /**
     * Encodes a bare list of offers, unlike Minecraft, whose codec wraps the list in a "Recipes"
     * field.
     */
    public static final Codec<MerchantOffers> CODEC = MerchantOffer.CODEC.listOf().xmap(MerchantOffers::new, o -> o);

    public MerchantOffers() {}

    private MerchantOffers(int size) { super(size); }

    private MerchantOffers(Collection<MerchantOffer> offers) { super(offers); }

    @Nullable
    public MerchantOffer getRecipeFor(ItemStack a, ItemStack b, int hint) {
        if (hint > 0 && hint < size()) {
            MerchantOffer o = get(hint);
            return o.satisfiedBy(a, b) ? o : null;
        }
        for (MerchantOffer o : this) if (o.satisfiedBy(a, b)) return o;
        return null;
    }

    public MerchantOffers copy() {
        MerchantOffers out = new MerchantOffers(size());
        for (MerchantOffer o : this) out.add(o.copy());
        return out;
    }
}
