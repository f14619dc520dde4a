/*
 * Checks that execTransactionSQL keeps either all of its statements or none, and that committed
 * rows are still there after the DB singleton is closed and opened again. A batch with one failing
 * insert must leave no rows, while a batch that succeeds must keep every row it wrote.
 */
package com.melvaza.stalls;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DBTest {

    /**
     * Closing after each test means the next test's getInstance does not reuse an instance this
     * test left open.
     */
    @After
    public void closeDb() {
        DB.close();
    }

    @Test
    public void tablesExistAndATransactionCommitsAllOrNothing() {
        Context context = RuntimeEnvironment.getApplication();
        DB db = DB.getInstance(context);
        db.execTransactionSQL(Arrays.asList(
                "insert into tb_place(countryCode,code,name) values('CN','4401','广州')",
                "insert into tb_nowhere(code) values('1')"));
        // The tb_nowhere insert fails, so zero here means the tb_place insert ahead of it was not
        // kept.
        assertEquals(0, count(db, "tb_place"));
        db.execTransactionSQL(Arrays.asList(
                "insert into tb_place(countryCode,code,name) values('CN','4401','广州')",
                "insert into tb_address(code,name) values('44','广东省')"));
        assertEquals(1, count(db, "tb_place"));

        // Reopening shows the tb_address row was written out, not only held by the open instance.
        DB.close();
        assertEquals(1, count(DB.getInstance(context), "tb_address"));
    }

    private static int count(DB db, String table) {
        // count(*) always returns exactly one row for moveToFirst to land on, and
        // try-with-resources closes the cursor.
        try (Cursor c = db.rawQuery("select count(*) from " + table)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }
}
