package com.lanmenex.giris;

public final class R {
    private R() {}
}
