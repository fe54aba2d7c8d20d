// Stand-in for the QQ SDK's QQToken: the signed-in account.
package com.tencent.connect.auth;

public class QQToken {
	public final String nickname;

	public QQToken(String nickname) {
		this.nickname = nickname;
	}
}
