/*
 * Holds one speed-test result: timing, measured speeds, position, network details and addresses.
 * Every field uses a nullable boxed type, so a missing value stays null. Callers build it through
 * one of three constructors or the setters and read it through getters. It crosses Android
 * component boundaries as a Parcelable. writeToParcel and CREATOR's createFromParcel form a pair
 * that must list the fields in the same order with matching types, because each value is read back
 * by position.
 */
package com.bravidor.speedtest.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class Record implements Parcelable {

    private Long id;
    private Long uid;
    private Integer rank;
    private java.util.Date time;
    private Float latency;
    private Float uploadSpeed;
    private Float downloadSpeed;
    private Double latitude;
    private Double longitude;
    private String address;
    private Short netType;
    private Integer useFlowByte;
    private String serverIp;
    private String internalIp;
    private String externalIp;

    /**
     * Sets rank, latency, upload speed and download speed to -1 and stamps the current time. Every
     * other field stays null, including latitude and longitude.
     */
    public Record() {
        this.rank = -1;
        this.time = new Date();
        this.latency = -1f;
        this.uploadSpeed = -1f;
        this.downloadSpeed = -1f;
    }

    /**
     * Sets only the id. Unlike the no-argument constructor, it leaves rank, time, latency and both
     * speeds null rather than -1, so code comparing these against -1 must also handle null.
     */
    public Record(Long id) {
        this.id = id;
    }

    /**
     * Copies each argument as given, with no checks; nulls are kept.
     */
    public Record(Long id, Long uid, Integer rank, java.util.Date time, Float latency, Float uploadSpeed, Float downloadSpeed, Double latitude, Double longitude, String address, Short netType, Integer useFlowByte, String serverIp, String internalIp, String externalIp) {
        this.id = id;
        this.uid = uid;
        this.rank = rank;
        this.time = time;
        this.latency = latency;
        this.uploadSpeed = uploadSpeed;
        this.downloadSpeed = downloadSpeed;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.netType = netType;
        this.useFlowByte = useFlowByte;
        this.serverIp = serverIp;
        this.internalIp = internalIp;
        this.externalIp = externalIp;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public java.util.Date getTime() {
        return time;
    }

    public void setTime(java.util.Date time) {
        this.time = time;
    }

    public Float getLatency() {
        return latency;
    }

    public void setLatency(Float latency) {
        this.latency = latency;
    }

    public Float getUploadSpeed() {
        return uploadSpeed;
    }

    public void setUploadSpeed(Float uploadSpeed) {
        this.uploadSpeed = uploadSpeed;
    }

    public Float getDownloadSpeed() {
        return downloadSpeed;
    }

    public void setDownloadSpeed(Float downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Short getNetType() {
        return netType;
    }

    public void setNetType(Short netType) {
        this.netType = netType;
    }

    public Integer getUseFlowByte() {
        return useFlowByte;
    }

    public void setUseFlowByte(Integer useFlowByte) {
        this.useFlowByte = useFlowByte;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public String getInternalIp() {
        return internalIp;
    }

    public void setInternalIp(String internalIp) {
        this.internalIp = internalIp;
    }

    public String getExternalIp() {
        return externalIp;
    }

    public void setExternalIp(String externalIp) {
        this.externalIp = externalIp;
    }

    /**
     * Only the three IP strings are wrapped in quotes; a null field prints as null.
     */
    @Override
    public String toString() {
        return "Record{" +
                "id=" + id +
                ", uid=" + uid +
                ", rank=" + rank +
                ", time=" + time +
                ", latency=" + latency +
                ", uploadSpeed=" + uploadSpeed +
                ", downloadSpeed=" + downloadSpeed +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", address=" + address +
                ", netType=" + netType +
                ", useFlowByte=" + useFlowByte +
                ", serverIp='" + serverIp + '\'' +
                ", internalIp='" + internalIp + '\'' +
                ", externalIp='" + externalIp + '\'' +
                '}';
    }


    /**
     * Returns 0 because no field holds a file descriptor.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Writes each field with writeValue, which tags every value with its type so that nulls
     * survive the round trip. Adding, removing or reordering a field here needs the same change in
     * createFromParcel. Otherwise every later value is read into the wrong field and the casts
     * there fail.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(uid);
        dest.writeValue(rank);
        dest.writeValue(time);
        dest.writeValue(latency);
        dest.writeValue(uploadSpeed);
        dest.writeValue(downloadSpeed);
        dest.writeValue(latitude);
        dest.writeValue(longitude);
        dest.writeValue(address);
        dest.writeValue(netType);
        dest.writeValue(useFlowByte);
        dest.writeValue(serverIp);
        dest.writeValue(internalIp);
        dest.writeValue(externalIp);
    }

    /**
     * Android looks up this public static field by name to rebuild a Record from a Parcel.
     * newArray only allocates the typed array.
     */
    public static final Parcelable.Creator<Record> CREATOR = new Creator<Record>() {
        @Override
        public Record[] newArray(int size) {
            return new Record[size];
        }

        @Override
        public Record createFromParcel(Parcel source) {
            // Starts from the no-argument constructor, but each setter below overwrites its
            // default. A parceled null therefore comes back as null, not as -1 or the current
            // time.
            Record item = new Record();
            item.setId((Long) source.readValue(null));
            item.setUid((Long) source.readValue(null));
            item.setRank((Integer) source.readValue(null));
            // Date is not Parcelable, so writeValue stores it as a Serializable. This is the only
            // read given a class loader, the one that loaded Date.
            item.setTime((Date) source.readValue(Date.class.getClassLoader()));
            item.setLatency((Float) source.readValue(null));
            item.setUploadSpeed((Float) source.readValue(null));
            item.setDownloadSpeed((Float) source.readValue(null));
            item.setLatitude((Double) source.readValue(null));
            item.setLongitude((Double) source.readValue(null));
            item.setAddress((String) source.readValue(null));
            item.setNetType((Short) source.readValue(null));
            item.setUseFlowByte((Integer) source.readValue(null));
            item.setServerIp((String) source.readValue(null));
            item.setInternalIp((String) source.readValue(null));
            item.setExternalIp((String) source.readValue(null));
            return item;
        }
    };
}
