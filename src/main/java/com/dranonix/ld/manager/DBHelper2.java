/*
 * Supplies the database open helper built on DaoMaster.OpenHelper; its upgrade hook only logs the
 * old and new schema versions, so tables and rows stay as they were after a version bump.
 */
package com.dranonix.ld.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dranonix.ld.entity.dao.DaoMaster;

import org.ql.bundle.utils.LogUtils;

public class DBHelper2 extends DaoMaster.OpenHelper {

    /**
     * The name and cursor factory are passed unchanged to DaoMaster.OpenHelper.
     */
    public DBHelper2(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    /**
     * Only logs the version change; no migration is performed.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtils.d("oldVersion : " + oldVersion + " | newVersion : " + newVersion);
    }

    private void upgradeCustomerDb(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private void upgradeCompanyDb(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
