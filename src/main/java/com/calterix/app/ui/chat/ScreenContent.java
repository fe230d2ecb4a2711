package com.calterix.app.ui.chat;

import com.calterix.app.ui.create.ImageScreenKt;
import com.calterix.app.ui.create.ImageViewModel;
import com.calterix.app.ui.create.VideoScreenKt;
import com.calterix.app.ui.create.VideoViewModel;
import com.calterix.app.ui.inspiration.InspirationScreenKt;
import com.calterix.app.ui.inspiration.InspirationViewModel;
import com.calterix.app.ui.settings.AccountSwitcherKt;
import com.calterix.app.ui.tools.WriterScreenKt;

// 重组时把捕获的参数原样转发给对应屏幕的可组合函数。
public final class ScreenContent implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final int flags;
    public final Object first;

    /**
     * first to fourth are cast according to kind inside invoke. The caller must pass them in the order
     * that kind expects, otherwise invoke throws ClassCastException only when it runs.
     */
    public ScreenContent(Object first, Object second, Object third, Object fourth, int flags, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.flags = flags;
    }

    /**
     * Writer-screen constructor. kind is fixed at 5, which reaches the default branch. projectId
     * is stored in second and the view model in first, the reverse of the parameter order.
     */
    public ScreenContent(String projectId, ChatViewModel chatViewModel, kotlin.jvm.functions.Function0 openDrawer, kotlin.jvm.functions.Function0 upgradeForCredits, int flags) {
        this.kind = 5;
        this.second = projectId;
        this.first = chatViewModel;
        this.third = openDrawer;
        this.fourth = upgradeForCredits;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The second argument of invoke is only unboxed and never used. A non-Integer value still
        // throws ClassCastException.
        switch (this.kind) {
            case 0: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                ((Integer) obj2).intValue();
                ChatViewModel chatViewModel = (ChatViewModel) this.first;
                kotlin.jvm.functions.Function2 firstCallback = (kotlin.jvm.functions.Function2) this.second;
                kotlin.jvm.functions.Function2 secondCallback = (kotlin.jvm.functions.Function2) this.third;
                androidx.compose.ui.Modifier modifier = (androidx.compose.ui.Modifier) this.fourth;
                // Bit 0 is always set before W converts the flags. For example, flags 6 becomes 7
                // and flags 7 stays 7.
                int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                ChatScreenKt.ChatScreen(chatViewModel, firstCallback, secondCallback, modifier, composer, changed);
                return kotlin.Unit.INSTANCE;
            }
            case 1: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                ((Integer) obj2).intValue();
                ImageViewModel imageViewModel = (ImageViewModel) this.first;
                kotlin.jvm.functions.Function2 callback = (kotlin.jvm.functions.Function2) this.second;
                String text = (String) this.third;
                androidx.compose.ui.Modifier modifier = (androidx.compose.ui.Modifier) this.fourth;
                int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                ImageScreenKt.ImageScreen(imageViewModel, callback, text, modifier, composer, changed);
                return kotlin.Unit.INSTANCE;
            }
            case 2: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                ((Integer) obj2).intValue();
                VideoViewModel videoViewModel = (VideoViewModel) this.first;
                kotlin.jvm.functions.Function2 callback = (kotlin.jvm.functions.Function2) this.second;
                String text = (String) this.third;
                androidx.compose.ui.Modifier modifier = (androidx.compose.ui.Modifier) this.fourth;
                int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                VideoScreenKt.VideoScreen(videoViewModel, callback, text, modifier, composer, changed);
                return kotlin.Unit.INSTANCE;
            }
            case 3: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                ((Integer) obj2).intValue();
                InspirationViewModel inspirationViewModel = (InspirationViewModel) this.first;
                kotlin.jvm.functions.Function1 callback = (kotlin.jvm.functions.Function1) this.second;
                kotlin.jvm.functions.Function0 action = (kotlin.jvm.functions.Function0) this.third;
                androidx.compose.ui.Modifier modifier = (androidx.compose.ui.Modifier) this.fourth;
                int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                InspirationScreenKt.InspirationScreen(inspirationViewModel, callback, action, modifier, composer, changed);
                return kotlin.Unit.INSTANCE;
            }
            case 4: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                ((Integer) obj2).intValue();
                // Here first is an icon and fourth is an action, unlike the cases that carry a
                // view model and a modifier.
                androidx.compose.ui.graphics.vector.ImageVector icon = (androidx.compose.ui.graphics.vector.ImageVector) this.first;
                String primaryText = (String) this.second;
                String secondaryText = (String) this.third;
                kotlin.jvm.functions.Function0 action = (kotlin.jvm.functions.Function0) this.fourth;
                int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                AccountSwitcherKt.ActionRow(icon, primaryText, secondaryText, action, composer, changed);
                return kotlin.Unit.INSTANCE;
            }
            // Every kind other than 0 to 4 renders the writer screen, whatever constructor was
            // used.
            default: {
                String projectId = (String) this.second;
                ChatViewModel chatViewModel = (ChatViewModel) this.first;
                kotlin.jvm.functions.Function0 openDrawer = (kotlin.jvm.functions.Function0) this.third;
                kotlin.jvm.functions.Function0 upgradeForCredits = (kotlin.jvm.functions.Function0) this.fourth;
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                ((Integer) obj2).intValue();
                int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                WriterScreenKt.WriterScreen(projectId, chatViewModel, openDrawer, upgradeForCredits, composer, changed);
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
