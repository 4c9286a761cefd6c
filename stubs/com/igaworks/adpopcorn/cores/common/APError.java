package com.igaworks.adpopcorn.cores.common;

/**
 * Stand-in for the vendor's ad error (see IgawAdpopcorn).
 */
public class APError {

	private final String errorMessage;

	public APError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
