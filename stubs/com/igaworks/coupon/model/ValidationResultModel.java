package com.igaworks.coupon.model;

/**
 * Stand-in for the vendor's coupon result: item key, name and quantity are null on failure.
 */
public class ValidationResultModel {

	private final boolean result;
	private final String message;
	private final Integer itemKey;
	private final String itemName;
	private final Integer quantity;

	public ValidationResultModel(boolean result, String message, Integer itemKey, String itemName, Integer quantity) {
		this.result = result;
		this.message = message;
		this.itemKey = itemKey;
		this.itemName = itemName;
		this.quantity = quantity;
	}

	public boolean getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public Integer getItemKey() {
		return itemKey;
	}

	public String getItemName() {
		return itemName;
	}

	public Integer getQuantity() {
		return quantity;
	}
}
