/*
 * An IOException for a failed download that keeps the HTTP status code and also puts it in the
 * message.
 */
package com.calterix.app.media;

import java.io.IOException;

/** 下载失败时抛出，携带 HTTP 状态码。 */
public final class HttpStatusException extends IOException {
    private final int status;

    public HttpStatusException(int status) {
        super("下载失败（" + status + "）");
        this.status = status;
    }

    public final int getStatus() {
        return status;
    }
}
