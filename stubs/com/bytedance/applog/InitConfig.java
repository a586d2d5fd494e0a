// A plain stand-in for com.bytedance.applog.InitConfig (TouTiao/ByteDance analytics SDK), not the real thing.
// Holds the settings AppLog.init logs.
package com.bytedance.applog;

public class InitConfig {
	final String aid;
	final String channel;
	int uriConfig;
	boolean enablePlay;

	public InitConfig(String aid, String channel) {
		this.aid = aid;
		this.channel = channel;
	}

	public void setUriConfig(int uriConfig) {
		this.uriConfig = uriConfig;
	}

	public void setEnablePlay(boolean enablePlay) {
		this.enablePlay = enablePlay;
	}
}
