package com.seltebex.controller.exam;

/**
 * One product or product item: its id and name.
 */
public class ProductListModel {
	String id;
	String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
