// Stand-in for Minecraft 1.21.1's ArmorItem: only what this project calls.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;

public class ArmorItem extends Item implements Equipable {
    protected final Type type;
    protected final Holder<ArmorMaterial> material;

    public ArmorItem(Holder<ArmorMaterial> material, Type type, Properties properties) {
        // Unlike the public class, this constructor registers no dispenser behavior for the item.
        super(properties);
        this.material = material;
        this.type = type;
    }

    public Type getType() { return type; }

    @Override
    public ItemAttributeModifiers getDefaultAttributeModifiers() {
        var id = ResourceLocation.withDefaultNamespace("armor." + type.getName());
        var op = AttributeModifier.Operation.ADD_VALUE;
        var b = ItemAttributeModifiers.builder()
                .add(Attributes.ARMOR, new AttributeModifier(id, getDefense(), op), type.getSlot())
                .add(Attributes.ARMOR_TOUGHNESS, new AttributeModifier(id, getToughness(), op), type.getSlot());
        if (material.value().knockbackResistance() > 0)
            b.add(Attributes.KNOCKBACK_RESISTANCE, new AttributeModifier(id, material.value().knockbackResistance(), op), type.getSlot());
        return b.build();
    }
    public int getDefense() { return material.value().getDefense(type); }
    public float getToughness() { return material.value().toughness(); }

    @Override
    public boolean isValidRepairItem(ItemStack stack, ItemStack repair) {
        return material.value().repairIngredient().get().test(repair) || super.isValidRepairItem(stack, repair);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        EquipmentSlot slot = player.getEquipmentSlotForItem(held);
        ItemStack worn = player.getItemBySlot(slot);
        if (!worn.isEmpty() && !player.hasInfiniteMaterials() && ItemStack.matches(held, worn)) return InteractionResultHolder.fail(held);
        ItemStack out = worn.isEmpty() ? held : worn.copyAndClear();
        ItemStack put = player.hasInfiniteMaterials() ? held.copy() : held.copyAndClear();
        player.setItemSlot(slot, put);
        return InteractionResultHolder.sidedSuccess(out, level.isClientSide());
    }

    @Override public EquipmentSlot getEquipmentSlot() { return type.getSlot(); }

    public enum Type implements StringRepresentable {
        HELMET(EquipmentSlot.HEAD, 11, "helmet"),
        CHESTPLATE(EquipmentSlot.CHEST, 16, "chestplate"),
        LEGGINGS(EquipmentSlot.LEGS, 15, "leggings"),
        BOOTS(EquipmentSlot.FEET, 13, "boots"),
        BODY(EquipmentSlot.BODY, 16, "body");

        public static final Codec<Type> CODEC = StringRepresentable.fromValues(Type::values);
        private final EquipmentSlot slot;
        private final String name;
        private final int durability;

        Type(EquipmentSlot slot, int durability, String name) {
            this.slot = slot;
            this.name = name;
            this.durability = durability;
        }

        public int getDurability(int multiplier) { return durability * multiplier; }
        public EquipmentSlot getSlot() { return slot; }
        public String getName() { return name; }
        @Override public String getSerializedName() { return name; }
    }
}
