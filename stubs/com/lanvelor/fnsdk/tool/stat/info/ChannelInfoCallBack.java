// Stand-in for the stat host's channel-info callback, handed to AbsStat.getStatChannelInfo (no plug-in
// here answers with channel info, so it has no members).
package com.lanvelor.fnsdk.tool.stat.info;

public interface ChannelInfoCallBack {
}
