/*
 * Payment order whose public fields are read and written directly, with no accessors.
 */
package com.telmetia.seltavel.bean.pay;

public class Order {
	// 商户网站订单系统中唯一订单号
	public String tradeNo;
	// 商品名称
	public String projectName;
	// 商品价格
	public double price;
}
