// Stand-in for BLib's BLibDataMigration: only what this project calls.
package com.blib.api.common.data_fix.v1;

/** One step that rewrites data saved by an older version into the current shape. */
@FunctionalInterface
public interface BLibDataMigration {
    void apply();
}
