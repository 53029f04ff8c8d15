/*
 * Pairs one scan node id with one area station id; both are strings, and neither is checked here.
 */
package com.norlafen.logistical.request;

/**
 * 设置节点的到达站点 (URL_POST_ADD_BOX_STATION_LIST)
 */
public class NodeAddSiteRequest {

    private String nodeId;
    private String areaStationId;

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public void setAreaStationId(String areaStationId) {
        this.areaStationId = areaStationId;
    }
}
