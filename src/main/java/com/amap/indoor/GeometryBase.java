/*
 * Common base for the indoor map records: a record id and type, an area value, names, a cid string
 * and nested polygon geometry. readFields replaces every field from a DataInputStream, and
 * writeFields writes the same values in the same order. AreaInfo, BuildingRecord, PoiInfo and
 * MapDataSet call these before their own fields. The geometry lives in raw ArrayLists, so only the
 * casts in writeFields enforce the element types.
 */
package com.amap.indoor;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

public class GeometryBase implements Serializable {
    public String cid;
    public String name;
    public int recordId;
    public int recordType;
    // List of polygons, each a list of rings, each a list of double[]{x, y} points.
    public ArrayList polygons;
    public float area;
    public String nameEn;

    /**
     * Empty strings and an empty polygon list let writeFields run on a fresh record, which then
     * writes zero polygons.
     */
    public GeometryBase() {
        this.name = "";
        this.nameEn = "";
        this.cid = "";
        this.polygons = new ArrayList();
    }

    /**
     * Reads id, type, area, three strings, then nested counts for polygons, rings and points. Each
     * point takes 16 bytes, so 2 rings of 4 points take 8 + 2 × (4 + 64) = 144 bytes after the
     * polygon count.
     */
    public void readFields(DataInputStream dataInputStream) throws IOException {
        this.recordId = dataInputStream.readInt();
        this.recordType = dataInputStream.readInt();
        this.area = dataInputStream.readFloat();
        this.name = dataInputStream.readUTF();
        this.nameEn = dataInputStream.readUTF();
        this.cid = dataInputStream.readUTF();
        // Counts come from the stream unchecked; zero gives an empty list, and a negative count
        // skips the loop.
        int polygonCount = dataInputStream.readInt();
        // A new list replaces the old one, so reading into a used record drops its earlier
        // geometry.
        this.polygons = new ArrayList();
        for (int i = 0; i < polygonCount; i++) {
            int ringCount = dataInputStream.readInt();
            ArrayList rings = new ArrayList();
            for (int j = 0; j < ringCount; j++) {
                int pointCount = dataInputStream.readInt();
                ArrayList points = new ArrayList();
                for (int k = 0; k < pointCount; k++) {
                    // Arguments are evaluated left to right, so the first double is x and the
                    // second y.
                    points.add(new double[]{dataInputStream.readDouble(), dataInputStream.readDouble()});
                }
                rings.add(points);
            }
            this.polygons.add(rings);
        }
    }

    public void writeFields(DataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.writeInt(this.recordId);
        dataOutputStream.writeInt(this.recordType);
        dataOutputStream.writeFloat(this.area);
        dataOutputStream.writeUTF(this.name);
        dataOutputStream.writeUTF(this.nameEn);
        dataOutputStream.writeUTF(this.cid);
        int size = this.polygons.size();
        dataOutputStream.writeInt(size);
        for (int i = 0; i < size; i++) {
            // Anything other than an ArrayList here, or a double[] deeper down, throws
            // ClassCastException.
            ArrayList rings = (ArrayList) this.polygons.get(i);
            int ringCount = rings.size();
            dataOutputStream.writeInt(ringCount);
            for (int j = 0; j < ringCount; j++) {
                ArrayList points = (ArrayList) rings.get(j);
                int pointCount = points.size();
                dataOutputStream.writeInt(pointCount);
                for (int k = 0; k < pointCount; k++) {
                    // Only the first two entries of each point are written; further entries are
                    // lost, and a shorter array throws.
                    double[] point = (double[]) points.get(k);
                    dataOutputStream.writeDouble(point[0]);
                    dataOutputStream.writeDouble(point[1]);
                }
            }
        }
    }
}
