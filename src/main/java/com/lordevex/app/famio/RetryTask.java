/*
 * Runnable posted for a delayed retry. It calls forceUploadWithRetry with retryCount plus one, so
 * each pass advances the count by one.
 */
package com.lordevex.app.famio;

public final class RetryTask implements Runnable {
    public final FamioLocationService service; // 재시도를 실행할 서비스

    public final int retryCount;

    // 생성자
    public RetryTask(FamioLocationService service, int retryCount) {
        this.service = service;
        this.retryCount = retryCount;
    }

    @Override
    public final void run() {
        this.service.forceUploadWithRetry(this.retryCount + 1);
    }
}
