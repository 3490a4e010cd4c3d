/*
 * Builds a request for one POI: it sends poiid with optional parameters, signs channel and poiid,
 * and parses the reply as a stream with a PoiParser that reports to the set listener.
 */
package com.amap.indoor;

/**
 * POI request
 */
public class PoiRequest extends AbstractHttpRequest {

	private OnLoadListener statusListener;

	public PoiRequest() {
		// Stream mode makes execute parse through parseStream instead of buffering the reply.
		setStreamMode(true);
	}

	public void setListener(OnLoadListener statusListener) {
		this.statusListener = statusListener;
	}

	/**
	 * 设置POI查询参数
	 * 
	 * @param poiid
	 *            必填
	 * @param version
	 *            可选
	 * @param test
	 *            可选
	 * @param firstfloor
	 *            可选
	 * @param clientsource
	 *            可选
	 */
	public void setPoiParams(String poiid, String version, Boolean test,
			Integer firstfloor, Integer clientsource) {
		// Only poiid is required; optional values are stored as Boolean or Integer, which URL mode
		// sends through toString. channel is copied into paramList as it stands at this call, so a
		// later setChannel does not change the sign, and repeated calls keep appending.
		params.put("poiid", poiid);
		if (version != null)
			params.put("version", version);
		if (test != null)
			params.put("test", test);
		if (firstfloor != null)
			params.put("firstfloor", firstfloor);
		if (clientsource != null)
			params.put("clientsource", clientsource);

		// sign
		paramList.add(channel);
		paramList.add(poiid);
	}

	/**
	 * 重载
	 */
	@Override
	public BaseRequest createParser(ServerConfig serverConfig) {

		BaseRequest parser = null;
		// Any page size other than 20 yields null, which execute reports as 10013.
		switch (serverConfig.getPageSize()) {
		case 20:
			parser = new PoiParser();
			((PoiParser) parser).setCallback(this.statusListener);
			break;
		default:
			break;
		}
		return parser;
	}

}
