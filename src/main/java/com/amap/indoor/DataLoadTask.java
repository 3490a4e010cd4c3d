/*
 * Runs one indoor POI request on an AsyncTask worker and, when it fails, falls back to reloading
 * the building through the session. doInBackground hands off to fetchData, and onPostExecute
 * passes the Boolean result on to handleResult, which reports only failures back to the session.
 * setListener, setFloorId and setExtraParams must be called before execute, because fetchData
 * reads those fields on the worker thread.
 */
package com.amap.indoor;

import android.os.AsyncTask;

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

    /**
     * Returns true when the request reports success. Otherwise it cancels the session, reloads
     * buildingId and selects the default floor. It returns false only if that fallback throws, for
     * example when findDefaultFloorId yields null and unboxing it fails.
     */
    protected Boolean fetchData(String... args) {
        boolean success = true;
        PoiRequest request = new PoiRequest();
        request.setChannel("autonavi");
        request.setOutput("json");
        request.setCompress(true);
        request.setListener(listener);
        // The constructor never leaves buildingId null, so only an empty id skips the POI
        // parameters.
        if(buildingId != null && buildingId.length() > 0) {
            request.setPoiParams(buildingId, version, Boolean.valueOf(false), session.getSelectedFloorId(), floorId);
        }
        request.setExtraQuery(extraParams);
        Boolean fetched = request.execute(IndoorConfig.getConfig()).isSuccess();
        if(fetched) {
            success = fetched;
            return Boolean.valueOf(success);
        }
        
        try {
            session.setCancelled(true);
            session.loadBuilding(buildingId);
            session.selectFloor(session.findDefaultFloorId().intValue());
        }
        
        catch(Exception exception) {
            exception.printStackTrace();

            success = false;
		}
        return Boolean.valueOf(success);
	}

    public void setListener(OnLoadListener listener) {
        this.listener = listener;
	}

    /**
     * A true result sends nothing from here; a false one notifies the session with a null payload.
     */
    protected void handleResult(Boolean success) {
        super.onPostExecute(success);
        if(!success.booleanValue())
            session.notifyListener(success.booleanValue(), null);
	}

    public void setFloorId(Integer floorId) {
        this.floorId = floorId;
	}

    public void setExtraParams(String extraParams) {
        if(extraParams != null) {
            this.extraParams = extraParams;
	}
	}

    @Override
    protected Object doInBackground(Object params[]) {
        return fetchData();
	}

    @Override
    protected void onPostExecute(Object result) {
        handleResult((Boolean)result);
	}

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
	}
}
