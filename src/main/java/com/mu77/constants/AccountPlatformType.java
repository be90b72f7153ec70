/*
 * Sign-in platforms as fixed ints, e.g. QQ is 4; equals(int) compares a raw number with value().
 */
package com.mu77.constants;

public enum AccountPlatformType
{
	GOOGLE(1),
	FACEBOOK(2),
	WECHAT(3),
	QQ(4);

	private int value = 0;
	private AccountPlatformType(int value)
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
