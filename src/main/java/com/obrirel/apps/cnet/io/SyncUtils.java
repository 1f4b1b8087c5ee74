/*
 * Sets up the account the sync framework needs, and lets callers request syncs for the provider
 * authority that SyncAdapter writes to.
 */
package com.obrirel.apps.cnet.io;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.obrirel.apps.cnet.io.provider.GenericAccountService;

public class SyncUtils {
    public static final String ACCOUNT_TYPE = "com.obrirel.apps.cnet.account";
    private static final String TAG = SyncUtils.class.getSimpleName();
    private static final String PREF_SETUP_COMPLETE = "setup_complete";
    /**
     * The periodic sync interval is in seconds, as addPeriodicSync expects: 60 * 60 = 3600.
     */
    private static final long SYNC_FREQUENCY = 60 * 60; // 1 hour (in seconds)
    private static final String CONTENT_AUTHORITY = "com.obrirel.apps.cnet.io.provider.CnetProvider";

    public static void createSyncAccount(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_SETUP_COMPLETE, false);

        Account account = GenericAccountService.getAccount(ACCOUNT_TYPE);
        AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        // addAccountExplicitly returns true only when the account is newly added. The syncable
        // flag, automatic sync and hourly periodic sync are therefore set once, not on every call.
        if (accountManager.addAccountExplicitly(account, null, null)) {
            ContentResolver.setIsSyncable(account, CONTENT_AUTHORITY, 1);
            ContentResolver.setSyncAutomatically(account, CONTENT_AUTHORITY, true);
            ContentResolver.addPeriodicSync(
                    account,
                    CONTENT_AUTHORITY,
                    new Bundle(),
                    SYNC_FREQUENCY);
        }
    }

    public static void triggerRefresh() {
        Bundle bundle = new Bundle();
        // Manual marks the request as user-initiated, and expedited asks for it to run ahead of
        // queued syncs. The request targets the same account and authority as the periodic sync.
        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);

        ContentResolver.requestSync(
                GenericAccountService.getAccount(ACCOUNT_TYPE),
                CONTENT_AUTHORITY,
                bundle
        );
    }
}
