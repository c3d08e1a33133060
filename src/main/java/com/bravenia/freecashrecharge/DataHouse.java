/*
 * Reads and writes every persisted setting of the app in one private SharedPreferences file named
 * by prefName: server URLs, profile fields, registration and invite flags, the device id, and
 * payout-share values. Each setter opens the file, writes one key and calls commit(), which writes
 * to disk synchronously on the calling thread and whose success result is ignored. Getters return
 * fixed defaults when a key was never written. The defaults are "" for profile and invite strings,
 * null for URLs and the device id, false for flags, 0.6 for percentage and 1 for share value.
 */
package com.bravenia.freecashrecharge;

import android.content.Context;

public class DataHouse {
	/**
	 * Every method reads and writes this single file, so values written through one method are
	 * visible to all others sharing the name.
	 */
	public static final String prefName = "FreeCharge";
	/**
	 * These constants are the stored key names, not values. Renaming one leaves data saved under
	 * the old key unreachable.
	 */
	public static final String balance_url = "balance_url";
	public static final String register_url = "register_url";
	public static final String checker_url = "checker_url";
	public static final String offer_url = "offer_url";
	public static final String redeemRequestUrl ="redeem_url";
	public static final String percentage ="percentage_share";
	
	/**
	 * The boolean flags below default to false when never set.
	 */
	public static final String isUserRegistered ="is_user_registered";
	public static final String profileName ="profile_name";
	public static final String profileLName ="profile_lname";
	public static final String profileNumber ="profile_number";
	public static final String profileGender ="profile_gender";
	public static final String profileState ="profile_state";
	public static final String profileEmail ="profile_email";
	public static final String profileUpdated ="is_profile_updated";
	/**
	 * Stored under this key by setDiviceId and sent as aff_sub in install reports.
	 */
	public static final String divice_id = "divice_id";
	public static final String is_postback_pending ="is_postback_pending";
	public static final String inviteAddress ="invite_address";
	public static final String isInvitedEver ="is_invite_ever";
	public static final String share_value ="share_value"; 
	public static final String updateUrl ="update_url";
	public static final String installUrl ="install_url";
	
	/**
	 * Each profile setter overwrites one key. Passing null is forwarded unchanged to the editor.
	 */
	public static void setProfileName(Context context,String profileName) {
		context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit()
		.putString(DataHouse.profileName, profileName).commit();
	}
	
	public static void setProfileNumber(Context context,String profileNumber) {
		context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit()
		.putString(DataHouse.profileNumber, profileNumber).commit();
	}
	
	public static void setProfileLName(Context context,String profileLName) {
		context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit()
		.putString(DataHouse.profileLName, profileLName).commit();
	}
	
	public static void setInviteAddress(Context context,String inviteAddress) {
		context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit()
		.putString(DataHouse.inviteAddress, inviteAddress).commit();
	}

	public static void setProfileGender(Context context,String profileGender) {
		context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit()
		.putString(DataHouse.profileGender, profileGender).commit();
	}
	
	public static void setProfileState(Context context,String profileState) {
		context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit()
		.putString(DataHouse.profileState, profileState).commit();
	}

	public static void setProfileEmail(Context context,String profileEmail) {
		context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit()
		.putString(DataHouse.profileEmail, profileEmail).commit();
	}
	
	/**
	 * Profile getters default to the empty string, so callers can test for "" rather than null.
	 */
	public static String getProfileName(Context context) {
		return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(profileName, "");
	}
	
	public static String getProfileNumber(Context context) {
		return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(profileNumber, "");
	}
	
	public static String getProfileLName(Context context) {
		return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(profileLName, "");
	}

	public static String getProfileGender(Context context) {
		return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(profileGender, "");
	}

	public static String getProfileState(Context context) {
		return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(profileState, "");
	}

	public static String getProfileEmail(Context context) {
		return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(profileEmail, "");
	}
	
	/**
	 * The method and the String constant share the name isUserRegistered. Java keeps field and
	 * method names apart, so the body reads the constant key.
	 */
	public static void setIsUserRegistered(Context context,boolean isUser) {
		context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit()
		.putBoolean(isUserRegistered, isUser).commit();
	}
	
	public static boolean isUserRegistered(Context context) {
		return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getBoolean(isUserRegistered, false);
	}
	
	/**
	 * Unlike the profile getters, this returns null when no id has been stored.
	 */
	public static String getDiviceId(Context context) {
		return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(divice_id, null);
	}
	
	public static void setDiviceId(Context context,String diviceID) {
		context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit()
		.putString(divice_id, diviceID).commit();
	}
	
	public static void setProfileUpdated(Context context,boolean isUpdated) {
		context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit()
		.putBoolean(profileUpdated, isUpdated).commit();
	}
	
	/**
	 * Reads the flag written by setProfileUpdated. The getter and setter have different names but
	 * use the same key.
	 */
	public static boolean isProfileCompleted(Context context) {
		return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getBoolean(profileUpdated, false);
	}
	
	public static void setPostbackPending(Context context,boolean isPending) {
		context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit()
		.putBoolean(is_postback_pending, isPending).commit();
	}
	
	public static boolean isPostbackPending(Context context) {
		return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getBoolean(is_postback_pending, false);
	}
	
	public static String getInviteAddress(Context context) {
		return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(inviteAddress, "");
	}
	
	/**
	 * URL getters return null until the matching setter has stored a value, so callers must handle
	 * null before building requests.
	 */
	public static String getOfferUrl(Context context) {
		return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(offer_url, null);
	}
	
	public static void setOfferUrl(Context context,String url) {
		context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit()
		.putString(offer_url, url).commit();
		
	}
	
	public static String getRegisterUrl(Context context) {
		return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(register_url, null);
	}
	
	public static void setRegisterUrl(Context context,String url) {
		context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit()
		.putString(register_url, url).commit();
		
	}
	
	public static String getCheckerUrl(Context context) {
		return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(checker_url, null);
	}

	/**
	 * Same pattern as isUserRegistered: the constant isInvitedEver names the key, and the method
	 * of the same name reads it.
	 */
	public static void setIsInvitedEver(Context context,boolean isvalue) {
		context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putBoolean(isInvitedEver,isvalue).commit();
	}

	public static boolean isInvitedEver(Context context) {
		return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getBoolean(isInvitedEver, false);
	}
	
	public static void setCheckerUrl(Context context,String url) {
		context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit()
		.putString(checker_url, url).commit();
		
	}
	
	public static String getBalanceUrl(Context context) {
		return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(balance_url, null);
	}
	
	public static void setBalanceUrl(Context context,String url) {
		context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit()
		.putString(balance_url, url).commit();
		
	}
	
	/**
	 * Stored as a float. OfferAdapter multiplies each offer's payout by this value.
	 */
	public static void setPercentage(Context context,float f) {
		context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit()
		.putFloat(percentage, f).commit();
		
	}
	
	/**
	 * Defaults to 0.6, so a fresh install shows offers at 60 percent of payout before any value is
	 * saved.
	 */
	public static float getPercentage(Context context) {
		return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getFloat(percentage, 0.6f);
	}
	
	/**
	 * The parameter is named percentage, but it is saved under share_value, not the percentage
	 * key.
	 */
	public static void setShareValue(Context context,int percentage) {
		context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putInt(share_value, percentage).commit();
	}
	
	/**
	 * Defaults to 1 when nothing is stored.
	 */
	public static int getSharevalue(Context context) {
		return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getInt(share_value, 1);
	}
	
	public static void setRedeemRequestUrl(Context context,String url) {
		context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit()
		.putString(redeemRequestUrl, url).commit();
		
	}
	
	public static String getRedeemRequestUrl(Context context) {
		return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(redeemRequestUrl, null);
	}
	
	public static void setUpdateUrl(Context context,String url) {
		context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit()
		.putString(updateUrl, url).commit();
		
	}
	
	public static String getUpdateUrl(Context context) {
		return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(updateUrl, null);
	}
	
	public static void setInstallUrl(Context context,String url) {
		context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit()
		.putString(installUrl, url).commit();
		
	}
	/**
	 * Like the other URL getters, this returns null if setInstallUrl was never called.
	 */
	public static String getInstallUrl(Context context) {
		return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(installUrl, null);
	}
}
