/*
 * Empty interface with no methods, used only as a parameter type.
 */
package com.ixlelio.gntutils.adapter;

public interface ItemLongClickListener {
}
