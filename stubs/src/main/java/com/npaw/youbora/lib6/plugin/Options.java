/*
 * Stand-in for the options of the Youbora lib6 analytics library, which no registry serves. The
 * plugin stand-in sends nothing, so it needs no account code.
 */
package com.npaw.youbora.lib6.plugin;

public class Options {

    public void setAccountCode(String accountCode) {
    }
}
