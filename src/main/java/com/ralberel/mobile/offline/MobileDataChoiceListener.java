/*
 * Callback interface receiving one MobileDataChoice value through onChoice.
 */
package com.ralberel.mobile.offline;

public interface MobileDataChoiceListener {
    public void onChoice(MobileDataChoice choice);
}
