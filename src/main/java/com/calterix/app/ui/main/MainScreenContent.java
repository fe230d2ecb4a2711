/*
 * Holds every argument of the main screen composable, so MainScreenKt.MainScreen can be called
 * again later with the same inputs. These are the chat, image and video view models, the image and
 * video selection actions, the conversation-selected callback, the content lambda and the
 * drawer-open action. When j is called, its first argument is taken as the composer and passed
 * along with all stored fields.
 */
package com.calterix.app.ui.main;

import com.calterix.app.ui.chat.ChatViewModel;
import com.calterix.app.ui.create.ImageViewModel;
import com.calterix.app.ui.create.VideoViewModel;

public final class MainScreenContent implements T3.e_2 {
    public final ChatViewModel chatViewModel;
    public final ImageViewModel imageViewModel;
    public final VideoViewModel videoViewModel;
    public final T3.a onSelectImage;
    public final T3.a onSelectVideo;
    public final T3.c_2 onConversationSelected;
    public final T3.e_2 content;
    public final T3.a onOpenDrawer;
    public final int changedFlags;

    public MainScreenContent(ChatViewModel chatViewModel, ImageViewModel imageViewModel, VideoViewModel videoViewModel, T3.a onSelectImage, T3.a onSelectVideo, T3.c_2 onConversationSelected, T3.e_2 content, T3.a onOpenDrawer, int changedFlags) {
        this.chatViewModel = chatViewModel;
        this.imageViewModel = imageViewModel;
        this.videoViewModel = videoViewModel;
        this.onSelectImage = onSelectImage;
        this.onSelectVideo = onSelectVideo;
        this.onConversationSelected = onConversationSelected;
        this.content = content;
        this.onOpenDrawer = onOpenDrawer;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object j(Object obj, Object obj2) {
        O.p_2 composer = (O.p_2) obj;
        ((Number) obj2).intValue();
        // Bit 0 of the stored flags is set before conversion, e.g. stored 6 becomes 7, while
        // stored 7 stays 7.
        int updatedFlags = O.d_2.W(changedFlags | 1);
        ChatViewModel chatViewModel = this.chatViewModel;
        ImageViewModel imageViewModel = this.imageViewModel;
        VideoViewModel videoViewModel = this.videoViewModel;
        MainScreenKt.MainScreen(chatViewModel, imageViewModel, videoViewModel, this.onSelectImage, this.onSelectVideo, this.onConversationSelected, this.content, this.onOpenDrawer, composer, updatedFlags);
        return G3.n_2.a;
    }
}
