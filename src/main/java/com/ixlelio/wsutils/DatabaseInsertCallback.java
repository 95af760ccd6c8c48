/*
 * Reacts to the end of a database insert for the media player activity. On success it stores the
 * new id on the activity, and on either outcome it then asks the activity to schedule its upload
 * task.
 */
package com.ixlelio.wsutils;

import com.ixlelio.gntutils.Logger;
import app.data.InsertCallback;

public final class DatabaseInsertCallback implements InsertCallback {
   final WSMediaPlayerActivity activity;

   public DatabaseInsertCallback(WSMediaPlayerActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onError() {
      Logger.error(WSMediaPlayerActivity.getLogTag(), "Database insertion error");
      WSMediaPlayerActivity.callScheduleUploadTask(this.activity);
   }

   @Override
   public final void onSuccess(long id) {
      // The id is stored before scheduling. On error no id is set here, but scheduling still
      // happens.
      WSMediaPlayerActivity.setId(this.activity, id);
      WSMediaPlayerActivity.callScheduleUploadTask(this.activity);
   }
}
