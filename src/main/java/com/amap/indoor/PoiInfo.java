/*
 * A point-of-interest record in a floor's data: geometry from GeometryBase plus type, name, code,
 * category, address, phone, description, the ints x1 and y1, legend type, image, tag, extra,
 * remark and order. readFields and writeFields stream the base fields and then these fifteen
 * values in one fixed order, so the two methods must change together.
 */
package com.amap.indoor;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class PoiInfo extends GeometryBase implements Serializable {
    public int legendType;
    public String poiAddress = "";
    public String poiCategory = "";
    public String poiCode = "";
    public String poiDescription = "";
    public String poiExtra = "";
    public String poiImage = "";
    public String poiName = "";
    public int poiOrder;
    public String poiPhone = "";
    public String poiRemark = "";
    public String poiTag = "";
    public int poiType;
    public int x1 = 0;
    public int y1 = 0;
    // Shop details from the FuncAreas answer; they are not kept in the disk cache.
    public int brandId, isPoint, pid;
    public String fax = "", intro = "", keyword = "", note = "", tel = "", url = "", number = "", shopId = "", openTime = "", payType = "";

    /**
     * Field order must match writeFields; x1, y1 and legendType come between the description and the
     * image.
     */
    public void readFields(DataInputStream dataInputStream) throws IOException {
        super.readFields(dataInputStream);
        this.poiType = dataInputStream.readInt();
        this.poiName = dataInputStream.readUTF();
        this.poiCode = dataInputStream.readUTF();
        this.poiCategory = dataInputStream.readUTF();
        this.poiAddress = dataInputStream.readUTF();
        this.poiPhone = dataInputStream.readUTF();
        this.poiDescription = dataInputStream.readUTF();
        this.x1 = dataInputStream.readInt();
        this.y1 = dataInputStream.readInt();
        this.legendType = dataInputStream.readInt();
        this.poiImage = dataInputStream.readUTF();
        this.poiTag = dataInputStream.readUTF();
        this.poiExtra = dataInputStream.readUTF();
        this.poiRemark = dataInputStream.readUTF();
        this.poiOrder = dataInputStream.readInt();
    }

    /**
     * Each int takes 4 bytes and each string 2 bytes plus its encoded length, so after the base
     * fields a POI whose ten strings are all empty takes 5 × 4 + 10 × 2 = 40 bytes.
     */
    public void writeFields(DataOutputStream dataOutputStream) throws IOException {
        super.writeFields(dataOutputStream);
        dataOutputStream.writeInt(this.poiType);
        dataOutputStream.writeUTF(this.poiName);
        dataOutputStream.writeUTF(this.poiCode);
        dataOutputStream.writeUTF(this.poiCategory);
        dataOutputStream.writeUTF(this.poiAddress);
        dataOutputStream.writeUTF(this.poiPhone);
        dataOutputStream.writeUTF(this.poiDescription);
        // Moving these three writes without changing readFields would misalign every later value
        // on read.
        dataOutputStream.writeInt(this.x1);
        dataOutputStream.writeInt(this.y1);
        dataOutputStream.writeInt(this.legendType);
        dataOutputStream.writeUTF(this.poiImage);
        dataOutputStream.writeUTF(this.poiTag);
        dataOutputStream.writeUTF(this.poiExtra);
        dataOutputStream.writeUTF(this.poiRemark);
        dataOutputStream.writeInt(this.poiOrder);
    }
}
