/*
 * Android service that runs background work while it is started. Each onStartCommand launches a
 * thread that sleeps in one-minute steps until onDestroy sets the shared volatile isStop flag. The
 * ApiCallback methods take replies from the demo API. The first non-empty device list sets
 * mDeviceObj and mCurrentID, then requests that device's warn list with the arguments "1" and "5".
 * onBind returns null, so the service can only be started, not bound.
 */
package com.study.dian.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.study.dian.activity.DianDianContext;
import com.study.dian.model.DeviceObj;
import com.study.dian.model.UserObj;
import com.study.dian.net.exception.BaseException;
import com.study.dian.net.network.AbstractHttpRequestProcess;
import com.study.dian.net.network.ApiCallback;

import java.util.ArrayList;

public class WarnMessageService extends Service implements ApiCallback
{


	private DeviceObj mDeviceObj;
	
	private String mCurrentID;
	
	/**
	 * Volatile so that polling threads see the write from onDestroy. A thread only notices it
	 * after its current sleep ends, which can be up to 60 seconds later.
	 */
	private volatile boolean isStop = false;

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// Each start spawns another polling thread, and every such thread ends once isStop is set
		// in onDestroy. A restart of the sticky service brings no intent.
		if (intent != null)
			mCurrentID = intent.getStringExtra("mCurrentID");
		new Thread(new WarnListenerRunable(mCurrentID)).start();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy()
	{
		isStop = true;
		super.onDestroy();
	}

	private void getDevice()
	{

		UserObj user = DianDianContext.getInstance().getCurrentUser();
		Log.i("usertoken", "user.getToken() == " + user.getToken());
		DianDianContext.getInstance().getDemoApi().getDevice(user.getToken(), this);
	}

	/**
	 * Cleared after the first non-empty device list, so later replies, including the warn-list
	 * reply, skip the list handling.
	 */
	private boolean isGetList = true;
	@Override
	public void onComplete(AbstractHttpRequestProcess request, Object obj)
	{
		if (obj == null)
		{
			return;
		}

		if (isGetList)
		{
			ArrayList<DeviceObj> mData = (ArrayList<DeviceObj>) obj;
			if (mData.size() != 0)
			{
				mDeviceObj = mData.get(0);
				mCurrentID = mData.get(0).getDevice_id();
				isGetList = false;
				DianDianContext.getInstance().getDemoApi()
						.getWatchWarnList(String.valueOf(mCurrentID), "1", "5", this);
			}
		}
	}

	@Override
	public void onFailure(AbstractHttpRequestProcess request, BaseException e)
	{

	}
	
	class WarnListenerRunable implements Runnable
	{
		String deviceID = "";
		public WarnListenerRunable(String deviceId)
		{
			deviceID = deviceId;
		}
		@Override
		public void run()
		{
			while(!isStop)
			{
				try
				{
					Thread.sleep(1000*60);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				
			}
			
		}
		
	}

}
