/*
 * Declares no members, so it can only tag the classes that implement it.
 */
package com.ixlelio.wsutils.adapter;

public interface ItemMarker {
}
