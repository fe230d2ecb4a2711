// Stands in for FFmpegKit's FFmpegSession (com.arthenica.ffmpegkit), which no registry serves: only the
// members FfmpegEngine calls.
package com.arthenica.ffmpegkit;

public final class FFmpegSession {
    private final long sessionId;
    volatile ReturnCode returnCode;

    FFmpegSession(long sessionId) {
        this.sessionId = sessionId;
    }

    public long getSessionId() {
        return sessionId;
    }

    /** Null until the session has finished. */
    public ReturnCode getReturnCode() {
        return returnCode;
    }
}
