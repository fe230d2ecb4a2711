// Stands in for FFmpegKit's ReturnCode (com.arthenica.ffmpegkit), which no registry serves: only the
// members FfmpegEngine calls.
package com.arthenica.ffmpegkit;

public final class ReturnCode {
    public static final int SUCCESS = 0;

    private final int value;

    public ReturnCode(int value) {
        this.value = value;
    }

    public static boolean isSuccess(ReturnCode returnCode) {
        return returnCode != null && returnCode.value == SUCCESS;
    }
}
