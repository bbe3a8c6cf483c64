package com.mellarel.security.mobileaccess;

import android.content.Context;
import android.os.Handler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.Subscriptions;

class DefaultBluetoothService implements BluetoothService
{
	private final static Logger LOG = LoggerFactory.getLogger(DefaultBluetoothService.class);

	private final Context mContext;
	private final Environment mEnvironment;
	private BluetoothConnectionSensitivity mBluetoothConnectionSensitivity = BluetoothConnectionSensitivity.NORMAL;

	DefaultBluetoothService(final Context context,
	                        final Environment environment)
	{
		mContext = context;
		mEnvironment = environment;
	}

	/**
	 * @brief Determines whether the pathLoss from the input parameter is within discovery range.
	 * @details Path losses less than or equal to either the manual connect path loss or the
	 *		auto connect path loss of the reader parameters will be allowed.
	 *
	 * @param advertisement the observed advertisement.
	 *
	 * @return boolean denoting whether device is within discovery range.
	 */
	private boolean
	isAdvertisementWithinDiscoveryRange(final BluetoothAdvertisement advertisement)
	{
		return advertisement.getPathLoss() <= advertisement.getBluetoothReaderParameters().getManualConnectPathLoss()
				|| advertisement.getPathLoss() <= advertisement.getBluetoothReaderParameters().getAutoConnectPathLoss();
	}

	//region BluetoothService Implementation
	@Override
	public Observable connectTo(final PeripheralHandle peripheral,
	                            final AssociatedConnectionData connectionData)
	{
		return Observable.unsafeCreate(new Observable.OnSubscribe()
		{
			@Override
			public void call(final Object subscriber)
			{
				final Subscriber typedSubscriber = (Subscriber) subscriber;
				final Handler mainThreadHandler = new Handler(mContext.getMainLooper());

				mainThreadHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						LOG.debug("Connecting to '" + peripheral.getName() + "'");
						final DefaultBluetoothConnection connection =
								new DefaultBluetoothConnection(mContext, peripheral.getPeripheral(), connectionData);

						typedSubscriber.add(connection.getBluetoothStateChanges()
								.observeOn(Clock.wrap(AndroidMainThreadScheduler.instance()))
								.subscribe(new Action1<BluetoothConnection.State>()
								{
									@Override
									public void call(BluetoothConnection.State state)
									{
										if (state == BluetoothConnection.State.Connected)
										{
											typedSubscriber.onNext(connection);
											typedSubscriber.onCompleted();
										}
										else if (state == BluetoothConnection.State.Disconnected)
										{
											typedSubscriber.onError(new BluetoothError("disconnected"));
										}
									}
								}));
						// Unsubscribed before the connection was handed on (timeout or cancel): no one else holds
						// it, so it is closed once it connects.
						typedSubscriber.add(Subscriptions.create(new Action0()
						{
							@Override
							public void call()
							{
								if (connection.getState() != BluetoothConnection.State.Connected)
								{
									connection.getBluetoothStateChanges().first(new Func1<BluetoothConnection.State, Boolean>()
									{
										@Override
										public Boolean call(BluetoothConnection.State state)
										{
											return state == BluetoothConnection.State.Connected;
										}
									}).subscribe(new Action1<BluetoothConnection.State>()
									{
										@Override
										public void call(BluetoothConnection.State state)
										{
											connection.close();
										}
									});
								}
							}
						}));

						connection.connect();
					}
				});
			}
		});
	}

	@Override
	public Observable scan(final int[] registeredFacilityIds,
	                       final BluetoothScanMode scanScanMode)
	{
		return new BluetoothScanner(mContext, mEnvironment, registeredFacilityIds)
				.scan(scanScanMode)
				.doOnNext(new Action1<BluetoothAdvertisement>()
				{
					@Override
					public void call(final BluetoothAdvertisement advertisement)
					{
						advertisement.setSensitivity(mBluetoothConnectionSensitivity.getValue());
					}
				})
				.filter(new Func1<BluetoothAdvertisement, Boolean>()
				{
					@Override
					public Boolean call(BluetoothAdvertisement advertisement)
					{
						// mobile reader advertisements are always accepted.
						boolean isMobileReaderAdvertisement = Util.isMobileReaderServiceUuid(advertisement.getServiceUUID());

						if (isMobileReaderAdvertisement)
						{
							return true;
						}

						final boolean isRegisteredFacility = advertisement.getBluetoothReaderParameters() != null
								&& ArrayUtils.contains(registeredFacilityIds, advertisement.getBluetoothReaderParameters().getFacilityId());

						// if advertisement.getBluetoothReaderParameters() is null then the advertisement isn't a Bluetooth Door Advertisement,
						// if the facilityId of the device is not registered, then we cannot use the device.
						// if the device is not within discovery range then we will not use the device.
						return advertisement.getBluetoothReaderParameters() != null
									&& isRegisteredFacility
									&& isAdvertisementWithinDiscoveryRange(advertisement);
					}
				});
	}

	@Override
	public void setBluetoothConnectionSensitivity(final BluetoothConnectionSensitivity sensitivity)
	{
		mBluetoothConnectionSensitivity = sensitivity;
	}
	//endregion
}
