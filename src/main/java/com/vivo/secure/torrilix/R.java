package com.vivo.secure.torrilix;

public final class R {
    private R() {
    }
}
