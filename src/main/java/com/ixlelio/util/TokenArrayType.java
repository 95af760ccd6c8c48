package com.ixlelio.util;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * The type with which Gson reads an array of string maps.
 */
public final class TokenArrayType extends TypeToken<Map<String, ? extends String>[]> {
}
