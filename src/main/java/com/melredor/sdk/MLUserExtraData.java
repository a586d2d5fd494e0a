/*
 * Wraps a map of string role and event fields. Only serverName has its own getter, and every other
 * field is read from the map.
 */
package com.melredor.sdk;

import java.util.Map;

/**
 * 游戏上报的角色/事件数据（eventName、roleId、roleName、serverId、serverName ...）
 */
public class MLUserExtraData {

    private Map<String, String> mapUserExtraData;

    public String getServerName() {
        // Returns null both when no map has been set and when the map lacks the serverName key.
        return mapUserExtraData == null ? null : mapUserExtraData.get("serverName");
    }

    public Map<String, String> getMapUserExtraData() {
        return mapUserExtraData;
    }

    public void setMapUserExtraData(Map<String, String> mapUserExtraData) {
        this.mapUserExtraData = mapUserExtraData;
    }
}
