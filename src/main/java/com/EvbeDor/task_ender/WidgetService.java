/*
 * Shows toasts on each start and then stops. One toast always appears, one more when the intent is
 * non-null, and another when it also has an action. stopSelf(startId) stops the service only if no
 * newer start has arrived.
 */
package com.EvbeDor.task_ender;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

public class WidgetService extends Service
{

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Toast.makeText(getBaseContext(), "hi", Toast.LENGTH_SHORT).show();
		super.onStart(intent, startId);
		showRequestToasts(intent);
		stopSelf(startId);
		return START_STICKY;
	}

	private void showRequestToasts(Intent intent)
	{
		if (intent != null)
		{
			Toast.makeText(getBaseContext(), "hi", Toast.LENGTH_SHORT).show();
			String requestedAction = intent.getAction();
			if (requestedAction != null)
			{
				Toast.makeText(getBaseContext(), "hi", Toast.LENGTH_SHORT).show();
			}
		}
		return;
	}
}
