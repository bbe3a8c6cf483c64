/*
 * Holds one scanned BLE reader: signal strength, reader id, device type, hardware address, the
 * matched network data and scan bookkeeping. compareTo sorts instances by descending RSSI, and
 * KSScannedReaderCounterComparator sorts them by descending scan count. equals compares reader
 * ids, but only against KSBLEDallanexDevice instances.
 */
package com.dallanex.kastlesdk.ble.model;

import com.dallanex.kastlesdk.ble.dallanex.model.KSBLEDallanexDevice;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData;

import java.util.Comparator;

public class KSBLEDevice implements Comparable<KSBLEDevice>{
	
	private int rssi;
	private KSReaderNetworkData authorizeReader;
	private String deviceType;
	private String hardwareAddress;
	private int readerId;
	private long scanTime;
	private long startProcessingTime;
	private int scanCounter;
	
	public KSBLEDevice (){}
	
	public KSBLEDevice(String deviceType) {
		this.deviceType = deviceType;
	}
	/**
	 * True only when o is a KSBLEDallanexDevice with the same reader id; any other type, including
	 * a plain KSBLEDevice, gives false.
	 */
	public boolean equals(Object o) {
		if(o instanceof KSBLEDallanexDevice)
			return ((KSBLEDallanexDevice)o).getReaderId() == getReaderId();
		return false;
	}

	public KSReaderNetworkData getAuthorizeReader() {
		return authorizeReader;
	}

	public String getDeviceType() {
		return deviceType;
	}
	
	public String getHardwareAddress() {
		return hardwareAddress;
	}

	public int getReaderId() {
		return readerId;
	}

	public int getRssi() {
		return rssi;
	}
	
	public int getScanCounter() {
		return scanCounter;
	}

	public long getScanTime() {
		return scanTime;
	}
	
	public long getStartProcessingTime() {
		return startProcessingTime;
	}

	public void setAuthorizeReader(KSReaderNetworkData authorizeReader) {
		this.authorizeReader = authorizeReader;
	}
	
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public void setHardwareAddress(String hardwareAddress) {
		this.hardwareAddress = hardwareAddress;
	}
	
	public void setReaderId(int readerId) {
		this.readerId = readerId;
	}
	
	public void setRssi(int rssi) {
		this.rssi = rssi;
	}
	
	public void setScanCounter(int scanCounter) {
		this.scanCounter = scanCounter;
	}
	
	public void setScanTime(long scanTime) {
		this.scanTime = scanTime;
	}

	public void setStartProcessingTime(long startProcessingTime) {
		this.startProcessingTime = startProcessingTime;
	}
	
	/**
	 * Higher RSSI sorts first, so a reader at -50 comes before one at -70 in an ascending sort.
	 */
	public int compareTo(KSBLEDevice another) {
		if(getRssi() > another.getRssi())
			return -1;
		else if(getRssi() < another.getRssi())
			return 1;
		else
			return 0;
	}
	/**
	 * Readers seen more often sort first; equal counts compare as 0.
	 */
	public static class KSScannedReaderCounterComparator implements Comparator<KSBLEDevice> {
		@Override
		public int compare(KSBLEDevice lhs, KSBLEDevice rhs) {
			if(lhs.getScanCounter() > rhs.getScanCounter())
				return -1;
			else if(lhs.getScanCounter() < rhs.getScanCounter())
				return 1;
			else
				return 0;
		}
	}
}
