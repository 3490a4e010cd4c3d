package com.amap.indoor;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * Building metadata with base geometry. Strings default to "" because writeUTF throws on null.
 */
public class BuildingRecord extends GeometryBase implements Serializable {
    public String adCode = "";
    public String address = "";
    public int category;
    public String cityName = "";
    public int closeHour;
    public String description = "";
    public String email = "";
    public int floorCount;
    public int height = 0;
    public String id = "";
    public String imageUrl = "";
    public double latitude;
    public double longitude;
    public String name = "";
    public int openHour;
    public String phone = "";
    public double rating;
    public int status;
    public String tag = "";
    public String thumbUrl = "";
    public int version;
    public String website = "";
    public int width = 0;

    /**
     * Field order must match writeFields exactly; adding, removing or reordering a field makes
     * older cached data unreadable. Longitude comes before latitude.
     */
    public void readFields(DataInputStream dataInputStream) throws IOException {
        super.readFields(dataInputStream);
        this.id = dataInputStream.readUTF();
        this.name = dataInputStream.readUTF();
        this.cityName = dataInputStream.readUTF();
        this.floorCount = dataInputStream.readInt();
        this.adCode = dataInputStream.readUTF();
        this.rating = dataInputStream.readDouble();
        this.openHour = dataInputStream.readInt();
        this.closeHour = dataInputStream.readInt();
        this.status = dataInputStream.readInt();
        this.address = dataInputStream.readUTF();
        this.phone = dataInputStream.readUTF();
        this.website = dataInputStream.readUTF();
        this.email = dataInputStream.readUTF();
        this.category = dataInputStream.readInt();
        this.description = dataInputStream.readUTF();
        this.version = dataInputStream.readInt();
        this.longitude = dataInputStream.readDouble();
        this.latitude = dataInputStream.readDouble();
        this.imageUrl = dataInputStream.readUTF();
        this.thumbUrl = dataInputStream.readUTF();
        this.tag = dataInputStream.readUTF();
        this.width = dataInputStream.readInt();
        this.height = dataInputStream.readInt();
    }

    /**
     * Mirror of readFields. writeUTF fails on strings over 65535 encoded bytes.
     */
    public void writeFields(DataOutputStream dataOutputStream) throws IOException {
        super.writeFields(dataOutputStream);
        dataOutputStream.writeUTF(this.id);
        dataOutputStream.writeUTF(this.name);
        dataOutputStream.writeUTF(this.cityName);
        dataOutputStream.writeInt(this.floorCount);
        dataOutputStream.writeUTF(this.adCode);
        dataOutputStream.writeDouble(this.rating);
        dataOutputStream.writeInt(this.openHour);
        dataOutputStream.writeInt(this.closeHour);
        dataOutputStream.writeInt(this.status);
        dataOutputStream.writeUTF(this.address);
        dataOutputStream.writeUTF(this.phone);
        dataOutputStream.writeUTF(this.website);
        dataOutputStream.writeUTF(this.email);
        dataOutputStream.writeInt(this.category);
        dataOutputStream.writeUTF(this.description);
        dataOutputStream.writeInt(this.version);
        dataOutputStream.writeDouble(this.longitude);
        dataOutputStream.writeDouble(this.latitude);
        dataOutputStream.writeUTF(this.imageUrl);
        dataOutputStream.writeUTF(this.thumbUrl);
        dataOutputStream.writeUTF(this.tag);
        dataOutputStream.writeInt(this.width);
        dataOutputStream.writeInt(this.height);
    }
}
