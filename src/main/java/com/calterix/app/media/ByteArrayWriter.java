package com.calterix.app.media;

import G3.n_2;

import java.io.OutputStream;

// 把字节数组写入传入的 OutputStream。
public final class ByteArrayWriter implements T3.c_2 {
    public final int kind;
    public final byte[] bytes;

    public ByteArrayWriter(int kind, byte[] bytes) {
        this.kind = kind;
        this.bytes = bytes;
    }

    /**
     * v must be an OutputStream. Every kind writes the whole array and returns n_2.a, so kind does
     * not change the result.
     */
    @Override
    public final Object b(Object v) {
        // The stream is neither flushed nor closed here; the caller keeps ownership of it.
        try {
            switch (this.kind) {
                case 0:
                    ((OutputStream) v).write(this.bytes);
                    return n_2.a;
                case 1:
                    ((OutputStream) v).write(this.bytes);
                    return n_2.a;
                default:
                    ((OutputStream) v).write(this.bytes);
                    return n_2.a;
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
