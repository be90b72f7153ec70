/*
 * Int codes, ALL being 0, for the platforms named; value() gives each number and equals(int) tests
 * one.
 */
package com.mu77.constants;

public enum LogEventPlatformType
{
	ALL(0),
	FACEBOOK(1),
	APPSFLYER(2);

	private int value = 0;
	private LogEventPlatformType(int value)
	{
		this.value = value;
	}

	public int value()
	{
		return this.value;
	}

	public boolean equals(int value)
	{
		return this.value == value;
	}
}
