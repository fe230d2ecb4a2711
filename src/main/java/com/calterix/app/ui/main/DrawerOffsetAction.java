/*
 * Zero-argument callback that sets a drawer controller's width to a float fixed at construction
 * and returns Unit to satisfy Function0.
 */
package com.calterix.app.ui.main;

public final class DrawerOffsetAction implements kotlin.jvm.functions.Function0 {
    public final DrawerController controller;
    public final float offset;

    public DrawerOffsetAction(DrawerController drawerController, float f) {
        this.controller = drawerController;
        this.offset = f;
    }

    @Override
    public final Object invoke() {
        this.controller.setWidth(this.offset);
        return kotlin.Unit.INSTANCE;
    }
}
