/*
 * Holds one constant: an Android application package name, for code that refers to that app.
 */
package com.calterix.app.toutiao;

public final class ToutiaoForegroundKt {
    public static final String TOUTIAO_PACKAGE_NAME = "com.ss.android.article.news";
}
