// Stand-in for the Umeng update SDK's listener: hears the status of an update check (0 when an
// update exists).
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
