/*
 * Orders vouchers with unredeemed ones first, then by earliest start date, parsing the date
 * strings on each comparison.
 */
package com.ixlelio.wsutils.objects.comparators;

import com.ixlelio.wsutils.objects.Voucher;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Locale;

import org.apache.commons.lang3.builder.CompareToBuilder;

public class VoucherComparator implements Comparator<Voucher> {

    private static final String TAG = VoucherComparator.class.getName();
    private DateFormat mDateFormat;

    public VoucherComparator() {
        mDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
    }

    @Override
    public int compare(Voucher o1, Voucher o2) {
        try {
            // Both start dates are parsed before CompareToBuilder sees the redeemed flags. A bad
            // date therefore throws even for a pair the flags alone would order.
            return new CompareToBuilder().append(o1.isRedeemed(), o2.isRedeemed()).append(mDateFormat.parse(o1.getStartDate()), mDateFormat.parse(o2.getStartDate())).toComparison();
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
