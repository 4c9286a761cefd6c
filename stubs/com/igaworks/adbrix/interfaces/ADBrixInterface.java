package com.igaworks.adbrix.interfaces;

/**
 * Stand-in for the vendor's tracking interface types: the custom cohort slots.
 */
public interface ADBrixInterface {

	enum CohortVariable {
		COHORT_1, COHORT_2, COHORT_3
	}
}
