/*
 * Wrapper holding a list of Voucher entries; the getter returns a new, unstored empty list in
 * place of null.
 */
package com.ixlelio.wsutils.objects;

import java.util.ArrayList;

public class Vouchers {
    private static final String TAG = Vouchers.class.getName();
    private ArrayList<Voucher> vouchers;

    public ArrayList<Voucher> getVouchers() {
        return vouchers == null ? new ArrayList<>() : vouchers;
    }

    public void setVouchers(ArrayList<Voucher> vouchers) {
        this.vouchers = vouchers;
    }

    @Override
    public String toString() {
        return "Vouchers{" +
                "vouchers='" + vouchers + '\'' +
                '}';
    }
}
