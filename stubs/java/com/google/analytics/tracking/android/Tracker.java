/*
 * Plain stand-in for the analytics service's tracker: it keeps nothing and sends nothing.
 */
package com.google.analytics.tracking.android;

public class Tracker {

	/**
	 * Keeps nothing, unlike the library's tracker.
	 */
	public void setCampaign(String campaign) {
	}

	public void setReferrer(String referrer) {
	}
}
