package com.renvitec.daemon;

public final class R {
    private R() {}
}
