/*
 * Share targets as ints, e.g. WECHAT_CIRCLE is 1 and QQZONE 3, reported back as
 * onSharePlatformResult's second argument.
 */
package com.mu77.constants;

public enum SharePlatformType
{
	WECHAT_FRIEND(0),
	WECHAT_CIRCLE(1),
	QQ(2),
	QQZONE(3),
	WEIBO(4),
	FACEBOOK(5);

	private int value = 0;
	private SharePlatformType(int value)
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
