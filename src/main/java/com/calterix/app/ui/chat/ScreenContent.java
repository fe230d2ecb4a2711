/*
 * Replays one of six screen-level composable calls on each j invocation, chosen by kind: the chat,
 * image, video, inspiration and writer screens, and AccountSwitcherKt.c. The four Object fields
 * hold that call's captured arguments, and each branch casts them to the types its target expects,
 * so a mismatch between kind and the stored objects fails with ClassCastException only when j
 * runs, not at construction. Each branch sets the lowest bit of flags before passing it through
 * O.d_2.W.
 */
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
public final class ScreenContent implements T3.e_2 {
    public final int kind;
    /**
     * second, third and fourth are cast per branch: for kinds 1 and 2 third is a String, for kind
     * 4 second and third are both Strings and fourth a T3.a.
     */
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final int flags;
    /**
     * first holds the view model for kinds 0 to 3 and 5, and an m0.f_2 for kind 4.
     */
    public final Object first;

    /**
     * Stores arguments in field order; callers must pick kind so the chosen branch's casts match
     * what they pass.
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
     * Fixes kind at 5 and stores projectId in second and chatViewModel in first, which is where
     * the default branch reads them back.
     */
    public ScreenContent(String projectId, ChatViewModel chatViewModel, T3.a openDrawer, T3.a upgradeForCredits, int flags) {
        this.kind = 5;
        this.second = projectId;
        this.first = chatViewModel;
        this.third = openDrawer;
        this.fourth = upgradeForCredits;
        this.flags = flags;
    }

    @Override
    public final Object j(Object obj, Object obj2) {
        // kind 0 to 4 pick explicit branches; 5 or any other value falls through to the writer
        // screen.
        switch (this.kind) {
            case 0: {
                O.p_2 composer = (O.p_2) obj;
                ((Integer) obj2).intValue();
                ChatViewModel chatViewModel = (ChatViewModel) this.first;
                T3.e_2 firstCallback = (T3.e_2) this.second;
                T3.e_2 secondCallback = (T3.e_2) this.third;
                a0.o_2 modifier = (a0.o_2) this.fourth;
                // Example: flags 8 becomes 9, and flags 1 stays 1.
                int changed = O.d_2.W(this.flags | 1);
                ChatScreenKt.b(chatViewModel, firstCallback, secondCallback, modifier, composer, changed);
                return G3.n_2.a;
            }
            case 1: {
                O.p_2 composer = (O.p_2) obj;
                ((Integer) obj2).intValue();
                // Kinds 1 and 2 read the same layout: a T3.e_2 in second and a String in third, so
                // the image and video screens take arguments in the same order.
                ImageViewModel imageViewModel = (ImageViewModel) this.first;
                T3.e_2 callback = (T3.e_2) this.second;
                String text = (String) this.third;
                a0.o_2 modifier = (a0.o_2) this.fourth;
                int changed = O.d_2.W(this.flags | 1);
                ImageScreenKt.e(imageViewModel, callback, text, modifier, composer, changed);
                return G3.n_2.a;
            }
            case 2: {
                O.p_2 composer = (O.p_2) obj;
                ((Integer) obj2).intValue();
                VideoViewModel videoViewModel = (VideoViewModel) this.first;
                T3.e_2 callback = (T3.e_2) this.second;
                String text = (String) this.third;
                a0.o_2 modifier = (a0.o_2) this.fourth;
                int changed = O.d_2.W(this.flags | 1);
                VideoScreenKt.b(videoViewModel, callback, text, modifier, composer, changed);
                return G3.n_2.a;
            }
            case 3: {
                O.p_2 composer = (O.p_2) obj;
                ((Integer) obj2).intValue();
                // Unlike the image and video branches, second is a T3.c_2 and third a T3.a here.
                InspirationViewModel inspirationViewModel = (InspirationViewModel) this.first;
                T3.c_2 callback = (T3.c_2) this.second;
                T3.a action = (T3.a) this.third;
                a0.o_2 modifier = (a0.o_2) this.fourth;
                int changed = O.d_2.W(this.flags | 1);
                InspirationScreenKt.b(inspirationViewModel, callback, action, modifier, composer, changed);
                return G3.n_2.a;
            }
            case 4: {
                O.p_2 composer = (O.p_2) obj;
                ((Integer) obj2).intValue();
                // Kind 4 has no view model: first is cast to m0.f_2, second and third to Strings,
                // and fourth to T3.a.
                m0.f_2 icon = (m0.f_2) this.first;
                String primaryText = (String) this.second;
                String secondaryText = (String) this.third;
                T3.a action = (T3.a) this.fourth;
                int changed = O.d_2.W(this.flags | 1);
                AccountSwitcherKt.c(icon, primaryText, secondaryText, action, composer, changed);
                return G3.n_2.a;
            }
            default: {
                // second is read as the project id and first as the view model, matching where the
                // kind 5 constructor put them.
                String projectId = (String) this.second;
                ChatViewModel chatViewModel = (ChatViewModel) this.first;
                T3.a openDrawer = (T3.a) this.third;
                T3.a upgradeForCredits = (T3.a) this.fourth;
                O.p_2 composer = (O.p_2) obj;
                ((Integer) obj2).intValue();
                // As in every branch, the second argument of j is unboxed but unused; only the
                // composer and flags reach the writer screen.
                int changed = O.d_2.W(this.flags | 1);
                WriterScreenKt.a(projectId, chatViewModel, openDrawer, upgradeForCredits, composer, changed);
                return G3.n_2.a;
            }
        }
    }
}
