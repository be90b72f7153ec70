/*
 * Share outcome ints as the first onSharePlatformResult argument: 2 when the needed app is
 * missing.
 */
package com.mu77.constants;

public enum ShareCode
{
	SUCCESS(0),
	FAILURE(1),
	NOT_INSTALL(2);

	private int value = 0;
	private ShareCode(int value)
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
