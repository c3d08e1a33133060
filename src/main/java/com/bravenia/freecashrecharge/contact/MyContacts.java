/*
 * One contact's display name and phone number, as read back from the contact table for the invite
 * list.
 */
package com.bravenia.freecashrecharge.contact;

public class MyContacts {

	String name, phoneNumber;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}
}
