package com.ixlelio.gntutils;

import android.view.View;
import android.widget.EditText;

import com.ixlelio.wsutils.objects.Voucher;

/**
 * One listener class serves three click targets; kind picks the handler and target and argument
 * are cast to its types.
 */
public final class DispatchingClickListener implements View.OnClickListener {
  public final Object target;
  public final int kind;
  public final Object argument;


  public DispatchingClickListener(int kind, Object target, Object argument)  {
    this.kind = kind;
    this.target = target;
    this.argument = argument;
  }

  @Override
  public final void onClick(View v) {
    // kind selects which click handler receives the target and argument
    switch(this.kind) {
      // kind 0 needs a ConfirmDialogListener target and an AlertDialog argument; any other types
      // fail the cast with ClassCastException on click.
      case 0:
        DialogUtils.dispatchYesNoPositive((ConfirmDialogListener)this.target, (androidx.appcompat.app.AlertDialog)this.argument, v);
        return;
      case 1:
        ((com.ixlelio.wsutils.adapter.VoucherCardPagerAdapter)this.target).onInviteClick((Voucher)this.argument, v);
        return;
      // Any kind other than 0 or 1 lands here, so the target must be a ScreenNameFragment and the
      // argument an EditText.
      default:
        com.ixlelio.wsutils.sequences.ScreenNameFragment.onConfirmClick((com.ixlelio.wsutils.sequences.ScreenNameFragment)this.target, (EditText)this.argument, v);
    }
  }
}
