/*
 * Shows the given text in a short-duration toast on the given context.
 */
package com.bravenia.freecashrecharge;

import android.content.Context;
import android.widget.Toast;

public class ToastM {
	public static void show(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
