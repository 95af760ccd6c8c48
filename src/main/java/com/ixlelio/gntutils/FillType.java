/*
 * Gson maps the JSON strings "flat", "radialGradient" and "image" to these constants.
 */
package com.ixlelio.gntutils;

import com.google.gson.annotations.SerializedName;

public enum FillType {
	@SerializedName("flat") FLAT,
	@SerializedName("radialGradient") RADIALGRADIENT,
	@SerializedName("image") IMAGE;
}
