/*
 * Callback contract for location results: a delivered fix, or a signal that none was obtained.
 */
package com.ixlelio.gntutils.location;

import android.location.Location;

public interface LocationCallback2 {
	void onLocated(Location location);

	void onLocatedFailure();
}
