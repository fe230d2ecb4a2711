/*
 * Copies the entity's prompt to the clipboard and then posts a fixed message through Toaster. Mode
 * 0 and every other mode do the same work. Each builds an H0.f_2 from getPrompt(), null and 6,
 * hands it to the clipboard's b and posts the same message.
 */
package com.calterix.app.ui.create;

import com.calterix.app.data.db.GenerationEntity;
import com.calterix.app.ui.components.Toaster;

import z0.d0_2;

public final class CopyPromptAction implements T3.a {
    public final int mode;
    public final d0_2 clipboard;
    public final GenerationEntity entity;

    public CopyPromptAction(d0_2 clipboard, GenerationEntity entity, int mode) {
        this.mode = mode;
        this.clipboard = clipboard;
        this.entity = entity;
    }

    @Override
    public final Object c() {
        int mode = this.mode;
        G3.n_2 unit = G3.n_2.a;
        GenerationEntity entity = this.entity;
        d0_2 clipboard = this.clipboard;
        switch (mode) {
            case 0:
                int defaultIndex = ImageScreenKt.defaultIndex;
                // The clipboard field is typed d0_2 but must be a z0.h_2 at run time, or the cast
                // in the next step throws ClassCastException.
                H0.f_2 request = new H0.f_2(entity.getPrompt(), null, 6);
                ((z0.h_2) clipboard).b(request);
                Toaster.INSTANCE.getClass();
                // The message is a fixed literal and is posted only after the copy request has
                // been handed to the clipboard.
                Toaster.postMessage("\u5df2\u590d\u5236\u63d0\u793a\u8bcd");
                return unit;
            default:
                int defaultIndex2 = VideoScreenKt.defaultIndex;
                H0.f_2 request2 = new H0.f_2(entity.getPrompt(), null, 6);
                ((z0.h_2) clipboard).b(request2);
                Toaster.INSTANCE.getClass();
                Toaster.postMessage("\u5df2\u590d\u5236\u63d0\u793a\u8bcd");
                return unit;
        }
    }
}
