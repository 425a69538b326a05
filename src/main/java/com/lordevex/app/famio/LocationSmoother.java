/*
 * Scalar Kalman-style smoother for one coordinate. The first update seeds the estimate and
 * variance from the reported accuracy. Each later update inflates the variance by a
 * motion-dependent process noise, then blends the measurement in with a gain that never drops
 * below 0.2. State persists across calls until reset clears the initialized flag.
 */
package com.lordevex.app.famio;

/**
 * 1D Kalman filter for a single coordinate (latitude or longitude)
 * - Process noise depends on speed, or on bearing change while moving
 */
public final class LocationSmoother {
    public double smoothedValue; // Kalman 입력: lat 또는 lon
    public double variance; // 거리 기반 추정 오차 제곱 (deg²)
    public boolean initialized = false;

    public double lastBearing = 0.0; // heading deviation 감지용

    /**
     * 필터 상태를 초기화합니다.
     */
    public void reset() {
        // Only the flag and the bearing are cleared. smoothedValue and variance remain, but the
        // next update's seeding overwrites them.
        this.initialized = false;
        // 이전 베어링도 초기화합니다.
        this.lastBearing = 0;
    }

    public double update(double measurement, // 경위도 값
            double accuracy, // 정확도(m)
            double speed, // 속도(m/s)
            float bearing, // 방향(deg)
            boolean isMoving // IMU 움직임 상태
    ) {
        // 초기화: variance는 GPS 정확도를 따릅니다.
        if (!initialized) {
            smoothedValue = measurement;
            // Accuracy in metres becomes degrees at roughly 111000 m per degree. For example, 11.1
            // m gives 1e-4 deg and a starting variance of 5e-9.
            double acc = accuracy / 111_000.0;
            variance = acc * acc * 0.5;
            lastBearing = bearing;
            initialized = true;
            return smoothedValue;
        }

        // ===== Speed 기반 노이즈 계산 =====
        double clampedSpeed = Math.min(speed, 10.0);

        double baseNoise;
        if (isMoving) {
            double headingDiff = Math.abs(bearing - lastBearing);
            if (headingDiff > 2.0) {
                baseNoise = 5e-9 * (1.0 + headingDiff * headingDiff * 1.5);
            } else {
                baseNoise = 5e-9 * (1.0 + headingDiff * headingDiff * 0.5);
            }
        } else {
            baseNoise = 2e-10 * (1.0 + clampedSpeed * 0.3);
        }
        lastBearing = bearing;

        // Noise scales with speed, which is capped at 10 m/s, so the multiplier is at most 10. At
        // 0 m/s no noise is added.
        double speedNoise = Math.min(baseNoise * clampedSpeed, baseNoise * 10.0);

        // 프로세스 노이즈 반영
        variance += speedNoise;

        // ===== Kalman Gain 계산 및 상태 업데이트 =====
        double accDeg = accuracy / 111_000.0;
        double K = variance / (variance + accDeg * accDeg);
        // The 0.2 floor moves each update at least a fifth of the way toward the measurement. With
        // an estimate of 10.0 and a reading of 10.5, the result is at least 10.1.
        K = Math.max(K, 0.2); // 보정력 유지

        smoothedValue += K * (measurement - smoothedValue);
        variance *= (1 - K);
        // The 1e-12 floor stops the variance from shrinking toward zero after many confident
        // updates.
        variance = Math.max(variance, 1e-12);

        return smoothedValue;
    }
}
