/*
 * List adapter that shows the stored offers, one row each, using the offer_list_item layout. The
 * constructor reads all offers from DatabaseHandler once, so this instance keeps showing that
 * snapshot even after the database changes. Each row shows the offer's name, message, success rate
 * and a rupee amount scaled by DataHouse's percentage. The icon is loaded through the shared image
 * loader with memory and disk caching.
 */
package com.bravenia.freecashrecharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class OfferAdapter extends BaseAdapter {

	Context context;
	ImageLoader imageLoader;
	ArrayList<AppContent> allOffers;
	DisplayImageOptions option;
	DatabaseHandler databaseHandler;

	public OfferAdapter(Context context) {
		this.context = context;
		databaseHandler = new DatabaseHandler(context);
		allOffers = databaseHandler.getAllOffers();
		imageLoader = ImageLoader.getInstance();
		// The launcher icon is shown while an image loads and when the offer has no icon URL.
		option = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher).cacheInMemory()
				.cacheOnDisc().build();
	}

	@Override
	public int getCount() {
		return allOffers.size();
	}

	@Override
	public Object getItem(int position) {
		return allOffers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row's position doubles as its id, so ids are not stable if the list changes order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as is. Every view in the row is set again below, so no stale
		// data from the earlier offer stays visible.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.offer_list_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.offer_name);
		TextView status = (TextView) convertView.findViewById(R.id.offer_status);
		TextView message = (TextView) convertView.findViewById(R.id.message);
		TextView payout = (TextView) convertView.findViewById(R.id.payout);
		ImageView icon = (ImageView) convertView.findViewById(R.id.offer_icon);
		AppContent appContent = allOffers.get(position);

		name.setText(appContent.getOfferName());
		// The status view shows the offer's message, and the view named message shows the success
		// rate.
		status.setText(appContent.message);
		message.setText("Success rate: "+appContent.successrate+"%");
		// The amount is payout × percentage × 60. For example, 0.5 × 0.6 × 60 = 18 prints "Rs.
		// 18", and "##.##" keeps at most two decimals with no trailing zeros.
		payout.setText("Rs. "
				+ new DecimalFormat("##.##").format(appContent.getPayout()
						* DataHouse.getPercentage(context) * 60));
		// The offer is stored on the row view so click handlers can get it back from the view.
		convertView.setTag(appContent);
		imageLoader.displayImage(appContent.getIconUrl(), icon, option);
		return convertView;
	}

}
