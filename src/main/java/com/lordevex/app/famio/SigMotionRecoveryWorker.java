/*
 * WorkManager job that asks FamioLocationService to rearm significant motion by starting it with
 * the RECOVER_SIG_MOTION action through startServiceSafely.
 */
package com.lordevex.app.famio;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class SigMotionRecoveryWorker extends Worker {

  public SigMotionRecoveryWorker(@NonNull Context context, @NonNull WorkerParameters params) {
    super(context, params);
  }

  @NonNull
  @Override
  public final Result doWork() {
    Context ctx = getApplicationContext();
    Intent serviceIntent = new Intent(ctx, FamioLocationService.class);
    serviceIntent.setAction("com.lordevex.app.famio.RECOVER_SIG_MOTION");
    try {
      FamioLocationService.startServiceSafely(ctx, serviceIntent);
      return Result.success();
    } catch (Exception e) {
      // Any exception while starting marks this run as failed rather than retried.
      return new Result.Failure();
    }
  }
}
