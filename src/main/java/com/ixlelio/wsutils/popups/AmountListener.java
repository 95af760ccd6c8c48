/*
 * Callback type that receives an amount passed as a String.
 */
package com.ixlelio.wsutils.popups;

public interface AmountListener {
    void getAmount(String amount);
}
