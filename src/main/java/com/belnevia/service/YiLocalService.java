/*
 * Runs work handed to its binder on one background thread, in submission order. onCreate starts
 * the executor, onBind hands out a binder that holds the service only weakly, and onDestroy shuts
 * the executor down. After that, execute drops a job once the service is gone or its executor is
 * shut down.
 */
package com.belnevia.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A local service whose binder runs work, one job at a time, on its worker thread.
 */
public class YiLocalService extends Service {
	private ExecutorService mWorker;

	@Override
	public void onCreate() {
		super.onCreate();
		mWorker = Executors.newSingleThreadExecutor();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new YiLocalServiceBinder(this);
	}

	@Override
	public void onDestroy() {
		mWorker.shutdown();
		super.onDestroy();
	}

	public static class YiLocalServiceBinder extends Binder {
		protected WeakReference<YiLocalService> mServiceHandler;

		public YiLocalServiceBinder(YiLocalService service) {
			mServiceHandler = new WeakReference<YiLocalService>(service);
		}

		public void execute(Runnable runnable) {
			YiLocalService service = mServiceHandler.get();
			if (service != null && !service.mWorker.isShutdown()) {
				service.mWorker.execute(runnable);
			}
		}
	}
}
