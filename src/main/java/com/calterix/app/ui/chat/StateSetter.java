/*
 * Packs thirty no-argument state updates into one Function0, chosen by kind: each call writes one
 * value into the single captured MutableState, either null, a fixed Boolean, a fixed String, or
 * the negation of the current Boolean. Kinds 0 to 4 first read a ChatScreenKt field, 7 to 18 an
 * ImageScreenKt field, and 19 upward a VideoScreenKt field, while kinds 5 and 6 read none. The
 * state's value type has to suit the kind, since the toggle kinds cast the current value to
 * Boolean.
 */
package com.calterix.app.ui.chat;

import com.calterix.app.ui.create.ImageScreenKt;
import com.calterix.app.ui.create.VideoScreenKt;

// 把一个捕获的状态设为常量、null 或取反的无参回调。
public final class StateSetter implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    /**
     * Any value outside 0 to 28, such as 29 or -1, runs the default branch, which writes "mode".
     */
    public final int kind;
    /**
     * The one state every branch writes; kinds 1, 2 and 4 to 6 treat it as a Boolean, while the
     * other kinds write null or a String into it.
     */
    public final androidx.compose.runtime.MutableState state;

    public StateSetter(androidx.compose.runtime.MutableState state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final kotlin.Unit invoke() {
        switch (this.kind) {
            // Kinds 0 and 3 both clear the state to null.
            case 0: {
                // 读取所在 Kt 类的静态字段（会触发该类初始化），值本身未使用。
                int defaultIndex = ChatScreenKt.DEFAULT_INDEX;
                this.state.setValue(null);
                return kotlin.Unit.INSTANCE;
            }
            // Kinds 1 and 2 write constant false and true, so calling either one twice leaves the
            // same value, unlike the toggles in kinds 4 to 6.
            case 1: {
                int defaultIndex = ChatScreenKt.DEFAULT_INDEX;
                this.state.setValue(Boolean.FALSE);
                return kotlin.Unit.INSTANCE;
            }
            case 2: {
                int defaultIndex = ChatScreenKt.DEFAULT_INDEX;
                this.state.setValue(Boolean.TRUE);
                return kotlin.Unit.INSTANCE;
            }
            case 3: {
                int defaultIndex = ChatScreenKt.DEFAULT_INDEX;
                this.state.setValue(null);
                return kotlin.Unit.INSTANCE;
            }
            case 4: {
                int defaultIndex = ChatScreenKt.DEFAULT_INDEX;
                androidx.compose.runtime.MutableState state = this.state;
                // Flips the current Boolean, so true becomes false and false becomes true; a null
                // value throws NullPointerException on unboxing, and a non-Boolean value throws
                // ClassCastException.
                state.setValue(!((Boolean) state.getValue()).booleanValue());
                return kotlin.Unit.INSTANCE;
            }
            // Kinds 5 and 6 toggle exactly like kind 4 but skip the static field read.
            case 5: {
                androidx.compose.runtime.MutableState state = this.state;
                state.setValue(!((Boolean) state.getValue()).booleanValue());
                return kotlin.Unit.INSTANCE;
            }
            case 6: {
                androidx.compose.runtime.MutableState state = this.state;
                state.setValue(!((Boolean) state.getValue()).booleanValue());
                return kotlin.Unit.INSTANCE;
            }
            // Kinds 7, 8 and 10 to 14 all clear the state to null after reading
            // ImageScreenKt.DEFAULT_INDEX.
            case 7: {
                int defaultIndex = ImageScreenKt.DEFAULT_INDEX;
                this.state.setValue(null);
                return kotlin.Unit.INSTANCE;
            }
            case 8: {
                int defaultIndex = ImageScreenKt.DEFAULT_INDEX;
                this.state.setValue(null);
                return kotlin.Unit.INSTANCE;
            }
            // Kind 9 writes the string "model"; kinds 15 to 18 write "style", "ratio", "size" and
            // "count" in turn.
            case 9: {
                int defaultIndex = ImageScreenKt.DEFAULT_INDEX;
                this.state.setValue("model");
                return kotlin.Unit.INSTANCE;
            }
            case 10: {
                int defaultIndex = ImageScreenKt.DEFAULT_INDEX;
                this.state.setValue(null);
                return kotlin.Unit.INSTANCE;
            }
            case 11: {
                int defaultIndex = ImageScreenKt.DEFAULT_INDEX;
                this.state.setValue(null);
                return kotlin.Unit.INSTANCE;
            }
            case 12: {
                int defaultIndex = ImageScreenKt.DEFAULT_INDEX;
                this.state.setValue(null);
                return kotlin.Unit.INSTANCE;
            }
            case 13: {
                int defaultIndex = ImageScreenKt.DEFAULT_INDEX;
                this.state.setValue(null);
                return kotlin.Unit.INSTANCE;
            }
            case 14: {
                int defaultIndex = ImageScreenKt.DEFAULT_INDEX;
                this.state.setValue(null);
                return kotlin.Unit.INSTANCE;
            }
            case 15: {
                int defaultIndex = ImageScreenKt.DEFAULT_INDEX;
                this.state.setValue("style");
                return kotlin.Unit.INSTANCE;
            }
            case 16: {
                int defaultIndex = ImageScreenKt.DEFAULT_INDEX;
                this.state.setValue("ratio");
                return kotlin.Unit.INSTANCE;
            }
            case 17: {
                int defaultIndex = ImageScreenKt.DEFAULT_INDEX;
                this.state.setValue("size");
                return kotlin.Unit.INSTANCE;
            }
            case 18: {
                int defaultIndex = ImageScreenKt.DEFAULT_INDEX;
                this.state.setValue("count");
                return kotlin.Unit.INSTANCE;
            }
            // From kind 19 on, branches read VideoScreenKt.defaultIndex instead; kinds 19 and 21
            // to 27 clear the state to null.
            case 19: {
                int defaultIndex = VideoScreenKt.defaultIndex;
                this.state.setValue(null);
                return kotlin.Unit.INSTANCE;
            }
            // Kind 20 writes "model", the same string as image kind 9.
            case 20: {
                int defaultIndex = VideoScreenKt.defaultIndex;
                this.state.setValue("model");
                return kotlin.Unit.INSTANCE;
            }
            case 21: {
                int defaultIndex = VideoScreenKt.defaultIndex;
                this.state.setValue(null);
                return kotlin.Unit.INSTANCE;
            }
            case 22: {
                int defaultIndex = VideoScreenKt.defaultIndex;
                this.state.setValue(null);
                return kotlin.Unit.INSTANCE;
            }
            case 23: {
                int defaultIndex = VideoScreenKt.defaultIndex;
                this.state.setValue(null);
                return kotlin.Unit.INSTANCE;
            }
            case 24: {
                int defaultIndex = VideoScreenKt.defaultIndex;
                this.state.setValue(null);
                return kotlin.Unit.INSTANCE;
            }
            case 25: {
                int defaultIndex = VideoScreenKt.defaultIndex;
                this.state.setValue(null);
                return kotlin.Unit.INSTANCE;
            }
            case 26: {
                int defaultIndex = VideoScreenKt.defaultIndex;
                this.state.setValue(null);
                return kotlin.Unit.INSTANCE;
            }
            case 27: {
                int defaultIndex = VideoScreenKt.defaultIndex;
                this.state.setValue(null);
                return kotlin.Unit.INSTANCE;
            }
            // Kind 28 writes "style", the same string as image kind 15.
            case 28: {
                int defaultIndex = VideoScreenKt.defaultIndex;
                this.state.setValue("style");
                return kotlin.Unit.INSTANCE;
            }
            // Every kind above 28, and any negative kind, writes "mode", a string no image branch
            // writes.
            default: {
                int defaultIndex = VideoScreenKt.defaultIndex;
                this.state.setValue("mode");
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
