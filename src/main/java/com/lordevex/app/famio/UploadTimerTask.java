/*
 * Runnable with two modes. Mode 0 runs the upload check on uploadExecutor and reposts itself; any
 * other mode re-registers significant motion.
 */
package com.lordevex.app.famio;

public final class UploadTimerTask implements Runnable {
    public final int mode;
    public final FamioLocationService service; // 작업을 실행할 서비스

    // 생성자
    public UploadTimerTask(FamioLocationService service, int mode) {
        this.mode = mode;
        this.service = service;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                FamioLocationService famioLocationService = this.service;
                famioLocationService.uploadExecutor.submit(new RearmOrUploadTask(famioLocationService, 1));
                // Reposting the same instance every 180000 ms keeps the loop running until this
                // instance is removed from mainHandler.
                famioLocationService.mainHandler.postDelayed(this, 180000L); // 3분 주기 반복
                break;
            default:
                this.service.registerSignificantMotion();
                break;
        }
    }
}
