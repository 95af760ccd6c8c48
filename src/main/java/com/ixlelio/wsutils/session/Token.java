/*
 * Holds an OAuth-style token, with access and refresh strings, type, provider, lifetime and an
 * optional nested external token, and computes a local expiry deadline from the lifetime in
 * seconds. Tokens are built from server JSON, either leniently with defaults or strictly. They are
 * persisted as Gson JSON under one key in the app's private shared preferences. readToken,
 * writeToken and deleteToken all use that same file and key.
 */
package com.ixlelio.wsutils.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ixlelio.wsutils.StringResources;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("UnusedDeclaration")
public final class Token
{
	private final String TAG = Token.class.getSimpleName();

	/**
	 * Lifetime in seconds as sent by the server; setExpiresAt turns it into expires_at, an
	 * absolute time in epoch milliseconds.
	 */
	private Long expires_in;
	private Long expires_at;
	private String token_type;
	private String refresh_token;
	private String access_token;
	private String provider;
	private Token externalToken;
	private String scope;


	public Token(String provider, Long expires_in, String token_type, String refresh_token, String access_token)
	{
		this.expires_in = expires_in;
		this.token_type = token_type;
		this.refresh_token = refresh_token;
		this.access_token = access_token;
		setExpiresAt();
		this.provider = provider;
	}

	/**
	 * Lenient parse: any missing field takes "" or 0, and no external token is read. An expires_in
	 * of 0 yields a deadline 20 minutes in the past, so the token reports expired at once.
	 */
	public static Token getTokenFromJson(JSONObject json) throws JSONException
	{
		final String defString = "";
		final Long defLong = 0l;

		String provider = json.has("provider") ? json.getString("provider") : defString;
		String access_token = json.has("access_token") ? json.getString("access_token") : defString;
		Long expires = json.has("expires_in") ? json.getLong("expires_in") : defLong;
		String token_type = json.has("token_type") ? json.getString("token_type") : defString;
		String refresh_token = json.has("refresh_token") ? json.getString("refresh_token") : defString;

		return new Token(provider, expires, token_type, refresh_token, access_token);
	}

	public Token(String access_token, JSONObject json) throws JSONException
	{
		setFieldFromJson(access_token, json);
	}

	/**
	 * Strict parse: access_token, expires_in, token_type and refresh_token are required, and a
	 * missing one throws JSONException. Provider defaults to "", and a nested "external" object is
	 * read leniently through getTokenFromJson.
	 */
	private void setFieldFromJson(String access_token, JSONObject json) throws JSONException
	{
		this.provider = json.has("provider") ? json.getString("provider") : "";
		this.access_token = json.getString("access_token");
		this.expires_in = json.getLong("expires_in");
		setExpiresAt();
		this.token_type = json.getString("token_type");
		this.refresh_token = json.getString("refresh_token");

		if (json.has("external")) {
			setExternalToken(getTokenFromJson(json.getJSONObject("external")));
		}
	}

	private void setExpiresAt()
	{
		if (expires_in == null)
			return;
		final Integer MILLISSECONDS = 1000;
		final Integer ONE_MINUTE = 1000 * 60;
		final Integer TIME_TO_COMPENSATE = ONE_MINUTE * 20;

		// The multiplication is done in long, so large lifetimes don't overflow int. With
		// expires_in 3600 the deadline is now + 3,600,000 − 1,200,000 ms, i.e. 40 minutes ahead;
		// any lifetime under 1200 s gives a deadline that has already passed.
		Long timeToAdd = MILLISSECONDS * expires_in;
		expires_at = System.currentTimeMillis() + timeToAdd - TIME_TO_COMPENSATE;
	}

	public boolean isExpired()
	{
		Long expirationTime = getExpires_at();

		// Without a deadline, for example when expires_in was null, the token is treated as never
		// expiring.
		if (expirationTime == null)
			return false;

		Long currentTime = System.currentTimeMillis();
		if (currentTime >= expirationTime) {
			return true;
		} else {
			return false;
		}
	}

	public String getAccess_token()
	{
		return access_token;
	}

	public void setAccess_token(String access_token)
	{
		this.access_token = access_token;
	}

	public Long getExpires_at()
	{
		return expires_at;
	}

	public void setExpires_at(Long expires_at)
	{
		this.expires_at = expires_at;
	}

	public Long getExpires_in()
	{
		return expires_in;
	}

	public void setExpires_in(Long expires_in)
	{
		this.expires_in = expires_in;
	}

	public Token getExternalToken()
	{
		return externalToken;
	}

	public void setExternalToken(Token externalToken)
	{
		this.externalToken = externalToken;
	}

	public String getProvider()
	{
		return provider;
	}

	public void setProvider(String provider)
	{
		this.provider = provider;
	}

	public String getRefresh_token()
	{
		return refresh_token;
	}

	public void setRefresh_token(String refresh_token)
	{
		this.refresh_token = refresh_token;
	}

	public String getScope()
	{
		return scope;
	}

	public void setScope(String scope)
	{
		this.scope = scope;
	}

	public String getToken_type()
	{
		// Capitalises the first letter, e.g. "bearer" becomes "Bearer"; an empty token_type, the
		// lenient default, makes charAt(0) throw.
		return Character.toUpperCase(token_type.charAt(0)) + token_type.substring(1);
	}

	public void setToken_type(String token_type)
	{
		this.token_type = token_type;
	}

	public static void writeToken(Context context, Token token)
	{
		if (context != null) {
			// Gson writes every field, the nested external token included, so readToken restores
			// expires_at as saved rather than recomputing it; apply() stores the change
			// asynchronously.
			SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
			Gson gson = new Gson();
			String json = gson.toJson(token, Token.class);
			prefs.edit().putString(context.getString(StringResources.token), json).apply();
		}
	}

	public static Token readToken(Context context)
	{
		Token token = null;

		if (context != null) {
			SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
			String json = prefs.getString(context.getString(StringResources.token), null);
			if (json != null) {
				Gson gson = new Gson();
				token = gson.fromJson(json, Token.class);
			}
		}

		return token;
	}

	public static void deleteToken(Context context)
	{
		if (context != null) {
			context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().remove(context.getString(StringResources.token)).apply();
		}
	}

	@Override
	public String toString()
	{
		String externalTokenString = "{}";
		if (getExternalToken() != null)
			externalTokenString = getExternalToken().toString();

		return "Token{" + "expires_in=" + expires_in + ", expires_at=" + expires_at + ", token_type='" + token_type + '\'' + ", refresh_token='" + refresh_token + '\'' + ", access_token='" + access_token + '\'' + ", provider='" + provider + '\'' + ", scope='" + scope + '\'' + ", externalToken='" + externalTokenString + '\'' + '}';
	}
}
