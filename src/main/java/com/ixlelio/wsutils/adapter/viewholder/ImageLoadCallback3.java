/*
 * Picasso callback for a video row's image. On failure it logs the content's image value under the
 * holder's log tag and hides the image view if it exists. On success it switches to center-crop
 * and reapplies the image matrix after a zero translation.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageView;

import com.ixlelio.gntutils.Logger;
import com.ixlelio.wsutils.objects.Content;
import com.squareup.picasso.Callback;

public final class ImageLoadCallback3 implements Callback {
	final VideoViewHolder2 holder;
	final Content content;

	public ImageLoadCallback3(VideoViewHolder2 holder, Content content) {
		this.holder = holder;
		this.content = content;
	}

	@Override
	public void onError(Exception e) {
		Logger.error(VideoViewHolder2.getLogTag(), "Image not loading: "
				+ content.getImage());
		if (holder.mImage != null) {
			holder.mImage.setVisibility(View.GONE);
		}
	}

	@Override
	public void onSuccess() {
		holder.mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		Matrix matrix = holder.mImage.getImageMatrix();
		matrix.postTranslate(0, 0);
		holder.mImage.setImageMatrix(matrix);
	}
}
