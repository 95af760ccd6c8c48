package com.ixlelio.gntutils;

import com.google.gson.annotations.SerializedName;

/**
 * Defines all possible color schemes, as used in the exchange format
 */
@SuppressWarnings({"unused", "SpellCheckingInspection"})
public enum ColorScheme {

    /**
     * the serialized names are the values used in the exchange format
     */
    @SerializedName("light")
    LIGHT,

    @SerializedName("dark")
    DARK,

    @SerializedName("black")
    BLACK,

    @SerializedName("white")
    WHITE;
}
