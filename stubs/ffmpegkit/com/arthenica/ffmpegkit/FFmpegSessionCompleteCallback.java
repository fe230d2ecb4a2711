// Stands in for FFmpegKit's FFmpegSessionCompleteCallback (com.arthenica.ffmpegkit), which no registry
// serves.
package com.arthenica.ffmpegkit;

@FunctionalInterface
public interface FFmpegSessionCompleteCallback {
    void apply(FFmpegSession session);
}
