/*
 * One floor's data: the base geometry plus a list of AreaInfo records and a list of PoiInfo
 * records. readFields and writeFields stream the base fields, then an area count and each area,
 * then a POI count and each POI. release clears both lists and sets them to null, so a released
 * set can be read again but not written.
 */
package com.amap.indoor;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

public class MapDataSet extends GeometryBase implements Serializable {
    public ArrayList areas = new ArrayList();
    public ArrayList pois = new ArrayList();

    public void release() {
        if (this.areas != null) {
            this.areas.clear();
            this.areas = null;
        }
        if (this.pois != null) {
            this.pois.clear();
            this.pois = null;
        }
    }

    public void readFields(DataInputStream dataInputStream) throws IOException {
        int i = 0;
        super.readFields(dataInputStream);
        int areaCount = dataInputStream.readInt();
        // The lists are rebuilt here, which is what lets a released set be read again.
        this.areas = new ArrayList();
        for (int j = 0; j < areaCount; j++) {
            AreaInfo areaInfo = new AreaInfo();
            areaInfo.readFields(dataInputStream);
            this.areas.add(areaInfo);
        }
        int poiCount = dataInputStream.readInt();
        this.pois = new ArrayList();
        while (i < poiCount) {
            PoiInfo poiInfo = new PoiInfo();
            poiInfo.readFields(dataInputStream);
            this.pois.add(poiInfo);
            i++;
        }
    }

    public void writeFields(DataOutputStream dataOutputStream) throws IOException {
        int i = 0;
        super.writeFields(dataOutputStream);
        dataOutputStream.writeInt(this.areas.size());
        // Every entry must be an AreaInfo, and each pois entry a PoiInfo, or the casts throw.
        for (int j = 0; j < this.areas.size(); j++) {
            ((AreaInfo) this.areas.get(j)).writeFields(dataOutputStream);
        }
        dataOutputStream.writeInt(this.pois.size());
        while (i < this.pois.size()) {
            ((PoiInfo) this.pois.get(i)).writeFields(dataOutputStream);
            i++;
        }
    }
}
