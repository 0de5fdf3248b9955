package com.sytenia.common.data.fixer.migration.impl;

import com.blib.api.common.data_fix.v1.BLibDataMigration;
import com.blib.api.common.data_fix.v1.BLibIdRenames;
import com.sytenia.Human;

/**
 * Worlds saved with the older AVP mod (0.3.0, namespace {@code avp}) name the human content {@code avp:<path>};
 * from Human 0.1.0 on it is {@code avp_human:<path>}. The paths are kept, so each old id reads as the new one.
 */
public class AVP_0_3_0_To_Human_0_1_0 implements BLibDataMigration {
    private static final String OLD_NAMESPACE = "avp";

    @Override
    public void apply() {
        BLibIdRenames.renameNamespace(OLD_NAMESPACE, Human.MOD.id());
    }
}
