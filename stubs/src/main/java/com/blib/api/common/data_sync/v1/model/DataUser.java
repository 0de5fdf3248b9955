// Stand-in for BLib's DataUser: only what this project calls.
package com.blib.api.common.data_sync.v1.model;

import com.blib.api.common.data_sync.v1.DataContainer;

/**
 * Something that carries BLib data (entities, block entities). The default keeps each user's
 * container in a weak identity table, so implementing the interface is enough.
 */
public interface DataUser {
    default DataContainer getDataContainer() {
        return DataContainer.of(this);
    }
}
