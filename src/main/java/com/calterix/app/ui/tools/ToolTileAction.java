package com.calterix.app.ui.tools;

import G3.n_2;

import b4.i_2;

import z0.d0_2;
import z0.h_2;

/**
 * Kind 0 runs the source action and then the tile's own action. Kind 1 sets the view model's input
 * from text read through source. Other kinds append that text to a text state.
 */
public final class ToolTileAction implements T3.a {
    public final int kind;
    public final Object source;
    public final Object target;

    public ToolTileAction(Object source, int kind, Object target) {
        this.kind = kind;
        this.source = source;
        this.target = target;
    }

    @Override
    public final Object c() {
        n_2 unit = n_2.a;
        Object obj = this.target;
        Object obj2 = this.source;
        switch (this.kind) {
            case 0:
                ((T3.a) obj2).c();
                ((ToolTile) obj).getAction().c();
                return n_2.a;
            case 1:
                // Nothing changes when the read returns null or carries null text.
                H0.f_2 inputClip = ((h_2) ((d0_2) obj2)).a();
                if (inputClip != null) {
                    String text = inputClip.i;
                    if (text != null) {
                        ((LinkParseViewModel) obj).setInput(text);
                    }
                }
                return unit;
            default:
                O.d0_2 textState = (O.d0_2) obj;
                H0.f_2 appendClip = ((h_2) ((d0_2) obj2)).a();
                if (appendClip != null) {
                    String appended = appendClip.i;
                    if (appended != null) {
                        // When i_2.d0 is false for the current text, the new text goes after a
                        // newline. Otherwise the new text replaces the current text.
                        textState.setValue(!i_2.d0(((String) textState.getValue())) ? ((String) textState.getValue()) + "\n" + appended : appended);
                    }
                }
                return unit;
        }
    }
}
