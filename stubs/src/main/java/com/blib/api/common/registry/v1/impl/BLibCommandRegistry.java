// Stand-in for BLib's BLibCommandRegistry: only what this project calls.
package com.blib.api.common.registry.v1.impl;

import com.blib.internal.common.BLibRegistrations;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;

/** Commands a mod adds to every server's dispatcher. */
public class BLibCommandRegistry {
    private final List<LiteralArgumentBuilder<CommandSourceStack>> commands = new ArrayList<>();

    public void register(LiteralArgumentBuilder<CommandSourceStack> command) {
        commands.add(command);
        BLibRegistrations.addCommand(command);
    }

}
