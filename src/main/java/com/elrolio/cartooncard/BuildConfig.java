package com.elrolio.cartooncard;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
