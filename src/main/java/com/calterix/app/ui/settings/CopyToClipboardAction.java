/*
 * Copies a stored string to the Compose clipboard as an AnnotatedString with no styles, then posts
 * a toast saying what was copied.
 */
package com.calterix.app.ui.settings;

import com.calterix.app.ui.components.Toaster;

import androidx.compose.ui.platform.ClipboardManager;

public final class CopyToClipboardAction implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public final int index;
    public final ClipboardManager clipboard;
    public final String text;

    public CopyToClipboardAction(ClipboardManager clipboard, String str, int i) {
        this.index = i;
        this.clipboard = clipboard;
        this.text = str;
    }

    @Override
    public final kotlin.Unit invoke() {
        // Index 0 always copies and reports that the ID was copied. Any other index copies and
        // reports a copied token only when the text is non-null, so a null token leaves the
        // clipboard untouched and posts no toast.
        switch (this.index) {
            case 0:
                // Empty span-style and paragraph-style lists make this a plain, unstyled string.
                this.clipboard.setText(new androidx.compose.ui.text.AnnotatedString(this.text, java.util.Collections.emptyList(), java.util.Collections.emptyList()));
                Toaster.INSTANCE.getClass();
                Toaster.postMessage("已复制 ID");
                break;
            default:
                String str = this.text;
                if (str != null) {
                    this.clipboard.setText(new androidx.compose.ui.text.AnnotatedString(str, java.util.Collections.emptyList(), java.util.Collections.emptyList()));
                    Toaster.INSTANCE.getClass();
                    Toaster.postMessage("已复制令牌");
                }
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
