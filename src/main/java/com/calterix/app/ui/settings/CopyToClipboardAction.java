package com.calterix.app.ui.settings;

import com.calterix.app.ui.components.Toaster;

import z0.d0_2;

public final class CopyToClipboardAction implements T3.a {
    public final int index;
    public final d0_2 clipboardState;
    public final String text;

    public CopyToClipboardAction(d0_2 clipboard, String str, int i) {
        this.index = i;
        this.clipboardState = clipboard;
        this.text = str;
    }

    @Override
    public final Object c() {
        // Index 0 always copies and shows the ID toast. Any other index copies and shows the token
        // toast only when text is non-null.
        switch (this.index) {
            case 0:
                ((z0.h_2) this.clipboardState).b(new H0.f_2(this.text, null, 6));
                Toaster.INSTANCE.getClass();
                Toaster.postMessage("已复制 ID");
                break;
            default:
                String str = this.text;
                if (str != null) {
                    ((z0.h_2) this.clipboardState).b(new H0.f_2(str, null, 6));
                    Toaster.INSTANCE.getClass();
                    Toaster.postMessage("已复制令牌");
                }
                break;
        }
        return G3.n_2.a;
    }
}
