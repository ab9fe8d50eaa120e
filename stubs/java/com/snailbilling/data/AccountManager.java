// Stand-in for the outside billing and sign-in service, which cannot be had here.
package com.snailbilling.data;

/** The user name of the account signed in last, or null. */
public class AccountManager {

    public static String currentAccount;

    public static String getCurrentAccount() {
        return currentAccount;
    }
}
