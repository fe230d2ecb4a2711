/*
 * Runs one of three actions on a generation record from the chat screen: kind 0 launches a save
 * coroutine and kind 1 a delete coroutine, both in the view model's viewModelScope, and any other
 * kind calls retryGeneration. The launches return at once, so invoke does not wait for saving or
 * deleting to finish.
 */
package com.calterix.app.ui.chat;

import androidx.lifecycle.ViewModelKt;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import com.calterix.app.data.db.GenerationEntity;

// 聊天中媒体卡片的保存、删除、重试动作。
public final class GenerationAction implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public final int kind;
    public final ChatViewModel viewModel;
    public final GenerationEntity generation;

    public GenerationAction(ChatViewModel viewModel, GenerationEntity generation, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.generation = generation;
    }

    @Override
    public final kotlin.Unit invoke() {
        switch (this.kind) {
            case 0: {
                // 读取 ChatScreenKt 的静态字段（会触发该类初始化），值本身未使用。
                int defaultIndex = ChatScreenKt.DEFAULT_INDEX;
                GenerationEntity generationEntity = this.generation;
                // An empty extra context and DEFAULT start mean the coroutine takes the scope's
                // own context and is scheduled at once; it is cancelled along with the view
                // model's scope.
                BuildersKt.launch(ViewModelKt.getViewModelScope(this.viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ChatViewModel$saveGeneration$1(generationEntity, this.viewModel, null));
                return kotlin.Unit.INSTANCE;
            }
            case 1: {
                int defaultIndex = ChatScreenKt.DEFAULT_INDEX;
                // The delete coroutine takes the view model before the record, the reverse of the
                // save coroutine's argument order.
                BuildersKt.launch(ViewModelKt.getViewModelScope(this.viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ChatViewModel$deleteGeneration$1(this.viewModel, this.generation, null));
                return kotlin.Unit.INSTANCE;
            }
            default: {
                int defaultIndex = ChatScreenKt.DEFAULT_INDEX;
                // retryGeneration is called directly here rather than inside a newly launched
                // coroutine.
                this.viewModel.retryGeneration(this.generation);
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
