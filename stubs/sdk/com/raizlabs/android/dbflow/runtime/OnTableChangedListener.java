// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which is not served here; written for this project.
package com.raizlabs.android.dbflow.runtime;

import com.raizlabs.android.dbflow.structure.BaseModel;

/** Told when a table changed as a whole (a delete or update query), not one model. */
public interface OnTableChangedListener {

    void onTableChanged(Class<?> tableChanged, BaseModel.Action action);
}
