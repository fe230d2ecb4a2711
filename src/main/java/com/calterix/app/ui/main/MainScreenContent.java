package com.calterix.app.ui.main;

import com.calterix.app.ui.chat.ChatViewModel;
import com.calterix.app.ui.create.ImageViewModel;
import com.calterix.app.ui.create.VideoViewModel;

/**
 * Holds every argument of one MainScreen call so the same call can be repeated with whatever
 * composer j receives.
 */
public final class MainScreenContent implements kotlin.jvm.functions.Function2 {
    public final ChatViewModel chatViewModel;
    public final ImageViewModel imageViewModel;
    public final VideoViewModel videoViewModel;
    public final kotlin.jvm.functions.Function0 onSelectImage;
    public final kotlin.jvm.functions.Function0 onSelectVideo;
    public final kotlin.jvm.functions.Function1 onConversationSelected;
    public final kotlin.jvm.functions.Function2 content;
    public final kotlin.jvm.functions.Function0 onOpenDrawer;
    public final int changedFlags;

    public MainScreenContent(ChatViewModel chatViewModel, ImageViewModel imageViewModel, VideoViewModel videoViewModel, kotlin.jvm.functions.Function0 onSelectImage, kotlin.jvm.functions.Function0 onSelectVideo, kotlin.jvm.functions.Function1 onConversationSelected, kotlin.jvm.functions.Function2 content, kotlin.jvm.functions.Function0 onOpenDrawer, int changedFlags) {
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
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        ((Number) obj2).intValue();
        // Bit 0 is always forced on before the flags are passed to updateChangedFlags, so a stored
        // changedFlags of 6 goes in as 7.
        int updatedFlags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
        ChatViewModel chatViewModel = this.chatViewModel;
        ImageViewModel imageViewModel = this.imageViewModel;
        VideoViewModel videoViewModel = this.videoViewModel;
        // The three kotlin.jvm.functions.Function0 callbacks share a type, so swapping onSelectImage, onSelectVideo or
        // onOpenDrawer here would still compile but wire the wrong action.
        MainScreenKt.MainScreen(chatViewModel, imageViewModel, videoViewModel, this.onSelectImage, this.onSelectVideo, this.onConversationSelected, this.content, this.onOpenDrawer, composer, updatedFlags);
        return kotlin.Unit.INSTANCE;
    }
}
