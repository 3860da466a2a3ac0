/*
 * Declares three integer database version constants: two at 5, one at 1.
 */
package com.zenbetra.dapp.database;

public class DatabaseVersions {

    public static final int DB_VERSION = 5;
    public static final int DB_DRUG_VERSION = 5;
    public static final int DB_CHECKUPS_VERSION = 1;
}
