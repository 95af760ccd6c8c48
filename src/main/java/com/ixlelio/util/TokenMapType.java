package com.ixlelio.util;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * The type with which Gson reads a single string map.
 */
public final class TokenMapType extends TypeToken<Map<String, ? extends String>> {
}
