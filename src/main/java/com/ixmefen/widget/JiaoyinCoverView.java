package com.ixmefen.widget;

import com.ixmefen.app.AMapActivity;
import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.xd.jiaoyin.JiaoyinActivity;
import com.xd.jiaoyin.R;

/**
 * Cover header of a user's profile list. It is created by its JiaoyinActivity, which is also the
 * activity it reports as its host.
 */
public class JiaoyinCoverView extends CoverView {

	public JiaoyinCoverView(JiaoyinActivity activity) {
		super(activity);
	}

	@Override
	public AMapActivity attachAMapActivity() {
		return null;
	}

	@Override
	public Activity attachActivity() {
		return (Activity) getContext();
	}

	@Override
	public MapActivity attachMapActivity() {
		return null;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.jiaoyin_cover;
	}
}
