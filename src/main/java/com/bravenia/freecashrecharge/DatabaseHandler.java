/*
 * SQLite store holding two tables: Offers, one row per AppContent, and Contact, name-number pairs.
 * Every column is declared TEXT, so numbers and booleans are saved as text and parsed back when
 * read. Rows are read by column index, so the read code depends on the column order in onCreate.
 * Write methods open and close the database on each call, and the read methods return lists in
 * reverse of cursor order.
 */
package com.bravenia.freecashrecharge;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravenia.freecashrecharge.contact.MyContacts;

import java.util.ArrayList;

public class DatabaseHandler extends SQLiteOpenHelper {

	// All Static variables
	// Database Version
	private static final int DATABASE_VERSION = 1;

	// Database Name
	private static final String DATABASE_NAME = "FreeMobile";

	// Offers table name
	private static final String TABLE_OFFERS = "Offers";

	// Offers and Contact table column names
	private static final String KEY_OFFER_NAME = "offer_name";
	/**
	 * These names are used only to build CREATE TABLE and ContentValues keys. Reading uses
	 * positions instead.
	 */
	private static final String KEY_TRACKING_URL = "tracking_url";
	private static final String KEY_PAYOUT = "payout";
	private static final String KEY_DESCRIPTION = "description";
	private static final String KEY_ACTIVE = "active";
	private static final String KEY_ICON_URL = "icon_url";
	private static final String KEY_OFFER_ID = "offer_id";
	/**
	 * The affiliate id is stored in a column named aff_name.
	 */
	private static final String KEY_AFF_ID = "aff_name";
	private static final String KEY_TRICK = "trick";
	private static final String KEY_MESSAGE = "message";
	private static final String KEY_NAME = "name";
	private static final String KEY_NUM = "number";
	
	private static final String TABLE_CONTACT = "Contact";

	private static final String KEY_SUCCESS = "success";

	public DatabaseHandler(Context context) {
		// Version 1 with no migrations: raising DATABASE_VERSION runs onUpgrade, which discards
		// all stored data.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column order here sets the indexes 0 to 10 that getAllOffers reads. Inserting a column
		// anywhere but the end shifts every later index.
		String CREATE_OFFERS_TABLE = "CREATE TABLE " + TABLE_OFFERS + "("
				+ KEY_OFFER_NAME + " TEXT," + KEY_TRACKING_URL + " TEXT,"
				+ KEY_PAYOUT + " TEXT," + KEY_DESCRIPTION + " TEXT," + KEY_ACTIVE
				+ " TEXT," + KEY_ICON_URL + " TEXT," + KEY_OFFER_ID + " TEXT," + KEY_AFF_ID + " TEXT,"
				+ KEY_TRICK + " TEXT," + KEY_MESSAGE + " TEXT,"+KEY_SUCCESS
				+" TEXT" + ")";
		
		String CREATE_CONTACT_TABLE = "CREATE TABLE " + TABLE_CONTACT + "("
				+ KEY_NAME + " TEXT," + KEY_NUM + " TEXT" + ")";
		
		db.execSQL(CREATE_OFFERS_TABLE);
		db.execSQL(CREATE_CONTACT_TABLE);
	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_OFFERS);
		// Both tables are dropped, so stored offers and contacts are lost and must be fetched or
		// added again.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACT);

		// Create tables again
		onCreate(db);
	}

	// Adding new offer
	public void addOffer(AppContent appContent) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_OFFER_NAME, appContent.getOfferName());
		values.put(KEY_TRACKING_URL, appContent.getTrackingUrl());
		// The float payout goes into a TEXT column and is stored as text, for example "12.5",
		// which getAllOffers parses back with Float.parseFloat.
		values.put(KEY_PAYOUT, appContent.getPayout());
		values.put(KEY_DESCRIPTION, appContent.getDescription());
		// The boolean is bound as 1 or 0 and stored as text "1" or "0", matching the
		// Integer.parseInt and setActive(1) check on read.
		values.put(KEY_ACTIVE, appContent.getActive());
		values.put(KEY_ICON_URL, appContent.getIconUrl());
		values.put(KEY_OFFER_ID, appContent.getOfferId());
		values.put(KEY_AFF_ID, appContent.getAffiliateId());
		values.put(KEY_TRICK, appContent.getTrick());
		values.put(KEY_MESSAGE, appContent.getMessage());
		// The success rate is read from the public field, because AppContent has no getter for it.
		values.put(KEY_SUCCESS, appContent.successrate);
		db.insert(TABLE_OFFERS, null, values);
		db.close(); // Closing database connection
	}

	// Adding all offers
	public void addAllOffer(ArrayList<AppContent> allOffers) {
		// No transaction is used: each offer opens and closes the database separately, and a
		// failure partway leaves earlier rows inserted.
		for (AppContent appContent : allOffers) {
			addOffer(appContent);
		}
	}

	public void addContact(String name,String num) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_NAME, name); // Contact Name
		values.put(KEY_NUM, num); // Contact Number
		db.insert(TABLE_CONTACT, null, values);
		db.close(); // Closing database connection
	}
	
	// Getting All Contacts
	public ArrayList<MyContacts> getAllContact() {
		ArrayList<MyContacts> contactList = new ArrayList<MyContacts>();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_CONTACT;

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows, newest first, and adding to list
		if (cursor.moveToLast()) {
			do {
				MyContacts contact = new MyContacts();

				// Index 0 is name and index 1 is number, as laid out in onCreate.
				contact.setName(cursor.getString(0));
				contact.setPhoneNumber(cursor.getString(1));
				// Adding contact to list
				contactList.add(contact);
			} while (cursor.moveToPrevious());
		}
		cursor.close();

		// return contact list
		return contactList;
	}

	// Getting All Offers
	public ArrayList<AppContent> getAllOffers() {
		ArrayList<AppContent> offerList = new ArrayList<AppContent>();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_OFFERS;

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows, newest first, and adding to list
		if (cursor.moveToLast()) {
			do {
				AppContent appContent = new AppContent();

				appContent.setOfferName(cursor.getString(0));
				appContent.setTrackingUrl(cursor.getString(1));
				// Parsing relies on the text forms written by addOffer. A payout of 12.5f comes
				// back as "12.5", then 12.5f, and active "1" becomes true through setActive.
				appContent.setPayout(Float.parseFloat(cursor.getString(2)));
				appContent.setDescription(cursor.getString(3));
				appContent.setActive(Integer.parseInt(cursor.getString(4)));
				appContent.setIconUrl(cursor.getString(5));
				appContent.setOfferId(Integer.parseInt(cursor.getString(6)));
				appContent.setAffiliateId(Integer.parseInt(cursor.getString(7)));
				appContent.setTrick(cursor.getString(8));
				appContent.setMessage(cursor.getString(9));
				// This overwrites AppContent's default "99" with the stored value.
				appContent.successrate = cursor.getString(10);
				// Adding offer to list
				offerList.add(appContent);
			} while (cursor.moveToPrevious());
		}
		cursor.close();

		// return offer list
		return offerList;
	}

	public void deleteAllOffer() {
		SQLiteDatabase db = this.getWritableDatabase();
		// Removes all rows but keeps the table, so addOffer can be called again right away.
		db.execSQL("DELETE FROM "+TABLE_OFFERS);
		db.close();
	}

	public void deleteAllContact() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("DELETE FROM "+TABLE_CONTACT);
		db.close();
	}
	
}
