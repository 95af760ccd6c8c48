/*
 * Marker interface with no methods, accepted by PointsRedeemedPopup.setCallback.
 */
package com.ixlelio.wsutils.popups;

public interface PointsRedeemedListener {
}
