package com.calterix.app.ui.create;

import O.d0_2;

import com.calterix.app.ui.inspiration.InspirationScreenKt;
import com.calterix.app.ui.inspiration.MySharesScreenKt;
import com.calterix.app.ui.main.MainMode;
import com.calterix.app.ui.main.MainScreenKt;

/**
 * Writes a fixed value into state, picked by mode. The caller must pass a state whose value type
 * fits the mode: String for 0–2 and 21–22, Boolean for 4, 13–15, 17 and 20, MainMode for 8.
 */
public final class FilterResetAction implements T3.a {
    public final int mode;
    public final d0_2 state;

    public FilterResetAction(d0_2 state, int mode) {
        this.mode = mode;
        this.state = state;
    }

    @Override
    public final Object c() {
        // Every mode from 0 to 28 not listed below, and any mode outside 0–28 including negatives,
        // clears state to null.
        switch (this.mode) {
            case 0:
                int defaultIndex = VideoScreenKt.defaultIndex;
                this.state.setValue("ratio");
                return G3.n_2.a;
            case 1:
                int defaultIndex2 = VideoScreenKt.defaultIndex;
                this.state.setValue("duration");
                return G3.n_2.a;
            case 2:
                int defaultIndex3 = VideoScreenKt.defaultIndex;
                this.state.setValue("resolution");
                return G3.n_2.a;
            case 3:
                int i = InspirationScreenKt.ZERO;
                this.state.setValue(null);
                return G3.n_2.a;
            case 4:
                int i2 = InspirationScreenKt.ZERO;
                this.state.setValue(Boolean.TRUE);
                return G3.n_2.a;
            case 5:
                int i3 = MySharesScreenKt.START_INDEX;
                this.state.setValue(null);
                return G3.n_2.a;
            case 6:
                int i4 = MySharesScreenKt.START_INDEX;
                this.state.setValue(null);
                return G3.n_2.a;
            case 7:
                this.state.setValue(null);
                return G3.n_2.a;
            case 8:
                d0_2 modeState = this.state;
                MainMode mainMode = MainMode.Chat;
                modeState.setValue(mainMode);
                return G3.n_2.a;
            case 9:
                // Writes false through the shared helper rather than setValue, the same as mode
                // 18.
                MainScreenKt.writeFlag(this.state, false);
                return G3.n_2.a;
            case 10:
                this.state.setValue(null);
                return G3.n_2.a;
            case 11:
                this.state.setValue(null);
                return G3.n_2.a;
            case 12:
                this.state.setValue(null);
                return G3.n_2.a;
            case 13:
                this.state.setValue(Boolean.FALSE);
                return G3.n_2.a;
            case 14:
                this.state.setValue(Boolean.FALSE);
                return G3.n_2.a;
            case 15:
                this.state.setValue(Boolean.TRUE);
                return G3.n_2.a;
            case 16:
                // Toggles the stored flag. Calling it twice restores the original value.
                MainScreenKt.writeFlag(this.state, !MainScreenKt.readFlag(this.state));
                return G3.n_2.a;
            case 17:
                this.state.setValue(Boolean.TRUE);
                return G3.n_2.a;
            case 18:
                MainScreenKt.writeFlag(this.state, false);
                return G3.n_2.a;
            case 19:
                this.state.setValue(null);
                return G3.n_2.a;
            case 20:
                d0_2 booleanState2 = this.state;
                Boolean bool = Boolean.TRUE;
                booleanState2.setValue(bool);
                return G3.n_2.a;
            case 21:
                this.state.setValue("accounts");
                return G3.n_2.a;
            case 22:
                this.state.setValue("activate");
                return G3.n_2.a;
            case 23:
                this.state.setValue(null);
                return G3.n_2.a;
            case 24:
                this.state.setValue(null);
                return G3.n_2.a;
            case 25:
                this.state.setValue(null);
                return G3.n_2.a;
            case 26:
                this.state.setValue(null);
                return G3.n_2.a;
            case 27:
                this.state.setValue(null);
                return G3.n_2.a;
            case 28:
                this.state.setValue(null);
                return G3.n_2.a;
            default:
                this.state.setValue(null);
                return G3.n_2.a;
        }
    }
}
