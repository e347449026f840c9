/*
 * Robolectric tests of the local score database: how lifeline rows change the totals, which stages
 * and levels read as open, and that dropping the tables or an upgrade empties both.
 */
package com.calritix.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.calritix.youarewinner.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    /**
     * A fresh helper for each test method; the first test's opening asserts expect an empty
     * database.
     */
    private final DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());

    @Test
    public void totalsCountStagesAndLifelineRowsApart() {
        assertEquals(0, db.getTotalScore());
        assertEquals(1, db.getNumberOfStageOpen("1"));
        User.store("1", "101", 5);
        User.store("1", "102", 4);
        User.store("1", "LU", -15);
        User.store("0", "LU", 5);
        User.store("2", "201", 3);

        // With the "LU" rows, 5 + 4 - 15 + 5 + 3 = 2; without them, 5 + 4 + 3 = 12. Level 1 gives
        // 5 + 4 - 15 = -6, or 9 without its lifeline row.
        assertEquals(2, db.getTotalScore());
        assertEquals(12, db.getTotalScoreWithoutLifeLine());
        assertEquals(-6, db.getScoreByLevel("1"));
        assertEquals(9, db.getScoreByLevelWithoutLifeLine("1"));
        assertEquals(2, db.getNumberOfStageOpen("1"));
        // A level with no rows still reports one open stage.
        assertEquals(1, db.getNumberOfStageOpen("3"));
    }

    @Test
    public void locksAndDroppingBothTables() {
        User.store("1", "101", 5);
        ContentValues level = new ContentValues();
        level.put(DatabaseHelper.KEY_LEVEL_ID, "2");
        level.put(DatabaseHelper.KEY_LEVEL_IS_OPEN, "1");
        db.addStageClear(DatabaseHelper.TABLE_LEVEL_NAME, level, null);
        assertTrue(db.getStageLockById("101"));
        assertFalse(db.getStageLockById("102"));
        assertTrue(db.getLevelLockById("2"));
        assertFalse(db.getLevelLockById("3"));

        db.dropBothTable();
        assertEquals(0, db.getTotalScore());
        assertFalse(db.getStageLockById("101"));
        assertFalse(db.getLevelLockById("2"));
    }

    @Test
    public void anUpgradeStartsBothTablesAfresh() {
        User.store("1", "101", 5);
        db.onUpgrade(db.getWritableDatabase(), 1, 2);
        assertEquals(0, db.getTotalScore());
        assertFalse(db.getLevelLockById("1"));
    }
}
