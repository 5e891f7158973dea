/*
 * Wraps one boolean fixed at construction; no setter changes it later.
 */
package com.ralberel.mobile.main;

public class FlagHolder {
    private boolean flag;

    public FlagHolder(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }
}
