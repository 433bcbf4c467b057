/*
 * List item holding a display text and an integer code, optionally with a minimum and maximum
 * price; public fields are also reachable through getters and setters.
 */
package com.veldetix.client.model;

public class AdapterData {

	public String item_text;
	public int item_code;
	
	public int MinPrice;
	public int MaxPrice;
	
	/***
	 * 构造方法
	 * @param item_text
	 * @param item_code
	 */
	public AdapterData(String item_text, int item_code){
		super();
		this.item_text = item_text;
		this.item_code = item_code;
	}
	
	/**
	 * The price-range form; items built with the two-argument constructor keep both prices at 0,
	 * so a 0 bound cannot be told from an unset one.
	 */
	public AdapterData(String item_text, int item_code,int minprice,int maxprice){
		super();
		this.item_text = item_text;
		this.item_code = item_code;
		this.MinPrice = minprice;
		this.MaxPrice = maxprice;
	}

	public int getMinPrice() {
		return MinPrice;
	}

	public void setMinPrice(int minPrice) {
		MinPrice = minPrice;
	}

	public int getMaxPrice() {
		return MaxPrice;
	}

	public void setMaxPrice(int maxPrice) {
		MaxPrice = maxPrice;
	}

	public String getItem_text() {
		return item_text;
	}

	public void setItem_text(String item_text) {
		this.item_text = item_text;
	}

	public int getItem_code() {
		return item_code;
	}

	public void setItem_code(int item_code) {
		this.item_code = item_code;
	}
	
}
