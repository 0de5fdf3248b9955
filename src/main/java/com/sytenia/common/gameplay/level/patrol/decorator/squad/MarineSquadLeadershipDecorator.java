package com.sytenia.common.gameplay.level.patrol.decorator.squad;

import com.sytenia.common.gameplay.entity.living.human.marine.Marine;
import com.sytenia.common.gameplay.entity.living.human.marine.MarineMode;
import com.sytenia.common.gameplay.level.patrol.decorator.MarineSquadDecorator;

import java.util.List;

import net.minecraft.world.level.Level;

/**
 * Makes the first marine of a freshly spawned squad its leader: the others follow it in formation,
 * and the whole squad camps where the leader came down, which also keys them into one squad.
 */
public class MarineSquadLeadershipDecorator implements MarineSquadDecorator {

    public static final MarineSquadLeadershipDecorator INSTANCE = new MarineSquadLeadershipDecorator();

    private MarineSquadLeadershipDecorator() {
    }

    @Override
    public void decorate(Level level, List<Marine> marines) {
        if (marines.isEmpty()) {
            return;
        }
        Marine leader = marines.get(0);
        for (Marine marine : marines) {
            marine.setCampHome(leader.blockPosition());
            if (marine != leader) {
                marine.setLeader(leader);
                marine.setMode(MarineMode.FOLLOW);
            }
        }
    }
}
