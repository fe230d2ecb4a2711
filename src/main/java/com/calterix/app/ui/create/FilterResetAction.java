/*
 * Writes one fixed value into a single MutableState when invoked, and mode chooses which write.
 * Depending on mode it stores a string key such as "ratio", "duration", "resolution", "accounts"
 * or "activate", a Boolean, MainMode.Chat or null, or it goes through MainScreenKt.writeFlag. The
 * state is shared with whatever reads it, so the value type that reader expects must match the
 * mode the instance was built with. Every branch returns Unit.INSTANCE.
 */
package com.calterix.app.ui.create;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import androidx.compose.runtime.MutableState;

import com.calterix.app.ui.main.MainMode;
import com.calterix.app.ui.main.MainScreenKt;

public final class FilterResetAction implements Function0 {
    /**
     * Cases 0 through 28 are listed. Any other value, negatives included, falls to the default
     * branch, which sets the state to null.
     */
    public final int mode;
    public final MutableState state;

    public FilterResetAction(MutableState state, int mode) {
        this.mode = mode;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                // Modes 0, 1 and 2 store a string name, so the state must accept a String. For
                // example, mode 1 leaves the value "duration".
                this.state.setValue("ratio");
                return Unit.INSTANCE;
            case 1:
                this.state.setValue("duration");
                return Unit.INSTANCE;
            case 2:
                this.state.setValue("resolution");
                return Unit.INSTANCE;
            case 3:
                // Modes 3, 5 to 7, 10 to 12, 19 and 23 to 28 all set the state to null, the same
                // as the default branch.
                this.state.setValue(null);
                return Unit.INSTANCE;
            case 4:
                // Modes 4, 15, 17 and 20 store true and modes 13 and 14 store false, each without
                // reading the current value.
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 5:
                this.state.setValue(null);
                return Unit.INSTANCE;
            case 6:
                this.state.setValue(null);
                return Unit.INSTANCE;
            case 7:
                this.state.setValue(null);
                return Unit.INSTANCE;
            case 8:
                MutableState modeState = this.state;
                MainMode mainMode = MainMode.Chat;
                // Mode 8 expects a state holding a MainMode and sets it to Chat.
                modeState.setValue(mainMode);
                return Unit.INSTANCE;
            case 9:
                // Modes 9 and 18 write false through MainScreenKt.writeFlag rather than calling
                // setValue directly.
                MainScreenKt.writeFlag(this.state, false);
                return Unit.INSTANCE;
            case 10:
                this.state.setValue(null);
                return Unit.INSTANCE;
            case 11:
                this.state.setValue(null);
                return Unit.INSTANCE;
            case 12:
                this.state.setValue(null);
                return Unit.INSTANCE;
            case 13:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 14:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 15:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 16:
                // Mode 16 toggles: it reads the flag with readFlag and writes the opposite, so
                // true becomes false, and two calls restore the starting value.
                MainScreenKt.writeFlag(this.state, !MainScreenKt.readFlag(this.state));
                return Unit.INSTANCE;
            case 17:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 18:
                MainScreenKt.writeFlag(this.state, false);
                return Unit.INSTANCE;
            case 19:
                this.state.setValue(null);
                return Unit.INSTANCE;
            case 20:
                MutableState booleanState2 = this.state;
                Boolean bool = Boolean.TRUE;
                booleanState2.setValue(bool);
                return Unit.INSTANCE;
            case 21:
                // Modes 21 and 22 store the strings "accounts" and "activate".
                this.state.setValue("accounts");
                return Unit.INSTANCE;
            case 22:
                this.state.setValue("activate");
                return Unit.INSTANCE;
            case 23:
                this.state.setValue(null);
                return Unit.INSTANCE;
            case 24:
                this.state.setValue(null);
                return Unit.INSTANCE;
            case 25:
                this.state.setValue(null);
                return Unit.INSTANCE;
            case 26:
                this.state.setValue(null);
                return Unit.INSTANCE;
            case 27:
                this.state.setValue(null);
                return Unit.INSTANCE;
            case 28:
                this.state.setValue(null);
                return Unit.INSTANCE;
            default:
                this.state.setValue(null);
                return Unit.INSTANCE;
        }
    }
}
