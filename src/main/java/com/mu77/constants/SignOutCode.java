/*
 * Sign-out outcome ints; only SUCCESS, 0, exists, as seen in onSignOutResult[0].
 */
package com.mu77.constants;

public enum SignOutCode
{
	SUCCESS(0);

	private int value = 0;
	private SignOutCode(int value)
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
