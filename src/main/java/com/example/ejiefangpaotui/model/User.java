/*
 * Holds the signed-in employee; only the id can be read back, and the name can only be set.
 */
package com.example.ejiefangpaotui.model;

/**
 * 登录的员工
 */
public class User {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
}
