/*
 * Sign-in outcome ints, first onSignInResult argument: 0 success, 1 failure, 2 cancel, 3 app not
 * installed.
 */
package com.mu77.constants;

public enum SignInCode
{
	SUCCESS(0),
	FAILURE(1),
	CANCEL(2),
	NOT_INSTALL(3);

	private int value = 0;
	private SignInCode(int value)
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
