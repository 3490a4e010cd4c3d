package com.amap.indoor;

import android.os.AsyncTask;

/**
 * Fetches POI data for one building in the background and reports failures to the session's
 * listener.
 */
public class DataLoadTask extends AsyncTask {

    private MapDataManager session;
    private String buildingId;
    private Integer floorId;
    private String version;
    private String extraParams;
    private OnLoadListener listener;

    /**
     * Null arguments leave buildingId and version as empty strings.
     */
    public DataLoadTask(MapDataManager session, String buildingId, String version) {
        extraParams = "";
        this.version = "";
        this.buildingId = "";
        this.session = session;
        if(buildingId != null) {
            this.buildingId = buildingId;
        }
        if(version != null) {
            this.version = version;
        }
    }

    protected Boolean fetchData(String... args) {
        boolean flag = true;
        PoiRequest poirequest = new PoiRequest();
        poirequest.setChannel("autonavi");
        poirequest.setOutput("json");
        poirequest.setCompress(true);
        poirequest.setListener(listener);
        // Building parameters are set only for a non-empty buildingId.
        if(buildingId != null && buildingId.length() > 0) {
            poirequest.setPoiParams(buildingId, version, Boolean.valueOf(false), session.getSelectedFloorId(), floorId);
        }
        poirequest.setExtraQuery(extraParams);
        Boolean bool = poirequest.execute(IndoorConfig.getConfig()).isSuccess();
        // On success this returns true right away; the listener passed to the request receives the
        // data.
        if(bool) {
            flag = bool;
            return Boolean.valueOf(flag);
        }
        
        // When the fetch fails, the session falls back to loading the building and its default
        // floor. It reports false only if that also throws.
        try {
            session.setCancelled(true);
            session.loadBuilding(buildingId);
            session.selectFloor(session.findDefaultFloorId().intValue());
        }
        
        catch(Exception exception) {
            exception.printStackTrace();

            flag = false;
		}
        return Boolean.valueOf(flag);
	}

    public void setListener(OnLoadListener onloadlistener) {
        listener = onloadlistener;
	}

    protected void handleResult(Boolean aboolean) {
        super.onPostExecute(aboolean);
        // Only failure is reported here, with no payload.
        if(!aboolean.booleanValue())
            session.notifyListener(aboolean.booleanValue(), null);
	}

    public void setFloorId(Integer integer) {
        floorId = integer;
	}

    public void setExtraParams(String extraparam) {
        if(extraparam != null) {
            extraParams = extraparam;
	}
	}

    @Override
    protected Object doInBackground(Object aobj[]) {
        return fetchData();
	}

    @Override
    protected void onPostExecute(Object obj) {
        handleResult((Boolean)obj);
	}

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
	}
}
