/*
 * Records which reader, floor and button label were processed for a building, and when. equals and
 * hashCode both use only buildingId, so a hash set keeps at most one entry per building. A null
 * buildingId makes an object equal only to itself and hashed by identity.
 */
package com.dallanex.kastlesdk.ble.model;

public class KSBLEElevatorReaderProcessInfo {
	
	private long processTime;
	private Integer floorId;
	private Integer buildingId;
	private Integer readerId;
	private String floorButtonLabel;
	
	public KSBLEElevatorReaderProcessInfo(){}
	
	public boolean equals(Object o) {
		if(o == this)
			return true;
		if(o instanceof KSBLEElevatorReaderProcessInfo)
			return buildingId != null && buildingId.equals(((KSBLEElevatorReaderProcessInfo)o).getBuildingId());
		return false;
	}
	
	public Integer getBuildingId() {
		return buildingId;
	}

	public String getFloorButtonLabel() {
		return floorButtonLabel;
	}

	public Integer getFloorId() {
		return floorId;
	}

	public long getProcessTime() {
		return processTime;
	}
	
	public Integer getReaderId() {
		return readerId;
	}

	@Override
	public int hashCode() {
		return buildingId != null ? buildingId.hashCode() : super.hashCode();
	}
	
	public void setBuildingId(Integer buildingId) {
		this.buildingId = buildingId;
	}
	
	public void setFloorButtonLabel(String floorButtonLabel) {
		this.floorButtonLabel = floorButtonLabel;
	}

	public void setFloorId(Integer floorId) {
		this.floorId = floorId;
	}

	public void setProcessTime(long processTime) {
		this.processTime = processTime;
	}
	
	public void setReaderId(Integer readerId) {
		this.readerId = readerId;
	}
}
