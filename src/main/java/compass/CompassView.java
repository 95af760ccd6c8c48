package compass;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.d_2;

import holders.MapHolder;

/**
 * An ImageView subclass that provides a visual indication of
 * the current orientation of a map based on its current bearing.
 * When the map faces north, the compass fades out.
 * If disabled, the view will be invisible.
 */
public final class CompassView extends ImageView implements Runnable {

  public MapHolder mapHolder;
  /**
   * Degrees as last passed to updateHeading; used as the view rotation.
   */
  public float heading = 0;

  public boolean compassEnabled = true;
  public boolean cameraTracking = false;
  public ViewPropertyAnimatorCompat animator;

  @UiThread
  public CompassView(@NonNull Context context) {
    super(context);
    // Starts disabled, so the compass is invisible at alpha 0 until setEnabled(true).
    setEnabled(false);
    float density = context.getResources().getDisplayMetrics().density;
    // 48 dp square, e.g. density 2.0 gives 96 px.
    int size = (int)(48 * density);
    setLayoutParams(new ViewGroup.LayoutParams(size, size));
  }

  public void updateHeading(double heading) {
    this.heading = (float) heading;
    if (isEnabled()) {
      if (isOffNorth()) {
        // No new fade is scheduled while the view is invisible or an animator exists.
        if (getVisibility() == View.INVISIBLE || animator != null) {
          // Ignore, already animating
        } else {
          // The fade is deferred by 500 ms, and run() checks the heading again before starting it.
          postDelayed(this, 500);
        }
      } else {
        // Away from north: cancel any fade and show the compass fully opaque, rotated to the
        // heading.
        resetAnimation();

        setAlpha(1.0f);
        setVisibility(View.VISIBLE);

        if (cameraTracking) {
          ((d_2) mapHolder.listener).b();
        }
        setRotation(this.heading);
      }
    }
  }

  @Override
  public void run() {
    if (isOffNorth()) {
      CompassView mapCompass = ((MapView) mapHolder.mapView).l;
      if (mapCompass != null) {
        mapCompass.cameraTracking = false;
      }
      ((d_2) mapHolder.listener).d();
      resetAnimation();

      // Hardware layer for the alpha animation. CompassAnimationEndListener sets it back to none.
      setLayerType(View.LAYER_TYPE_HARDWARE, null);

      ViewPropertyAnimatorCompat animator = ViewCompat.animate(this);
      animator.alpha(0.0f);
      animator.setDuration(500);
      // Stored before the listener is attached, so updateHeading sees a running fade and posts no
      // other.
      this.animator = animator;
      animator.setListener(new CompassAnimationEndListener(this));
    }
  }

  /**
   * Cancels any running fade and clears the field, so a new one can be scheduled.
   */
  public void resetAnimation() {
    if (animator != null) {
      animator.cancel();
    }
    animator = null;
  }

  /**
   * Check if the map is oriented to north
   *
   * @return true if oriented north
   */
  public boolean isOffNorth() {
    // With compassEnabled false this always returns false, so the compass never fades out.
    if (!compassEnabled) {
      return false;
    }

    // True within 1 degree of north: 0.5, -0.5 and 359.5 qualify, 180 does not.
    return Math.abs(heading) >= 359 || Math.abs(heading) <= 1;
  }

  /**
   * Get the displayed compass image
   *
   * @return Drawable compass image or null if no compass image is set.
   */
  public Drawable getCompassImage() {
    return getDrawable();
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    // Enabling away from north shows the compass and reapplies the stored heading. Disabling, or
    // enabling near north, hides it at once without a fade.
    if (enabled && !isOffNorth()) {
      resetAnimation();

      setAlpha(1.0f);
      setVisibility(View.VISIBLE);

      updateHeading(heading);
    } else {
      resetAnimation();

      setAlpha(0.0f);
      setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Sets an image for the compass view.
   *
   * @param drawable an assigned drawable used as the compass view image.
   */
  public void setCompassImage(Drawable drawable) {
    setImageDrawable(drawable);
  }
}
