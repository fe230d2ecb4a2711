/*
 * One shared instance, INSTANCE, behind a private constructor; the class has no behavior.
 */
package com.calterix.app.toutiao;

public final class ToutiaoForeground {
    public static final int $stable = 0;
    public static final ToutiaoForeground INSTANCE = new ToutiaoForeground();

    private ToutiaoForeground() {
    }
}
