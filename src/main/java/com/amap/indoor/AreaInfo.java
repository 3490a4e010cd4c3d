/*
 * An area record in the indoor floor data: the shared geometry of GeometryBase plus a function id,
 * hide and point flags, an opening time, a remark and a phone number. readFields and writeFields
 * stream the base fields first and then these six values in one fixed order, so a record written
 * by one reads back with the other.
 */
package com.amap.indoor;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * Area record; areaImage is not serialized and isPoint defaults to 1.
 */
public class AreaInfo extends GeometryBase implements Serializable {
    public String remark = "";
    public int isPoint = 1;
    public String areaImage = "";
    public int isHide = 0;
    public String openTime = "";
    public String tel = "";
    public int funcId;

    /**
     * Reads FuncID, IsHide and IsPoint, then OpenTime, Remark and Tel, after the base fields.
     */
    public void readFields(DataInputStream dataInputStream) throws IOException {
        super.readFields(dataInputStream);
        this.funcId = dataInputStream.readInt();
        this.isHide = dataInputStream.readInt();
        this.isPoint = dataInputStream.readInt();
        this.openTime = dataInputStream.readUTF();
        this.remark = dataInputStream.readUTF();
        this.tel = dataInputStream.readUTF();
    }

    /**
     * Must stay in step with readFields; adding a value on one side only would shift every later
     * value in the stream.
     */
    public void writeFields(DataOutputStream dataOutputStream) throws IOException {
        super.writeFields(dataOutputStream);
        dataOutputStream.writeInt(this.funcId);
        dataOutputStream.writeInt(this.isHide);
        dataOutputStream.writeInt(this.isPoint);
        dataOutputStream.writeUTF(this.openTime);
        dataOutputStream.writeUTF(this.remark);
        dataOutputStream.writeUTF(this.tel);
    }
}
