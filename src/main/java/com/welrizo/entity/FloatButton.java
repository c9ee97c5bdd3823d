/*
 * Holds a floating button's name and image address as JSONUtils.getFloatButtonList reads them from
 * a reply.
 */
package com.welrizo.entity;

public class FloatButton {
	private String name;
	private String imgUrl;

	public FloatButton(String name, String imgUrl) {
		this.name = name;
		this.imgUrl = imgUrl;
	}

	public String getName() {
		return name;
	}

	public String getImgUrl() {
		return imgUrl;
	}
}
