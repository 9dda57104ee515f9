/*
 * Stand-in for the options of the Youbora lib6 analytics library, which no registry serves. It
 * keeps the account code that the app sets.
 */
package com.npaw.youbora.lib6.plugin;

public class Options {

    private String accountCode;

    public void setAccountCode(String accountCode) {
        this.accountCode = accountCode;
    }
}
