/*
 * Callbacks that the activity given to SpreadApi must implement; SpreadApi casts its activity to
 * this type.
 */
package com.g6677.spread;

import com.g6677.spread.data.GSpreadRewardDownloadDO;

public interface SpreadRewardUnlockInterface {
	void rewardUnlockSuccess(String itemId, String itemName);

	void didReceiveRewardResponse(GSpreadRewardDownloadDO gSpreadRewardDownloadDO);
}
