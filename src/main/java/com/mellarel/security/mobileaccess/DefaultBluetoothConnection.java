/*
 * Drives one Bluetooth LE GATT link to a reader. connect() opens the link, and each platform
 * callback is reposted to the main-thread handler, so every field is touched on one thread. The
 * callbacks move mState through Connecting, ConnectedDiscoveringServices and Connected, and
 * publish each state on mStateChanges. Outgoing frames are fragmented into mFragmentQueue and
 * written one at a time: mWriting marks a pending write, and onCharacteristicWrite starts the next
 * one. Incoming notifications are copied into the defragmenter that data() exposes.
 * enableNotifications() needs the Connected state. ping() times random challenges and accepts a
 * reply only when verifyPing decrypts it back to the challenge.
 */
package com.mellarel.security.mobileaccess;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import rx.subjects.BehaviorSubject;

import rx.subscriptions.Subscriptions;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

class DefaultBluetoothConnection extends BluetoothGattCallback implements BluetoothConnection
{
	private static final Logger LOG = LoggerFactory.getLogger(DefaultBluetoothConnection.class);
	/**
	 * XORed index by index into every key that generateKey builds; its 32 entries bound the key
	 * lengths it can serve, and verifyPing asks for exactly 32.
	 */
	private static final byte[] RANDOM_KEY_DATA = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
													0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	private final AssociatedConnectionData mAssociatedConnectionData;
	private final Context mContext;
	private final String mDeviceId;
	private final Handler mMainThreadHandler;
	private final BluetoothPeripheral mPeripheral;

	/**
	 * Written only through setState on the main thread; close() reads it to choose between
	 * disabling notifications, dropping the link or doing nothing.
	 */
	private BluetoothConnection.State mState = BluetoothConnection.State.Disconnected;
	/**
	 * A BehaviorSubject replays the latest state to each new subscriber, so late subscribers still
	 * see the current state; before the first setState it has nothing to replay.
	 */
	private final BehaviorSubject mStateChanges = BehaviorSubject.create();

	private final FidoU2fDefragmenter mDefragmenter = FidoU2fDefragmenter.create(Constants.BLE_MAX_FRAGMENT_SIZE);
	private final FidoU2fFragmenter mFragmenter= new FidoU2fFragmenter(Constants.BLE_MAX_FRAGMENT_SIZE);
	/**
	 * Counts reconnects after an early failed disconnect; capped at two, so one connection makes
	 * at most three GATT attempts.
	 */
	private int mConnectRetryCount = 0;
	/**
	 * Stays null until the first STATE_CONNECTED, which onConnectionStateChange uses to tell an
	 * early failure (retry) from a normal disconnect.
	 */
	private BluetoothGatt mGatt;
	private BluetoothGattCharacteristic mBluetoothGattCharacteristic;
	/**
	 * Holds the enableNotifications subscriber while its descriptor write is in flight;
	 * onDescriptorWrite completes it and clears it.
	 */
	private Subscriber mEnableNotificationsSubscriber;
	/**
	 * The challenge currently awaiting a ping reply; replaced each time a ping is re-sent.
	 */
	private byte[] mRand;
	/**
	 * Last connection interval in milliseconds decoded from a ping reply, logged when ping fails.
	 */
	private double mConnectionInterval = 0;
	/**
	 * True while a GATT write is outstanding, so new data waits in the queue instead of starting a
	 * second write.
	 */
	private boolean mWriting = false;
	/**
	 * Fragments and pings waiting to be written, in order; only read or changed inside main-thread
	 * runnables.
	 */
	private final Queue<byte[]> mFragmentQueue = new ArrayDeque<>();

	/**
	 * @details Factory created all DefaultBluetoothConnection objects.
	 * @param context The Android application context.
	 * @param peripheral The peripheral scanned by BLE.
	 * @param associatedConnectionData The associated connection data (or null) for the connection.
	 */
	DefaultBluetoothConnection(final Context context,
	                           final BluetoothPeripheral peripheral,
	                           final AssociatedConnectionData associatedConnectionData)
	{
		mContext = context;
		mPeripheral = peripheral;
		mAssociatedConnectionData = associatedConnectionData;
		// All callback work is posted here so the queue, flags and state are never touched from
		// the binder thread.
		mMainThreadHandler = new Handler(context.getMainLooper());
		mDeviceId = peripheral.getId();
	}

	/**
	 * <ul>
	 * <li>1. Create an arraylist of bytes.</li>
	 * <li>2. For key length of numBytes, loop and append the value to the arraylist from the data param.</li>
	 * <li>3. Convert the arraylist to a byte array.</li>
	 * <li>4. Loop through the byte array and xor every byte with the static RANDOM_KEY_DATA value.</li>
	 * <li>5. Return the key as a byte array.</li>
	 * </ul>
	 */
	private byte[] generateKey(final int numBytes, final byte[] data)
	{
		// Data longer than the key cannot be repeated to fit, so an empty array is returned and
		// verifyPing rejects it by length.
		if (data.length > numBytes)
		{
			return new byte[0];
		}

		ArrayList<Byte> newData = new ArrayList<>();

		// Repeats data until numBytes are collected: 8 bytes for 32 gives four full passes; 12
		// bytes for 32 gives 12, 12, then a partial 8.
		while (newData.size() != numBytes)
		{
			int available = data.length;
			if ((numBytes - newData.size()) < data.length)
			{
				available = numBytes - newData.size();
			}
			for (int i = 0; i < available; i++)
			{
				newData.add(data[i]);
			}
		}

		byte[] key = new byte[newData.size()];

		for (int i = 0; i < newData.size(); i++)
		{
			key[i] = (byte) (newData.get(i) ^ RANDOM_KEY_DATA[i]);
		}

		return key;
	}

	/**
	 * @brief Maps Bluetooth connection states to generic connection states.
	 * @param stateChanges The Bluetooth connection state changes.
	 * @return The generic connection state changes.
	 */
	public static Observable mapToGenericStateChanges(Observable stateChanges)
	{
		// Collapses the three in-progress Bluetooth states into one generic Connecting state, so
		// generic observers see a single step before Connected.
		return stateChanges.map(new Func1<BluetoothConnection.State, GenericConnection.State>()
		{
			@Override
			public GenericConnection.State call(BluetoothConnection.State bluetoothConnectionState)
			{
				switch (bluetoothConnectionState)
				{
					case Disconnected:
						return GenericConnection.State.Disconnected;
					case Connecting:
					case ConnectedDiscoveringServices:
					case ConnectedEnablingNotifications:
						return GenericConnection.State.Connecting;
					case Connected:
						return GenericConnection.State.Connected;
					case Disconnecting:
						return GenericConnection.State.Disconnecting;
				}

				// Reached only for a State constant that has no case above, so a new state must be
				// mapped here or it fails at runtime.
				throw new FatalError("Unhandled case for " + bluetoothConnectionState);
			}
		});
	}

	/**
	 * @details Sends the input parameter data as a packet via the input gatt object.  This method must be called from
	 *          the main thread context as it can manipulate the mWriting state variable.
	 *
	 * @param data The data to write.
	 * @param characteristic The bluetooth characteristic to write the data to.
	 * @param gatt The gatt handle.
	 */
	private void sendPacketToDevice(final byte[] data, final BluetoothGattCharacteristic characteristic, final BluetoothGatt gatt)
	{
		Util.verifyMainThread();

		// Set before the write is issued so queued sends posted meanwhile wait; when the platform
		// refuses the write it is cleared, and that packet is dropped.
		mWriting = true;
		characteristic.setValue(data);
		if (!gatt.writeCharacteristic(characteristic))
		{
			LOG.error("Failed to write to a characteristic!");
			mWriting = false;
		}
	}

	private void sendPing(final byte[] ping)
	{
		mMainThreadHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				// Pings share the fragment queue, so a ping sent during a write goes out after the
				// earlier fragments, as one unfragmented packet.
				mFragmentQueue.add(ping);

				// When a write is pending, onCharacteristicWrite will send the queued ping once it
				// completes.
				if (ping.length > 0 && !mWriting)
				{
					LOG.info("Sending ping: " + Util.byteArrayToHexString(ping));
					sendPacketToDevice(mFragmentQueue.remove(), mBluetoothGattCharacteristic, mGatt);
				}
			}
		});
	}

	private void setState(final BluetoothConnection.State state)
	{
		Util.verifyMainThread();

		mState = state;
		mStateChanges.onNext(state);
	}

	/**
	 * @brief Verify if a ping is coming from a BLE reader that has been authenticated.
	 * @param rand - the randomly generated key
	 * @param ping - ping from the BLE Service
	 * @return boolean
	 */
	private boolean verifyPing(byte[] rand, byte[] ping)
	{
		boolean matched = false;

		// The reader's manufacturer data seeds the key, so this needs associated connection data;
		// anything other than exactly 8 bytes fails verification.
		byte[] data = getAssociatedConnectionData().getManufacturerSpecificData().getRawData();

		if (data.length != 8)
		{
			return false;
		}

		byte[] key = generateKey(32, data);

		if(key.length != 32)
		{
			return false;
		}

		// The last two reply bytes are the connection interval, low byte first, matching how
		// ping() decodes it.
		byte[] connectionInterval = new byte[2];
		connectionInterval[0] = ping[ping.length - 2];
		connectionInterval[1] = ping[ping.length - 1];
		// remove the last 2 bytes from the payload as that is the connection interval.
		byte[] payload = Arrays.copyOfRange(ping, 0, ping.length - 2);

		byte[] decryptPayload = Util.decrypt(payload, key);

		// Undoes a byte mask that alternates between the two interval bytes: index 0 uses
		// connectionInterval[1], index 1 uses connectionInterval[0], index 2 uses [1] again.
		for (int i = 0; i < decryptPayload.length; i++)
		{
			decryptPayload[i] = (byte) (decryptPayload[i] ^ connectionInterval[(i + 1) % 2]);
		}

		// True only when the decrypted, unmasked bytes equal the challenge byte for byte, length
		// included.
		matched = Arrays.equals(rand, decryptPayload);

		return matched;
	}

	//region BluetoothConnection Implementation
	@Override
	public void close()
	{
		mMainThreadHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				// Before Connected, only a link still discovering services is dropped; in
				// Connecting or Disconnected, close has no effect.
				if (mState != BluetoothConnection.State.Connected)
				{
					// Services are still being discovered: nothing is enabled yet, so the link is only dropped.
					if (mState == BluetoothConnection.State.ConnectedDiscoveringServices)
					{
						mGatt.disconnect();
					}
					return;
				}

				if (mBluetoothGattCharacteristic == null || mGatt == null)
				{
					LOG.warn("close isn't doing anything; mBluetoothGattCharacteristic or mGatt was null");
					return;
				}

				final List<BluetoothGattDescriptor> descriptors =
						mBluetoothGattCharacteristic.getDescriptors();
				if (descriptors != null && !descriptors.isEmpty())
				{
					final BluetoothGattDescriptor firstDescriptor = descriptors.get(0);

					// Notifications are disabled first; onDescriptorWrite sees this value and
					// calls disconnect, so the link drops only after the descriptor write
					// finishes.
					firstDescriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);

					mWriting = true;
					// If the descriptor write cannot start, the link is dropped at once instead of
					// waiting for a callback that will not come.
					if (!mGatt.writeDescriptor(firstDescriptor))
					{
						mWriting = false;
						mGatt.disconnect();
					}
				}
				else
				{
					mGatt.disconnect();
				}
			}
		});
	}

	/**
	 * @details : This will create a gatt object and connect to the device.
	 */
	public void connect()
	{
		// Delayed by 100 ms; the retry path in onConnectionStateChange calls this again, and every
		// GATT callback is delivered to this object.
		mMainThreadHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				// From API 23 the LE transport is requested explicitly; older devices use the
				// overload without a transport.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				{
					mPeripheral.getDevice().connectGatt(mContext, false,
							DefaultBluetoothConnection.this,
							BluetoothDevice.TRANSPORT_LE);
				}
				else
				{
					mPeripheral.getDevice().connectGatt(mContext, false, DefaultBluetoothConnection.this);
				}
			}
		}, 100);
	}

	@Override
	public Observable data()
	{
		// Subscribers receive whole frames once the defragmenter reassembles the notification
		// fragments.
		return mDefragmenter;
	}

	/**
	 * @details This method returns an observable object that, when subscribed
	 *			to, will observe the gatt operation to write to the characteristic descriptor
	 *			and notify the user on completion.
	 */
    @SuppressLint("Assert")
	@Override
	public Observable enableNotifications()
	{
		return Observable.create(new Observable.OnSubscribe()
		{
			@Override
			public void call(final Object subscriber)
			{
				final Subscriber typedSubscriber = (Subscriber) subscriber;

				mMainThreadHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
                        // Preconditions: services were discovered (the Connected state) and no
                        // other GATT write is pending.
                        Util.AssertNotNull(mGatt);
                        Util.AssertNotNull(mBluetoothGattCharacteristic);
                        Util.Assert(!mWriting);

						if (!mGatt.setCharacteristicNotification(mBluetoothGattCharacteristic, true))
						{
							// close() posts its own runnable, so the subscriber receives this
							// error before close runs.
							close();

							typedSubscriber.onError(new BluetoothError("gatt.setCharacteristicNotification failed"));
							return;
						}

						LOG.debug("Successfully subscribed to bluetooth characteristic");

						final BluetoothGattDescriptor descriptor =
								mBluetoothGattCharacteristic.getDescriptor(Util.CLIENT_CONFIG_DESCRIPTOR_UUID);

						if (descriptor == null)
						{
							typedSubscriber.onError(new BluetoothError("Couldn't find the expected characteristic descriptor"));
							return;
						}

						// When notifications are already enabled, the subscriber completes at once
						// with no descriptor write.
						if (descriptor.getValue() == BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
						{
							typedSubscriber.onNext(null);
							typedSubscriber.onCompleted();
							return;
						}

						descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);

						mWriting = true;
						if (!mGatt.writeDescriptor(descriptor))
						{
							mWriting = false;
							typedSubscriber.onError(new BluetoothError("gatt.writeDescriptor failed"));
							return;
						}

                        // We have set-up the Subscriber here so that when the gatt onDescriptorWrite callback
						// is hit, we can indicate completion to the Subscriber that subscribed to this
						// async method.
						mEnableNotificationsSubscriber = typedSubscriber;
					}
				});
			}
		});
	}

	@Override
	public AssociatedConnectionData getAssociatedConnectionData()
	{
		return mAssociatedConnectionData;
	}

	/**
	 * @details Returns the Observable that this class allows us to notify subscribers of changing
	 *			states.
	 */
	@Override
	public Observable getBluetoothStateChanges()
	{
		return mStateChanges;
	}

	@Override
	public String getDeviceId()
	{
		return mDeviceId;
	}

	@Override
	public BluetoothPeripheral getPeripheral()
	{
		return mPeripheral;
	}

	@Override
	public State getState()
	{
		return mState;
	}

	@Override
	public Observable getStateChanges()
	{
		// The same state stream, mapped to generic states by mapToGenericStateChanges.
		return mapToGenericStateChanges(mStateChanges);
	}
	//endregion

	//region BluetoothGattCallback Callbacks
	@Override
	public void onCharacteristicChanged(final BluetoothGatt gatt,
	                                    final BluetoothGattCharacteristic characteristic)
	{
		// Copied on the callback thread, so the posted runnable works on this notification's bytes
		// even if the characteristic's value later changes.
		final byte[] clonedData = characteristic.getValue().clone();

		mMainThreadHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				LOG.debug("Characteristic changed with data: " + Util.byteArrayToHexString(clonedData));
				{
					try
					{
						mDefragmenter.enqueueFragment(clonedData);
					}
					catch (FrameInvalidFragmentsException e)
					{
						LOG.error("Failed to queue fragment from reader", e);
						// A fragment the defragmenter rejects ends the session through the normal
						// close path.
						close();
					}
				}
			}
		});
	}

	@Override
	public void onCharacteristicWrite(final BluetoothGatt gatt,
             		                  final BluetoothGattCharacteristic characteristic,
           		                      final int status)
	{
		mMainThreadHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				// The write is treated as finished whatever the status, and the next queued packet
				// goes out on the same characteristic.
				mWriting = false;

				if (mFragmentQueue.size() > 0)
				{
					sendPacketToDevice(mFragmentQueue.remove(), characteristic, gatt);
				}
			}
		});
	}

	@Override
	public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState)
	{
		mMainThreadHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				switch (newState)
				{
					case BluetoothGatt.STATE_DISCONNECTED:
						LOG.debug("Disconnected from bluetooth gatt with status:" + status);
						// Each GATT client is closed on disconnect; a retry gets a fresh one from
						// connect().
						gatt.close();

						// Retries only when the link never reached connected (mGatt still null),
						// ended with a non-success status, and fewer than two retries were made.
						if (mGatt == null && status != BluetoothGatt.GATT_SUCCESS && mConnectRetryCount < 2)
						{
							LOG.warn("Gatt disconnected early; Retrying connection...");
							mConnectRetryCount++;
							connect();
						}
						else
						{
							setState(State.Disconnected);
						}

						break;
					case BluetoothGatt.STATE_DISCONNECTING:
						LOG.debug("Disconnecting");
						setState(State.Disconnecting);
						break;
					case BluetoothGatt.STATE_CONNECTED:
						LOG.debug("Connected to bluetooth gatt");

						mGatt = gatt;

						// Moves to Connected only after onServicesDiscovered finds the door
						// service and its data characteristic.
						setState(State.ConnectedDiscoveringServices);

						if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
						{
							// High connection priority is requested on API 21 and later.
							gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
						}

						gatt.discoverServices();
						break;
					case BluetoothGatt.STATE_CONNECTING:
						LOG.debug("Connecting");
						setState(State.Connecting);
						break;
					default:
						throw new FatalError("Unhandled GATT state " + newState);
				}
			}
		});
	}

	@Override
	public void onDescriptorWrite(final BluetoothGatt gatt, final BluetoothGattDescriptor descriptor,
	                              final int status)
	{
		mMainThreadHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				mWriting = false;

				// A disable value can only come from close(), so this completes the close
				// sequence; any other write completes enableNotifications.
				if (descriptor.getValue() == BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE)
				{
					gatt.disconnect();
				}
				else if (mEnableNotificationsSubscriber != null)
				{
					mEnableNotificationsSubscriber.onNext(null);
					mEnableNotificationsSubscriber.onCompleted();
					mEnableNotificationsSubscriber = null;
				}
			}
		});
	}

	@Override
	public void onServicesDiscovered(final BluetoothGatt gatt, final int status)
	{
		mMainThreadHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				LOG.debug("Discovered bluetooth services");

				final BluetoothGattService service = gatt.getService(Util.DOOR_SERVICE_UUID);
				if (service == null)
				{
					LOG.warn("Gatt does not have door service; possible disconnect during service discovery?");
					// Marks Disconnecting before dropping the link; since mGatt is set, the later
					// disconnect callback ends in Disconnected and no retry.
					setState(State.Disconnecting);
					if (mGatt != null)
					{
						mGatt.disconnect();
					}
					return;
				}

				mBluetoothGattCharacteristic = service.getCharacteristic(Util.DOOR_SERVICE_SERIAL_DATA_TRANSFER_UUID);
				if (mBluetoothGattCharacteristic == null)
				{
					LOG.warn("door service does not have data characteristic; possible disconnect during service discovery?");
					setState(State.Disconnecting);
					if (mGatt != null)
					{
						mGatt.disconnect();
					}
					return;
				}

				// Writes skip the peer's acknowledgement, and onCharacteristicWrite still paces
				// the queue.
				mBluetoothGattCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);

				setState(State.Connected);
			}
		});
	}
	//endregion

	/**
	 * @details : This method determines the round trip time of a ping.
	 */
	@Override
	public Observable ping(final int maxThresholdToResetCount, final int timeoutMs)
	{
		// The whole exchange is bounded by timeoutMs on the main-thread scheduler; a timeout
		// reaches the subscriber as an error, and the last interval is logged.
		return Observable.create(new Observable.OnSubscribe()
		{
			public void call(Object subscriber)
			{
				// Each subscription starts with a fresh 16-byte challenge from SecureRandom, sent
				// as a 17-byte packet after the header.
				mRand = new byte[16];

				final Random rd = new SecureRandom();
				rd.nextBytes(mRand);

				final byte header = (byte) 0x81;

				final byte[] payload = new byte[mRand.length + 1];

				System.arraycopy(new byte[] {header}, 0, payload, 0, 1);
				System.arraycopy(mRand, 0, payload, 1, mRand.length);

				// Holds the send time and the reply time; an array lets the inner callbacks update
				// them.
				final long[] timeArray = { System.currentTimeMillis(), -1L };

				sendPing(payload);

				final Subscriber typedSubscriber = (Subscriber) subscriber;
				final Subscription disposable = data()
					.observeOn(Clock.wrap(AndroidMainThreadScheduler.instance()))
					.subscribe(new Action1<byte[]>()
					{
						public void call(byte[] data)
						{
							// A valid reply is 19 bytes: the echoed header, 16 encrypted bytes,
							// then 2 interval bytes, which is the 18 bytes passed to verifyPing.
							if (data[0] == header && data.length == 19)
							{
								byte[] connectionIntervalPayload = Arrays.copyOfRange(data, 1, data.length);

								timeArray[1] = System.currentTimeMillis();
								long RTT = timeArray[1] - timeArray[0];

								LOG.debug("Ping RTT: " + RTT);

								int lowerBit = ((connectionIntervalPayload[connectionIntervalPayload.length - 2]) & 0x000000FF);
								int higherBit = ((connectionIntervalPayload[connectionIntervalPayload.length - 1]) & 0x000000FF);
								// Example: low byte 0x18 and high byte 0x00 give 24 * 1.25 = 30
								// ms, so thresh is 30 * 2 + 20 = 80 ms unless
								// maxThresholdToResetCount is lower.
								mConnectionInterval = (higherBit << 8 | lowerBit) * 1.25;
								double thresh = mConnectionInterval * 2 + 20;
								thresh = thresh < maxThresholdToResetCount ? thresh : maxThresholdToResetCount;


								// A reply counts only if it arrived under the threshold and
								// decrypts to the challenge; the RTT is then emitted and the ping
								// completes.
								if (RTT < thresh && verifyPing(mRand, connectionIntervalPayload))
								{
									typedSubscriber.onNext(RTT);
									typedSubscriber.onCompleted();

									return;
								}
							}

							// Any other frame, a slow reply or a failed check restarts the timer
							// with a new challenge, and this repeats until success or timeout.
							timeArray[0] = System.currentTimeMillis();

							mRand = new byte[16];
							rd.nextBytes(mRand);

							byte[] payload = new byte[mRand.length + 1];

							System.arraycopy(new byte[]{header}, 0, payload, 0, 1);
							System.arraycopy(mRand, 0, payload, 1, mRand.length);

							sendPing(payload);
						}
					});

				// Unsubscribing from the ping, including on timeout, also stops listening to
				// data().
				typedSubscriber.add(Subscriptions.create(new Action0()
				{
					@Override
					public void call()
					{
						disposable.unsubscribe();
					}
				}));
			}
		}).timeout(timeoutMs, TimeUnit.MILLISECONDS, Clock.wrap(AndroidMainThreadScheduler.instance())).doOnError(new Action1<Throwable>()
		{
			@Override
			public void call(Throwable throwable)
			{
				LOG.error("Connection Interval: " + mConnectionInterval);
			}
		});
	}

	/**
	 * @details Writes a series of bytes to a device via the characteristic write method.
	 *
	 * @param bytes: The bytes to write to the device.
	 */
	@Override
	public void send(final byte[] bytes)
	{
		mMainThreadHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				// The fragments of one frame are queued together; sending starts here only when no
				// write is pending, and otherwise onCharacteristicWrite drains the queue.
				mFragmentQueue.addAll(mFragmenter.getFragmentedFrames(bytes));

				if (mFragmentQueue.size() > 0 && !mWriting)
				{
					sendPacketToDevice(mFragmentQueue.remove(), mBluetoothGattCharacteristic, mGatt);
				}
			}
		});
	}
}
