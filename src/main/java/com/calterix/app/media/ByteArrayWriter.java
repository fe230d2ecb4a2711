package com.calterix.app.media;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.io.OutputStream;

// 把字节数组写入传入的 OutputStream。
public final class ByteArrayWriter implements Function1<Object, Object> {
    public final int kind;
    public final byte[] bytes;

    public ByteArrayWriter(int kind, byte[] bytes) {
        this.kind = kind;
        this.bytes = bytes;
    }

    /**
     * v must be an OutputStream. Every kind writes the whole array and returns Unit.INSTANCE, so kind does
     * not change the result.
     */
    @Override
    public final Object invoke(Object v) {
        // The stream is neither flushed nor closed here; the caller keeps ownership of it.
        try {
            switch (this.kind) {
                case 0:
                    ((OutputStream) v).write(this.bytes);
                    return Unit.INSTANCE;
                case 1:
                    ((OutputStream) v).write(this.bytes);
                    return Unit.INSTANCE;
                default:
                    ((OutputStream) v).write(this.bytes);
                    return Unit.INSTANCE;
            }
        } catch (Throwable thrown) {
            // The original throwable is rethrown unchanged, so callers can still catch IOException
            // by type.
            throw sneakyThrow(thrown);
        }
    }

    // 受检异常（如 IOException）不经包装直接向上抛出。
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
