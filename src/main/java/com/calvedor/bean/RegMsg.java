/*
 * Carries a code, a session id and a nickname, set once through its only constructor.
 */
package com.calvedor.bean;

public class RegMsg {

	public String code;
	public String SessionId;
	public String nick;

	public RegMsg(String code, String SessionId, String nick) {
		super();
		this.code = code;
		this.SessionId = SessionId;
		this.nick = nick;
	}

}
