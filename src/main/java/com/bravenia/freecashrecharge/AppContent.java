/*
 * Plain holder for one offer row, filled by DatabaseHandler from the Offers table and read by the
 * adapter and the install receiver. Its fields are package-private, so same-package code such as
 * OfferAdapter reads message and successrate directly, not through the getters.
 */
package com.bravenia.freecashrecharge;

public class AppContent {

	int sno, offerId, affId;
	String trackingUrl, offerName, iconUrl, description, networkKey;
	float payout;
	String message,isTrick;
	/**
	 * Stays "99" unless the database read overwrites it with the stored column value.
	 */
	public String successrate = "99";

	public AppContent() {
	}

	public void setMessage(String message) {
		this.message = message ;
	}

	public String getMessage() {
		return message;
	}

	public void setTrick(String trick) {
		this.isTrick = trick ;
	}

	public String getTrick() {
		return this.isTrick;
	}
	
	/**
	 * sno is exposed under the AppId name in both its setter and getter.
	 */
	public void setAppId(int sno) {
		this.sno = sno;
	}

	public void setOfferId(int offerId) {
		this.offerId = offerId;
	}

	public void setAffiliateId(int affId) {
		this.affId = affId;
	}

	public void setTrackingUrl(String trackingUrl) {
		this.trackingUrl = trackingUrl;
	}

	public void setPayout(float amount) {
		this.payout = amount;
	}

	public void setDescription(String desc) {
		this.description = desc;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setOfferName(String offerName) {
		this.offerName = offerName;
	}

	public int getAppId() {
		return sno;
	}

	public int getOfferId() {
		return offerId;
	}

	public int getAffiliateId() {
		return affId;
	}

	public String getTrackingUrl() {
		return this.trackingUrl;
	}

	public float getPayout() {
		return this.payout;
	}

	public String getDescription() {
		return description;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getOfferName() {
		return this.offerName;
	}
	
	boolean isActive = false;
	/**
	 * Only the value 1 counts as active; 0, negatives and any other number all give false.
	 */
	public void setActive(int active) {
		if(active == 1)
		isActive = true;
		else 
			isActive = false;
	}
	public boolean getActive(){
		return isActive;
	}

	public void setNetworkKey(String networkKey) {
		this.networkKey = networkKey;
	}

	public String getNetworkKey() {
		return this.networkKey;
	}
}
