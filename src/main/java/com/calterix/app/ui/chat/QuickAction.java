/*
 * Lists the chat screen's quick actions, each carrying its display label; getEntries returns one
 * EnumEntries list, built once from values() in declaration order.
 */
package com.calterix.app.ui.chat;

/** 聊天页的快捷操作，label 为界面显示的文案。 */
public enum QuickAction {
    Image("图片生成"),
    Video("视频生成"),
    Optimize("文章优化"),
    LinkParse("去水印");

    private static final kotlin.enums.EnumEntries<QuickAction> ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    private final String label;

    QuickAction(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return this.label;
    }

    public static kotlin.enums.EnumEntries<QuickAction> getEntries() {
        return ENTRIES;
    }
}
