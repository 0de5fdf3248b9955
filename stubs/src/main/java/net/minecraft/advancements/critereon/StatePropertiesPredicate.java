// Stand-in for Minecraft 1.21.1's StatePropertiesPredicate: only what this project calls.
package net.minecraft.advancements.critereon;

import com.google.gson.JsonObject;
import net.minecraft.world.level.block.state.properties.Property;

public final class StatePropertiesPredicate {
    private StatePropertiesPredicate() {}

    /** The property values a state must have, by name, as loot data writes them. */
    public static class Builder {
        private final JsonObject values = new JsonObject();

        public static Builder properties() { return new Builder(); }

        public Builder hasProperty(Property<?> property, String value) {
            values.addProperty(property.getName(), value);
            return this;
        }

        public JsonObject toJson() { return values.deepCopy(); }
    }
}
