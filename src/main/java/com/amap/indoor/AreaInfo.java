package com.amap.indoor;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * Area record; areaImage is not serialized and areaFloor defaults to 1.
 */
public class AreaInfo extends GeometryBase implements Serializable {
    public String areaCode = "";
    public int areaFloor = 1;
    public String areaImage = "";
    public int areaLevel = 0;
    public String areaName = "";
    public String areaRemark = "";
    public int areaType;

    /**
     * Reads type, level, floor, then name, code and remark, after the base fields.
     */
    public void readFields(DataInputStream dataInputStream) throws IOException {
        super.readFields(dataInputStream);
        this.areaType = dataInputStream.readInt();
        this.areaLevel = dataInputStream.readInt();
        this.areaFloor = dataInputStream.readInt();
        this.areaName = dataInputStream.readUTF();
        this.areaCode = dataInputStream.readUTF();
        this.areaRemark = dataInputStream.readUTF();
    }

    public void writeFields(DataOutputStream dataOutputStream) throws IOException {
        super.writeFields(dataOutputStream);
        dataOutputStream.writeInt(this.areaType);
        dataOutputStream.writeInt(this.areaLevel);
        dataOutputStream.writeInt(this.areaFloor);
        dataOutputStream.writeUTF(this.areaName);
        dataOutputStream.writeUTF(this.areaCode);
        dataOutputStream.writeUTF(this.areaRemark);
    }
}
