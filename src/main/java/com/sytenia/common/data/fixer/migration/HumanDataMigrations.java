/*
 * Applies each registered data migration once at initialization, unless the mod's version lookup
 * returns null.
 */
package com.sytenia.common.data.fixer.migration;

import com.blib.api.common.data_fix.v1.BLibDataMigration;
import com.blib.api.common.mod.v1.model.Version;
import com.sytenia.Human;
import com.sytenia.common.data.fixer.migration.impl.AVP_0_3_0_To_Human_0_1_0;

import java.util.List;

public class HumanDataMigrations {
	private static final List<BLibDataMigration> MIGRATIONS = List.<BLibDataMigration>of(
		new AVP_0_3_0_To_Human_0_1_0()
	);

	public static void initialize() {
		Version oldVersion = Human.MOD.version();
		// A null version skips every migration.
		if (oldVersion == null) return;

		MIGRATIONS.forEach(BLibDataMigration::apply);
	}
}
