/*
 * Checks the account table beneath UserManager: what its rows hold and how reading treats a row
 * that does not decrypt. One user is saved through UserManager and a plain-text row is inserted
 * straight into the table. Raw rows from AccountDataHelper.loadAccounts are then compared with
 * what UserManager reads back. The driver is stopped right after launch, and only its game context
 * is used after that.
 */
package com.sysaro.sdk.login.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.sysaro.example.GameDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The account file: columns stored encrypted and read back by the exact name, and a row that no longer decrypts dropped. */
@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

    @Test
    public void savedAccountsAreEncryptedReadBackAndAnUnreadableRowIsDropped() {
        GameDriver driver = new GameDriver().launch();
        driver.stop();
        // The helper is initialised on the same game context the UserManager is built on.
        AccountDataHelper.init(driver.game);
        UserManager users = new UserManager(driver.game);
        UserInfo alice = new UserInfo();
        alice.suid = "90001";
        alice.username = "alice90001";
        alice.autoStr = "auto-90001";
        alice.access_token = "token";
        users.saveUserToSDCard(alice);

        SQLiteDatabase db = AccountDataHelper.getDB();
        ContentValues garbage = new ContentValues();
        garbage.put(AccountDataHelper.COL_SUID, "not-encrypted");
        garbage.put(AccountDataHelper.COL_USER_NAME, "not-encrypted");
        // The garbage row sets only the suid and name columns, in plain text.
        db.insert(AccountDataHelper.TABLE_NAME, null, garbage);
        List<AccountItem> raw = AccountDataHelper.loadAccounts(db);
        for (AccountItem item : raw) {
            // No raw column matches alice's plain name, suid or autoStr, so none of them are
            // stored as given.
            assertFalse(item.userName.equals(alice.username) || item.suid.equals(alice.suid) || alice.autoStr.equals(item.auto));
        }

        // Looking up by the exact name finds alice with her suid and autoStr decoded, while a
        // longer name that ends with hers returns null.
        UserInfo read = UserManager.findUserFromSDCardByName(users.getUserListFromSDCard(), alice.username);
        assertEquals(alice.suid, read.suid);
        assertEquals(alice.autoStr, read.autoStr);
        assertNull(UserManager.findUserFromSDCardByName(users.getUserListFromSDCard(), "jim" + alice.username));
        List<AccountItem> after = AccountDataHelper.loadAccounts(AccountDataHelper.getDB());
        // Reading through UserManager removed the undecodable row from the table: there is one row
        // fewer, and no raw suid is the plain text.
        assertEquals(raw.size() - 1, after.size());
        for (AccountItem item : after) {
            assertTrue(!"not-encrypted".equals(item.suid));
        }
    }
}
