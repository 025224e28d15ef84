/*
 * Reuses the 当记者 form but sends kind "cg" under the title 当城管.
 */
package com.calvedor;

/**
 * 当城管: the same form as FaBuDiscussActivity, sent as a city complaint (kind "cg").
 */
public class FaBuDiscussChengGuanActivity extends FaBuDiscussActivity {

	public FaBuDiscussChengGuanActivity() {
		kind = "cg";
		title = "当城管";
	}
}
