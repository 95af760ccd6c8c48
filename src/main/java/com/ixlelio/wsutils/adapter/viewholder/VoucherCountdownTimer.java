/*
 * CountDownTimer that writes a voucher's remaining time into a VoucherViewHolder2's countdown text
 * on each tick. Below one hour the text turns red and blinks. When time runs out, it hides the
 * countdown layout and reports action 0 with the stored position to the holder's item click
 * listener.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;

import com.ixlelio.wsutils.StringResources;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Countdowntimer for the Vouchers
 */
public final class VoucherCountdownTimer extends CountDownTimer {
    final VoucherViewHolder2 viewHolder;
    final int position;
    private Calendar mCalendar;

    public VoucherCountdownTimer(final VoucherViewHolder2 holder, long millisInFuture, long countDownInterval, int pos) {
        super(millisInFuture, countDownInterval);
        // The calendar is set to a duration rather than a date, and UTC keeps its minute and
        // second fields free of any zone offset.
        mCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        viewHolder = holder;
        position = pos;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (mCalendar != null) {
            mCalendar.setTimeInMillis(millisUntilFinished);

            // Both divisions truncate: 90,000,000 ms, which is 25 hours, gives 25 hours and 1 day.
            final long hours = millisUntilFinished / (60 * 60 * 1000); // hours
            final long days = millisUntilFinished / (60 * 60 * 1000 * 24); // days

            String text = VoucherViewHolder2.getActivity(viewHolder).getString(StringResources.voucher_countdown_action);

            // Days are shown only when there are more than one, so 25 hours falls to the hour form
            // "25:0:0". Fields are not zero-padded, so 1 h 5 min 3 s shows "1:5:3", and a 50-hour
            // span shows "2" followed by the days label.
            if (days > 1) {
                text = text + " "
                        + String.valueOf(days) + " "
                        + VoucherViewHolder2.getActivity(viewHolder).getString(StringResources.days);
            } else {
                if (hours > 0) {
                    text = text + " "
                            + String.valueOf(hours) + ":"
                            + String.valueOf(mCalendar.get(Calendar.MINUTE)) + ":"
                            + String.valueOf(mCalendar.get(Calendar.SECOND));
                } else {
                    text = text + " "
                            + String.valueOf(mCalendar.get(Calendar.MINUTE)) + ":"
                            + String.valueOf(mCalendar.get(Calendar.SECOND));
                }
            }

            // Under one hour the blink animation and red color are applied again on every tick.
            if (hours == 0) {
                VoucherViewHolder2.getCountDown(viewHolder).setAnimation(VoucherViewHolder2.createBlinkAnimation(viewHolder));
                VoucherViewHolder2.getCountDown(viewHolder).setTextColor(Color.RED);
            }
            VoucherViewHolder2.getCountDown(viewHolder).setText(text);
        }

    }

    @Override
    public void onFinish() {
        // The countdown layout is hidden first; the listener is then told only if one is set, with
        // the holder's item view.
        VoucherViewHolder2.getCountDownLayout(viewHolder).setVisibility(View.GONE);

        if (VoucherViewHolder2.getOnItemClickListener(viewHolder) != null) {
            VoucherViewHolder2.getOnItemClickListener(viewHolder).onActionClick(viewHolder.itemView,
                    0, position);
        }
    }
}
