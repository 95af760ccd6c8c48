package com.ixlelio.wsutils.fragments.maps;

/**
 * Marker interface with no members; it only tags implementing types.
 */
public interface SV { /* Interface marker */ }
