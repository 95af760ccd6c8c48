/*
 * A holder that binds nothing: both lifecycle methods are empty, so the row shows only what its
 * inflated layout already contains.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import recycler.BaseViewHolder;

public final class EmptyViewHolder extends BaseViewHolder {
   private static final String TAG = "v3";

   public EmptyViewHolder(View view) {
      super(view);
   }

   @Override
   public void onBindViewHolder(Object object, int position) {

   }

   @Override
   public void onViewRecycled() {

   }

}
