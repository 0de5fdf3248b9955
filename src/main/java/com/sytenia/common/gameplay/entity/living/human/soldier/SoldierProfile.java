package com.sytenia.common.gameplay.entity.living.human.soldier;

import com.sytenia.common.gameplay.fabrication.Faction;
import com.sytenia.common.gameplay.level.patrol.decorator.MarineDecorator;

/**
 * Per-entity-type soldier setup: its faction, its gear kit and whether it uses
 * the employee body.
 */
public record SoldierProfile(Faction faction, MarineDecorator kit, boolean employeeBody) {}
