/*
 * Pairs a model string with a last_verion string, both set by the constructor and replaceable
 * through setters without validation.
 */
package com.lanbetro.tv.Carcam.common.bean;

public class HwBean {
	private String model;
	private String last_verion;

	public HwBean(String model, String last_verion) {
		this.model = model;
		this.last_verion = last_verion;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getLast_verion() {
		return last_verion;
	}

	public void setLast_verion(String last_verion) {
		this.last_verion = last_verion;
	}

}
