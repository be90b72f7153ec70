/*
 * Payment outcome ints as the first onPayResult argument: 0 success, 1 error, 2 cancelled.
 */
package com.mu77.constants;

public enum PurchaseCode
{
	PURCHASE_SUCCESS(0),
	PURCHASE_ERROR(1),
	PURCHASE_CANCELED(2);

	private int value = 0;
	private PurchaseCode(int value)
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
