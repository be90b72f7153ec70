/*
 * Payment platforms with fixed integer codes; value() and equals(int) use that code, not the
 * ordinal, which differs for MIDASITEM (code 6).
 */
package com.mu77.constants;

public enum PayPlatformType
{
	/** 
	* appstore支付
*/
	APPSTORE(0),
	
	/** 
	* google支付
*/
	GOOGLE(1),
	
	/** 
	* 支付宝支付 
	*/
	ALIPAY(2),
	
	/** 
	* 微信支付
*/
	WECHAT(3), 
	
	/** 
	* 米大师支付sdk 
	*/
	MIDAS(4), 
	
	MIDASITEM(6);
	
	private int value = 0;
	private PayPlatformType(int value) 
	{
		//类型和int值的转换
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
