// Stand-in for BLib's ViewerPage: only what this project calls.
package com.blib.api.client.viewer.v1;

import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** One page of a viewer category: input and output slots, note lines and a time in ticks (0 for none). */
public record ViewerPage(ResourceLocation category, List<ViewerSlot> inputs, List<ViewerSlot> outputs, List<Component> notes, int time) {
    public ViewerPage {
        inputs = List.copyOf(inputs);
        outputs = List.copyOf(outputs);
        notes = List.copyOf(notes);
    }
}
