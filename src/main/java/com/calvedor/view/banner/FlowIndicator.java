package com.calvedor.view.banner;

/**
 * Shows which item of a ViewFlow is on screen; the flow reports switches and scrolls to it.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
	void setViewFlow(ViewFlow view);

	void onScrolled(int h, int v, int oldh, int oldv);
}
