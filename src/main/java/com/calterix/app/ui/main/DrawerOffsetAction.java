package com.calterix.app.ui.main;

public final class DrawerOffsetAction implements T3.a {
    public final DrawerController controller;
    public final float offset;

    public DrawerOffsetAction(DrawerController drawerController, float f) {
        this.controller = drawerController;
        this.offset = f;
    }

    @Override
    public final Object c() {
        // The offset is fixed at construction, so every run passes the same width.
        this.controller.setWidth(this.offset);
        return G3.n_2.a;
    }
}
