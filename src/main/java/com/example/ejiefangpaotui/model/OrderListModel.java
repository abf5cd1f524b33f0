/*
 * One line of an order's item list: the name and the count are both strings, so the count is shown
 * exactly as given, with no parsing.
 */
package com.example.ejiefangpaotui.model;

/**
 * 订单里的一种衣物：名称和件数
 */
public class OrderListModel {
	private String name;
	private String count;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
