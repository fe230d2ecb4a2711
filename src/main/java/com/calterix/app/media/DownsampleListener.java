/*
 * Caps the longer side of a decoded image at maxSize while the header is read, scaling both sides
 * by one factor so the aspect ratio holds, and always requests a software-allocated bitmap.
 */
package com.calterix.app.media;

import android.graphics.ImageDecoder;

/** 解码期降采样：长边封顶到 maxSize，并使用软件分配器。 */
public final class DownsampleListener implements ImageDecoder.OnHeaderDecodedListener {
    public final int maxSize;

    public DownsampleListener(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public final void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
        int width = info.getSize().getWidth();
        int height = info.getSize().getHeight();
        // Example: maxSize 1024 on a 4000x3000 image gives factor 0.256 and a target of 1024x768;
        // a factor of 1 or more leaves the size unchanged.
        float factor = (float) this.maxSize / Math.max(width, height);
        if (factor < 1.0f) {
            int targetWidth = (int) (((float) width) * factor);
            int targetHeight = (int) (((float) height) * factor);
            // Truncation can turn a very thin side into 0, so each side is clamped to at least 1.
            decoder.setTargetSize(targetWidth < 1 ? 1 : targetWidth, targetHeight < 1 ? 1 : targetHeight);
        }
        decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
    }
}
