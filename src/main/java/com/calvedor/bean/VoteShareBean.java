/*
 * Share fields only; they stay null until assigned, since no constructor sets them.
 */
package com.calvedor.bean;

public class VoteShareBean {
	public String shareTitle;
	public String shareSubtitle;
	public String img;
	public String shareLink;
}
