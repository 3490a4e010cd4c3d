/*
 * Holds the current building and floor records, loads them from CacheStore or through a
 * DataLoadTask, and reports each floor result to a FloorChangeListener. Through its OnLoadListener
 * callbacks it caches the delivered building and every delivered floor, keeping only the selected
 * floor in memory. The building must be set before a floor is selected, saved or listed, because
 * those paths read its id. When a floor becomes current, a pending item id is turned into an
 * annotation on that floor.
 */
package com.amap.indoor;

import java.io.File;
import java.util.Arrays;

public class MapDataManager implements OnLoadListener {
	public static int SIZE_SMALL = 100 ;
	public static int SIZE_MEDIUM = 1200/4;
	public static int SIZE_LARGE = 1600/4;

	private BuildingRecord building;

	private MapDataSet floor;

	private MapPosition annotations;
	
	private boolean cancelled = false;
	
	private boolean initialized = false;
	
	private FloorChangeListener listener;
	
	/**
	 * Null until a floor is chosen or the first onDataLoaded supplies its default; reset sets it
	 * back to null.
	 */
	private Integer selectedFloorId = null;
	
	/**
	 * Item id (cid) to annotate once a floor is present. clearPending and reset both set it to
	 * null.
	 */
	private String pendingSelection= null;
	
	private String mapId = null;
	
	private String version = null;
	
	private FeatureDetails detailsHolder = new FeatureDetails();
	
	public MapDataManager(FloorChangeListener listener){
		this.listener = listener;
	}
	
	private void addAnnotation(int featureId, String featureName, int floorId, String floorName, int extra, String poiTag) {
		if (null == this.annotations) {
			this.annotations = new MapPosition();
		}
		addAnnotationTo(this.annotations, featureId, featureName, floorId, floorName, extra, poiTag);
	}

	private static void addAnnotationTo(MapPosition map, int featureId, String featureName, int floorId,
			String floorName, int extra, String poiTag) {
		if (null != map)
			map.set(featureId, floorId, featureName, floorName, poiTag, extra);
	}
	
	/**
	 * @return the selectedFloorId
	 */
	public Integer getSelectedFloorId() {
		return selectedFloorId;
	}

	
	public void selectFloor(int floorId){
    	// Reloads from the cache only when no floor is held or the wanted id differs. A failed
    	// load leaves floor null and reports false for floorId.
    	if (floor == null || floorId != floor.recordId) {
    		floor = CacheStore.loadFloor(building.id, floorId);
    	}

    	if (floor != null && floor.recordId == floorId) {
			if (pendingSelection != null) {
				selectItemByName(pendingSelection);
			}
			
			notifyListener(true, floorId);
		} else {
			notifyListener(false, floorId);
		}
    }
	
	/**
	 * @param building the building to set
	 */
	public void setBuilding(BuildingRecord building) {
		this.building = building;
	}

	public void setFloor(MapDataSet floor){
		this.floor = floor;
		if (floor != null) {
			if (pendingSelection != null) {
				selectItemByName(pendingSelection);
			}
			notifyListener(true, floor.recordId);
		} else {
			notifyListener(false, null);
		}
	}

	@Override
	public void onDataLoaded(MapDataSet floor, int defaultFloor) {
		// The first delivery sets the selection to the defaultFloor argument when nothing is selected
		// yet.
		if (selectedFloorId == null) {
			selectedFloorId = defaultFloor;
		}
        
		// selectedFloorId is unboxed here, so the ids compare by value. Every floor is saved; only
		// the selected one is kept and announced, and the others are released after saving.
		if (selectedFloorId == floor.recordId) {
			saveFloor(floor);
			setFloor(floor);
		} else {
			saveFloor(floor);
			floor.release();
		}
		
	}

	public void updateDetails(MapFeature selectedFeature) {
		if(selectedFeature == null){
			// With no feature, the details holder is set to its not-selected state.
			detailsHolder.update(false, null, null, 0, true);
		}else{
			detailsHolder.update(true, selectedFeature.getGeometry(), selectedFeature.getCenter(0),
					selectedFeature.getAngle(), selectedFeature.isTypeC());
		}
		
	}

	/**
	 * @param selectedFloorId the selectedFloorId to set
	 */
	public void setSelectedFloorId(Integer selectedFloorId) {
		this.selectedFloorId = selectedFloorId;
	}

	public void setVersion(String version){
		this.version = version;
	}
	
	/**
	 * The task receives this manager both as its owner and as its OnLoadListener, together with
	 * the version held at the time of the call.
	 */
	public void startDownload(String buildingId, String extraQuery,Integer floorId){
		DataLoadTask loadTask = new DataLoadTask(this, buildingId, this.version);
		loadTask.setListener(this);
		loadTask.setExtraParams(extraQuery);
		loadTask.setFloorId(floorId);
		loadTask.execute();
	}

	public void setCancelled(boolean cancel) {
		this.cancelled  = cancel;
		
	}
	
	public void notifyListener(boolean loaded, Integer floor){
		if(listener!=null)
			listener.onFloorChanged(loaded, floor);
	}

	public String getVersion(){
		return version;
	}

	@Override
	public void onBuildingLoaded(BuildingRecord loaded) {
		setBuilding(loaded);
		saveCurrentBuilding();
	}
	
	public void saveFloor(MapDataSet dataSet) {
		CacheStore.saveFloor(building.id, dataSet);
	}
	
	public void setMapId(String id) {
		this.mapId  = id;
	}

	@Override
	public void onLoadFinished(boolean success) {
		// Marks the manager initialized and reports failure when no building or floor is held. The
		// success flag is not read.
		initialized = true;
		if(this.building == null || this.floor == null){
			notifyListener(false, null);
		}
	}

	/**
	 * @return the mapId
	 */
	public String getMapId() {
		return mapId;
	}

	/**
	 * Searches the POIs before the areas and annotates the first item whose cid matches. A POI
	 * passes its legend type and tag; an area passes its function id and an empty tag. A null or
	 * empty cid, or no match, leaves the annotations unchanged. floor must not be null.
	 */
	public void selectItemByName(String cid) {
		if (cid == null || cid.equals("")) {
			return;
		}
		for (int i = 0; i < this.floor.pois.size(); i++) {
			PoiInfo unit = (PoiInfo) this.floor.pois.get(i);
			if (cid.equals(unit.cid)) {
				addAnnotation(unit.recordId, unit.name, this.floor.recordId, this.floor.name, unit.legendType, unit.poiTag);
				
				return;
			}
		}

		for (int i = 0; i < this.floor.areas.size(); i++) {
			AreaInfo area = (AreaInfo) this.floor.areas.get(i);
			if (cid.equals(area.cid)) {
				addAnnotation(area.recordId, area.name, this.floor.recordId, this.floor.name, area.funcId, "");

				return;
			}
		}

	}

	public void loadBuilding(String id){
		// Reads from the cache only when no building is held or the id differs. A failed read sets
		// building to null.
		if (this.building == null || !id.equals(this.building.id)) {
			this.building = CacheStore.loadBuilding(id);
		}
	}
	
	/**
	 * @return the initialized
	 */
	public boolean isInitialized() {
		return initialized;
	}


	/**
	 * @return the cancelled
	 */
	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * @return the building
	 */
	public BuildingRecord getBuilding() {
		return building;
	}

	/**
	 * @return the floor
	 */
	public MapDataSet getFloor() {
		return floor;
	}

	
	public void clearPending() {
		this.pendingSelection  = null;
		this.annotations = null;
		
	}

	/**
	 * @return the annotations
	 */
	public MapPosition getAnnotations() {
		return annotations;
	}

	public void clearCacheDirectory() {
		// mapId is the prefix given to CacheStore.clearCache, so nothing is removed until setMapId
		// has been called.
		if (mapId != null) {
			CacheStore.clearCache(mapId);
		}
	}

	public void saveCurrentBuilding() {
		CacheStore.saveBuilding(building.id, building);
	}

	/**
	 * Preference order: the current selection if it exists, then a floor whose id equals
	 * building.defaultFloor, then the lowest id. Returns null if there are no ids.
	 */
	public Integer findDefaultFloorId() {
		Integer floorId = null;
		int [] ids = getFloorIds();
		if( ids!=null && ids.length > 0){
			for(int i=0 ;i< ids.length ;i++){
				if(this.selectedFloorId!=null&& this.selectedFloorId == ids[i]){
					floorId = selectedFloorId;
					break;
				}
			}
			if(floorId ==null){
			for(int i=0;i< ids.length; i++){
				if(building!=null&&ids[i] == building.defaultFloor){
					floorId = building.defaultFloor;
					break;
				}
			}
			}
			if(floorId==null)
			floorId = ids[0];
		}
		return floorId;
	}
	
	public int [] getFloorIds(){
		int [] minFloors = null;
		// Lists the latest cache directory through ShortNameFilter, parses each name as an int and
		// sorts the ids in ascending order; for example, names 2, -1 and 1 give {-1, 1, 2}. A name
		// that does not parse makes Integer.parseInt throw out of this method. A missing directory
		// gives null.
		String path = CacheStore.findLatestDir(building.id);
		
		if(path!=null){
			String[] floors = new File(path).list(new ShortNameFilter(this));
	        if(floors!=null){
	        	minFloors = new int [floors.length];
	        	for(int i=0;i<floors.length;i++){
	        		minFloors[i] = Integer.parseInt(floors[i]);
	        	}
	        	Arrays.sort(minFloors);
	        }
		}
		return minFloors;
	}
	
	/**
	 * imageUrl is read as comma-separated floor ids. A bad entry throws; the exception is logged
	 * and no ids are returned.
	 */
	public int [] getBuildingFloorIds(){
		int[] ret = null;
		try {
			// The ids keep their written order; for example, 3,1,-1 gives {3, 1, -1}. A null
			// building or floorsId gives null.
			if(building!=null&&this.building.floorsId!=null){
			String [] floors = building.floorsId.split(",");
			ret = new int[floors.length];
			for(int i=0;i<floors.length;i++){
				ret[i] = Integer.valueOf(floors[i]);
			}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ret = null;
		}
		
		return ret;
	}

	/**
	 * Clears the building, the selection, the pending item id and the map id, and releases the
	 * held floor. The annotations, the version and the cancelled and initialized flags keep their
	 * values.
	 */
	public void reset() {
		this.building = null;
		this.selectedFloorId = null;
		this.pendingSelection = null;
		this.mapId = null;
		if (this.floor != null) {
			this.floor.release();
			this.floor = null;
		}
	}

}
