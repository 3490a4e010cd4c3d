/*
 * A building record in the indoor data: geometry from GeometryBase plus id, address, contact
 * details, floor counts and names, default floor, centre coordinates, version and flags.
 * readFields and writeFields stream the base fields and then these values in one fixed order, as
 * ints, doubles and modified UTF-8 strings, so the two methods must change together. String fields
 * start as empty strings, so a record never filled in can still be written; writeUTF throws on
 * null.
 */
package com.amap.indoor;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class BuildingRecord extends GeometryBase implements Serializable {
    public String fax = "";
    public String openTime = "";
    public int underFloors;
    public String address = "";
    public int height;
    public String url = "";
    public String tel = "";
    public int defaultFloor;
    public int pano = 0;
    public String id = "";
    public String floorsId = "";
    public double latitude;
    public double longitude;
    public String adcode = "";
    public int groundFloors;
    public String postcode = "";
    public double frontAngle;
    public int notFree;
    public String flNona = "";
    public String flName = "";
    /**
     * Cache file names end with a comma and this number; CacheFileFilter picks files with the same
     * prefix whose suffix differs, so for version 5 a name ending in ",5" is kept out.
     */
    public int version;
    public String remark = "";
    public int location = 0;

    /**
     * Reads in exactly the order writeFields writes, starting after the base geometry.
     */
    public void readFields(DataInputStream dataInputStream) throws IOException {
        super.readFields(dataInputStream);
        this.id = dataInputStream.readUTF();
        this.adcode = dataInputStream.readUTF();
        this.address = dataInputStream.readUTF();
        this.defaultFloor = dataInputStream.readInt();
        this.fax = dataInputStream.readUTF();
        this.frontAngle = dataInputStream.readDouble();
        this.groundFloors = dataInputStream.readInt();
        this.height = dataInputStream.readInt();
        this.notFree = dataInputStream.readInt();
        this.openTime = dataInputStream.readUTF();
        this.postcode = dataInputStream.readUTF();
        this.remark = dataInputStream.readUTF();
        this.tel = dataInputStream.readUTF();
        this.underFloors = dataInputStream.readInt();
        this.url = dataInputStream.readUTF();
        this.version = dataInputStream.readInt();
        // Longitude comes before latitude in the stream, unlike the field declarations; swapping
        // these two reads would silently exchange the coordinates.
        this.longitude = dataInputStream.readDouble();
        this.latitude = dataInputStream.readDouble();
        this.floorsId = dataInputStream.readUTF();
        this.flName = dataInputStream.readUTF();
        this.flNona = dataInputStream.readUTF();
        this.location = dataInputStream.readInt();
        this.pano = dataInputStream.readInt();
    }

    /**
     * Each string costs 2 length bytes plus its encoded bytes, and writeUTF throws
     * UTFDataFormatException for a string over 65535 encoded bytes.
     */
    public void writeFields(DataOutputStream dataOutputStream) throws IOException {
        super.writeFields(dataOutputStream);
        dataOutputStream.writeUTF(this.id);
        dataOutputStream.writeUTF(this.adcode);
        dataOutputStream.writeUTF(this.address);
        dataOutputStream.writeInt(this.defaultFloor);
        dataOutputStream.writeUTF(this.fax);
        dataOutputStream.writeDouble(this.frontAngle);
        dataOutputStream.writeInt(this.groundFloors);
        dataOutputStream.writeInt(this.height);
        dataOutputStream.writeInt(this.notFree);
        dataOutputStream.writeUTF(this.openTime);
        dataOutputStream.writeUTF(this.postcode);
        dataOutputStream.writeUTF(this.remark);
        dataOutputStream.writeUTF(this.tel);
        dataOutputStream.writeInt(this.underFloors);
        dataOutputStream.writeUTF(this.url);
        dataOutputStream.writeInt(this.version);
        dataOutputStream.writeDouble(this.longitude);
        dataOutputStream.writeDouble(this.latitude);
        dataOutputStream.writeUTF(this.floorsId);
        dataOutputStream.writeUTF(this.flName);
        dataOutputStream.writeUTF(this.flNona);
        dataOutputStream.writeInt(this.location);
        dataOutputStream.writeInt(this.pano);
    }
}
