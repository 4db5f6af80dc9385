package com.calnelor.jiagu;

public final class R {

	private R() {
	}
}
