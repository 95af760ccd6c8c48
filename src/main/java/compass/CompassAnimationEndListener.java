/*
 * Ends a compass fade-out: when the animation finishes, the compass view drops its hardware layer,
 * becomes invisible and clears its stored animator through resetAnimation.
 */
package compass;

import android.view.View;

import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

public final class CompassAnimationEndListener extends ViewPropertyAnimatorListenerAdapter {

  public final CompassView view;

  public CompassAnimationEndListener(CompassView view) {
    this.view = view;
  }

  @Override
  public final void onAnimationEnd(View animatedView) {
    // Return layer type to none
    view.setLayerType(View.LAYER_TYPE_NONE, null);
    view.setVisibility(View.INVISIBLE);
    view.resetAnimation();
  }
}
