/*
 * Carries one order as plain getter/setter fields. It implements Serializable so that a whole
 * instance can travel as an Intent extra; the tests put it under the key "model", next to a
 * separate "state" extra, when they open the detail screen. The address is kept as four separate
 * parts, the times as preformatted strings and the price as a double, so nothing here parses or
 * formats a value.
 */
package com.example.ejiefangpaotui.model;

import java.io.Serializable;

/**
 * 接单：订单的信息，经Intent传给订单详情
 */
public class OrderFormModel implements Serializable {
	/**
	 * Kept fixed so that serialized instances stay readable while the set of fields stays
	 * compatible. Change it only when the old serialized form is meant to stop loading.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * This is the key the tests use to name an order to the server, for example "999" for an order
	 * the server does not know.
	 */
	private String id;
	private String province;
	private String city;
	private String district;
	private String detailAddress;
	private String createDate;
	private String orderId;
	private double orderprice;
	private String name;
	private String orderNumber;
	private String phone;
	private String sendTime;
	private String takeTime;
	/**
	 * Category lines are kept as one raw string; the tests set it to "[]" for an order that has no
	 * category lines.
	 */
	private String categoryInfo;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getDetailAddress() {
		return detailAddress;
	}

	public void setDetailAddress(String detailAddress) {
		this.detailAddress = detailAddress;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public double getOrderprice() {
		return orderprice;
	}

	public void setOrderprice(double orderprice) {
		this.orderprice = orderprice;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getTakeTime() {
		return takeTime;
	}

	public void setTakeTime(String takeTime) {
		this.takeTime = takeTime;
	}

	public String getCategoryInfo() {
		return categoryInfo;
	}

	public void setCategoryInfo(String categoryInfo) {
		this.categoryInfo = categoryInfo;
	}
}
