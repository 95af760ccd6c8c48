/*
 * Holds one current-weather reading as plain fields with getters and setters. Every String getter
 * turns a stored null into an empty string, while the numeric getters return their value as is.
 * The setters store whatever they get, including null, without checks or conversion.
 */
package com.ixlelio.wsutils.objects;

public class CurrentWeather
{

	/**
	 * tag for logging
	 */
	static final private String TAG = CurrentWeather.class.getName();
	/**
	 * String fields start as empty strings, so the null guards in the getters only matter after a
	 * setter has stored null.
	 */
	private String name = "";
	private String condition = "";
	private String icon = "";
	private String icon_url = "";
	/**
	 * Celsius and Fahrenheit are kept in separate fields and nothing here derives one from the
	 * other, so a caller that sets only one leaves the other at 0.
	 */
	private int temp_c = 0;
	private int temp_f = 0;
	/**
	 * Wind speed is likewise stored in both units independently, as floats starting at 0.
	 */
	private float wind_mph = 0;
	private float wind_kph = 0;
	private String wind_dir = "";
	/**
	 * The local time values stay raw strings; nothing here parses or validates the RFC 822 time,
	 * epoch or offset.
	 */
	private String local_time_rfc822 = "";
	private String local_epoch = "";
	private String local_tz_offset = "";

	public String getCondition()
	{
		return (condition == null)? "" : condition;
	}

	public String getIcon()
	{
		return (icon == null)? "" : icon;
	}

	public String getIconUrl()
	{
		return (icon_url == null)? "" : icon_url;
	}

	public String getLocalEpoch()
	{
		return (local_epoch == null)? "" : local_epoch;
	}

	public String getLocalTimeRFC822()
	{
		return (local_time_rfc822 == null)? "" : local_time_rfc822;
	}

	public String getLocalTzOffset()
	{
		return (local_tz_offset == null)? "" : local_tz_offset;
	}

	public String getName()
	{
		return (name == null)? "" : name;
	}

	public int getTempC()
	{
		return temp_c;
	}

	public int getTempF()
	{
		return temp_f;
	}

	public String getWindDir()
	{
		return (wind_dir == null)? "" : wind_dir;
	}

	public float getWindkph()
	{
		return wind_kph;
	}

	public float getWindmph()
	{
		return wind_mph;
	}

	public void setCondition(final String condition)
	{
		this.condition = condition;
	}

	public void setIcon(final String icon)
	{
		this.icon = icon;
	}

	public void setIconUrl(final String icon_url)
	{
		this.icon_url = icon_url;
	}

	public void setLocalEpoch(final String local_epoch)
	{
		this.local_epoch = local_epoch;
	}

	public void setLocalTimeRFC822(final String local_time_rfc822)
	{
		this.local_time_rfc822 = local_time_rfc822;
	}

	public void setLocalTzOffset(final String local_tz_offset)
	{
		this.local_tz_offset = local_tz_offset;
	}

	public void setName(final String name)
	{
		this.name = name;
	}

	public void setTempC(final int temp_c)
	{
		this.temp_c = temp_c;
	}

	public void setTempF(final int temp_f)
	{
		this.temp_f = temp_f;
	}

	public void setWindDir(final String wind_dir)
	{
		this.wind_dir = wind_dir;
	}

	public void setWindkph(final float wind_kph)
	{
		this.wind_kph = wind_kph;
	}

	public void setWindmph(final float wind_mph)
	{
		this.wind_mph = wind_mph;
	}

	@Override
	public String toString()
	{
		// Reads the fields directly instead of through the getters, so a null stored by a setter
		// prints as null here, not as an empty string.
		return new StringBuilder().append("CurrentWeather{").append("name='")
				.append(this.name).append("', ").append("condition='")
				.append(this.condition).append("', ").append("icon='")
				.append(this.icon).append("', ").append("icon_url='")
				.append(this.icon_url).append("', ").append("temp_c='")
				.append(this.temp_c).append("', ").append("temp_f='")
				.append(this.temp_f).append("', ").append("wind_mph='")
				.append(this.wind_mph).append("', ").append("wind_kph='")
				.append(this.wind_kph).append("', ").append("wind_dir='")
				.append(this.wind_dir).append("', ")
				.append("local_time_rfc822='").append(this.local_time_rfc822)
				.append("', ").append("local_epoch='").append(this.local_epoch)
				.append("', ").append("local_tz_offset='")
				.append(this.local_tz_offset).append("'")
				.append("}")
				.toString();
	}
}
