/*
 * A bound service that exposes a stub account authenticator. getAccount builds an Account with the
 * fixed name "sync" and the caller's type. In the authenticator, addAccount and confirmCredentials
 * return null, and every other operation throws UnsupportedOperationException.
 */
package com.obrirel.apps.cnet.io.provider;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.NetworkErrorException;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * The authenticator service of the app's sync account. The account exists only so the framework
 * runs the SyncAdapter; it has no password or token, so the authenticator offers no operation.
 */
public class GenericAccountService extends Service {
    private static final String ACCOUNT_NAME = "sync";

    private Authenticator mAuthenticator;

    /**
     * The app's one account of the given type.
     */
    public static Account getAccount(String accountType) {
        // A new Account object is built on each call; Account equality compares name and type, so
        // calls with the same type give equal accounts.
        return new Account(ACCOUNT_NAME, accountType);
    }

    @Override
    public void onCreate() {
        // Each service instance creates its own authenticator, and onBind returns its binder.
        mAuthenticator = new Authenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mAuthenticator.getIBinder();
    }

    private static class Authenticator extends AbstractAccountAuthenticator {
        Authenticator(Context context) {
            super(context);
        }

        @Override
        public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle addAccount(AccountAuthenticatorResponse response, String accountType,
                String authTokenType, String[] requiredFeatures, Bundle options)
                throws NetworkErrorException {
            // Adding an account goes through here only as a null result; nothing is added.
            return null;
        }

        @Override
        public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account,
                Bundle options) throws NetworkErrorException {
            return null;
        }

        @Override
        public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account,
                String authTokenType, Bundle options) throws NetworkErrorException {
            // There are no tokens to hand out, so token requests throw.
            throw new UnsupportedOperationException();
        }

        @Override
        public String getAuthTokenLabel(String authTokenType) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account,
                String authTokenType, Bundle options) throws NetworkErrorException {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account,
                String[] features) throws NetworkErrorException {
            throw new UnsupportedOperationException();
        }
    }
}
