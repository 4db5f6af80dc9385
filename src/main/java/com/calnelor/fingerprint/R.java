package com.calnelor.fingerprint;

public final class R {
    private R() {}
}
