/*
 * Binds to the Play services advertising id service and waits up to ten seconds for its binder. It
 * then makes one raw binder call, reads the id string from the reply and unbinds.
 * AdvertisingConnection hands the binder from the connection callback to the waiting caller
 * through a one-slot queue.
 */
package com.melredor.sdk.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 通过Google Play服务获取广告标识符（须在子线程调用）
 */
public class AdvertisingIdClient {

	public static final class AdInfo {
		private final String advertisingId;

		AdInfo(String advertisingId) {
			this.advertisingId = advertisingId;
		}

		public String getId() {
			return this.advertisingId;
		}
	}

	public static AdInfo getAdvertisingIdInfo(Context context) throws Exception {
		AdvertisingConnection connection = new AdvertisingConnection();
		Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
		intent.setPackage("com.google.android.gms");
		// When bindService returns false, nothing was bound, and the method throws before the try
		// whose finally would unbind.
		if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
			throw new IOException("Google Play connection failed");
		}
		try {
			// poll returns null after ten seconds with no connection, and this becomes an
			// IOException. The outer finally still unbinds.
			IBinder binder = connection.queue.poll(10, TimeUnit.SECONDS);
			if (binder == null) {
				throw new IOException("Google Play service not connected");
			}
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try {
				// The interface token must match the one the service expects. readException
				// rethrows any error the service wrote before the string.
				data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
				binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
				reply.readException();
				return new AdInfo(reply.readString());
			} finally {
				reply.recycle();
				data.recycle();
			}
		} finally {
			context.unbindService(connection);
		}
	}

	private static final class AdvertisingConnection implements ServiceConnection {
		/**
		 * With capacity one, offer drops a second binder instead of blocking the callback.
		 */
		final LinkedBlockingQueue<IBinder> queue = new LinkedBlockingQueue<IBinder>(1);

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			if (service != null) {
				queue.offer(service);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	}
}
