// Stand-in for Minecraft 1.21.1's FoodProperties: only what this project calls.
package net.minecraft.world.food;

public record FoodProperties(int nutrition, float saturation, boolean canAlwaysEat, float eatSeconds) {
    public static final com.mojang.serialization.Codec<FoodProperties> DIRECT_CODEC = com.mojang.serialization.codecs.RecordCodecBuilder.create(i -> i.group(
            com.mojang.serialization.Codec.INT.fieldOf("nutrition").forGetter(FoodProperties::nutrition),
            com.mojang.serialization.Codec.FLOAT.fieldOf("saturation").forGetter(FoodProperties::saturation),
            com.mojang.serialization.Codec.BOOL.optionalFieldOf("can_always_eat", false).forGetter(FoodProperties::canAlwaysEat),
            com.mojang.serialization.Codec.FLOAT.optionalFieldOf("eat_seconds", 1.6F).forGetter(FoodProperties::eatSeconds)).apply(i, FoodProperties::new));

    public static class Builder {
        private int nutrition;
        private float saturationModifier;
        private boolean canAlwaysEat;
        private float eatSeconds = 1.6F;

        public Builder nutrition(int n) { this.nutrition = n; return this; }
        public Builder saturationModifier(float s) { this.saturationModifier = s; return this; }
        public Builder alwaysEdible() { this.canAlwaysEat = true; return this; }

        public FoodProperties build() {
            return new FoodProperties(nutrition, nutrition * saturationModifier * 2.0F, canAlwaysEat, eatSeconds);
        }
    }
}
