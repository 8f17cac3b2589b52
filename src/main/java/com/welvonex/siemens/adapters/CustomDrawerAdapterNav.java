/*
 * Builds the rows of a navigation drawer list from DrawerItemNav entries. A row flagged as the
 * profile row shows the user's name, designation, company, the session's event name and a circular
 * photo; every other row shows an icon, a title and a divider. getView inflates the layout id
 * given to the constructor once per recycled view, caches its child views in a DrawerItemHolder
 * tag, then switches which of two sub-layouts is visible so one layout serves both row kinds. The
 * context must be an Activity, since inflation and the screen transition cast it.
 */
package com.welvonex.siemens.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvonex.siemens.EditProfileActivity;
import com.welvonex.siemens.R;
import com.welvonex.siemens.data.DrawerItemNav;
import com.welvonex.siemens.data.UserProfile;
import com.welvonex.siemens.global.MyApplication;
import com.welvonex.siemens.image.CirclePicassoTransform;
import com.welvonex.siemens.utility.Constants;
import com.welvonex.siemens.utility.SessionManagement;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CustomDrawerAdapterNav extends ArrayAdapter<DrawerItemNav> {

	Context context;
	List<DrawerItemNav> drawerItemList;
	int layoutResID;
	/**
	 * Supplies every text and the photo of the profile row on each bind, so its email, designation
	 * and company must be non-null; all three are compared with equalsIgnoreCase.
	 */
	UserProfile userProfile;
	Constants constant;
	/**
	 * Written on each profile bind and read later by the click listener, so a tap checks the most
	 * recently bound email, not a value captured when the listener was made.
	 */
	String email;
	MyApplication appDelegate;
	SessionManagement session;
	int loader = R.drawable.user_pic_f;

	public CustomDrawerAdapterNav(Context context, int layoutResourceID,
			List<DrawerItemNav> listItems, UserProfile userProfile) {
		super(context, layoutResourceID, listItems);
		this.context = context;
		this.drawerItemList = listItems;
		this.layoutResID = layoutResourceID;
		this.userProfile = userProfile;
		constant = new Constants();
		// The cast requires the application object to be MyApplication; the session built from it
		// supplies the event name shown on the profile row.
		appDelegate = ((MyApplication) context.getApplicationContext());
		session = new SessionManagement(appDelegate);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		DrawerItemHolder drawerHolder;
		View view = convertView;

		// Inflation and the findViewById lookups run only for a new view; a recycled view brings
		// its holder back through the tag set below.
		if (view == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			drawerHolder = new DrawerItemHolder();

			view = inflater.inflate(layoutResID, parent, false);

			drawerHolder.profile_pic = (ImageView) view
					.findViewById(R.id.selected_image);
			drawerHolder.name = (TextView) view
					.findViewById(R.id.name_drawer_layout);
			drawerHolder.designation = (TextView) view
					.findViewById(R.id.desig_drawer_layout);
			drawerHolder.company = (TextView) view
					.findViewById(R.id.company_drawer_layout);
			drawerHolder.EventName = (TextView) view
					.findViewById(R.id.EventName);
			drawerHolder.edit = (ImageView) view
					.findViewById(R.id.edit_drawer_layout);

			drawerHolder.icon = (ImageView) view
					.findViewById(R.id.drawer_icon);
			drawerHolder.title = (TextView) view
					.findViewById(R.id.drawer_itemName);
			drawerHolder.text_count = (TextView) view
					.findViewById(R.id.text_count);
			// The count text is hidden only when the view is first created, and no later line in
			// this adapter shows it again.
			drawerHolder.text_count.setVisibility(View.INVISIBLE);
			drawerHolder.profileLayout = (LinearLayout) view
					.findViewById(R.id.profile_Layout);
			drawerHolder.itemLayout = (LinearLayout) view
					.findViewById(R.id.itemLayout);
			drawerHolder.view_drawer = view
					.findViewById(R.id.view_drawer);
			view.setTag(drawerHolder);

		} else {
			drawerHolder = (DrawerItemHolder) view.getTag();

		}

		DrawerItemNav dItem = this.drawerItemList
				.get(position);

		// Each branch sets the visibility of both sub-layouts, because a recycled view may last
		// have shown the other row kind.
		if (dItem.isProfile()) {
			drawerHolder.profileLayout.setVisibility(View.VISIBLE);
			drawerHolder.itemLayout.setVisibility(View.GONE);
			// The font is loaded from assets on every bind of a profile row.
			Typeface typeFace = Typeface.createFromAsset(context.getAssets(),
					"fonts/FuturaStd-Medium.ttf");
			drawerHolder.name
					.setText(userProfile.getFirst_name() + " " + userProfile.getLast_name());
			drawerHolder.name.setTypeface(typeFace);
			String desi = userProfile.getDesignation();
			String comp = userProfile.getCompany_name();
			email = userProfile.getEmail();
			// the guest account cannot edit its profile
			if (email.equalsIgnoreCase("guest@guest.example")) {
				drawerHolder.edit.setVisibility(View.INVISIBLE);
			} else {
				drawerHolder.edit.setVisibility(View.VISIBLE);
			}
			// A designation equal to the text "null" in any letter case is shown as empty. Setting
			// "" in the else branch also clears text left over from a recycled row.
			if (!desi.equalsIgnoreCase("null")) {
				drawerHolder.designation.setText(userProfile.getDesignation());
				drawerHolder.designation.setTypeface(typeFace);

			} else {
				drawerHolder.designation.setText("");
			}

			if (!comp.equalsIgnoreCase("null")) {
				drawerHolder.company.setText(userProfile.getCompany_name());
			}else {

				drawerHolder.company.setText("");
			}
			 drawerHolder.company.setTypeface(typeFace);
			
			
			drawerHolder.EventName.setTypeface(typeFace);

			drawerHolder.EventName.setText(session.getEventName());
			
			// The photo URL joins the web-service base, the attendee image path and the profile's
			// photo name. The placeholder shows until the load finishes, and the result is cropped
			// to a circle.
			Picasso.with(context).load(constant.WEBSERVICE_URL + constant.ATTENDEE_IMAGE_URL + userProfile.getPhoto()).placeholder(R.drawable.user_pic_f).transform(new CirclePicassoTransform()).into(drawerHolder.profile_pic);
			// A new listener replaces the old one on every bind of the profile row. The guest
			// check runs at click time, so a guest tap does nothing.
			drawerHolder.profileLayout
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							if (!email.equalsIgnoreCase("guest@guest.example")) {

								Intent edit_profile = new Intent(context,
										EditProfileActivity.class);
								edit_profile.putExtra("EditLoginFlag",
										"EditLoginMain");
								context.startActivity(edit_profile);
								((Activity) context).overridePendingTransition(
										R.anim.slide_in,
										R.anim.slide_out);
							}

						}
					});

		} else {

			drawerHolder.profileLayout.setVisibility(View.GONE);
			drawerHolder.itemLayout.setVisibility(View.VISIBLE);
			// getImgResID must name an existing drawable, or getDrawable throws
			// Resources.NotFoundException.
			drawerHolder.icon.setImageDrawable(view.getResources().getDrawable(
					dItem.getImgResID()));
			drawerHolder.title.setText(dItem.getItemName());
			Typeface typeFace = Typeface.createFromAsset(context.getAssets(),
					"fonts/FuturaStd-Medium.ttf");
			drawerHolder.title.setTypeface(typeFace);
			drawerHolder.text_count.setTypeface(typeFace);
			
			// Only the row at position 7 gets the fixed opaque colour 0xff1c1c1c. The else branch
			// restores the divider resource, because a recycled view keeps whatever background it
			// was last given.
			if (position==7) {
				drawerHolder.view_drawer.setBackgroundColor(0xff1c1c1c);				
			} else {
				drawerHolder.view_drawer.setBackgroundResource(R.color.divider);
			}
			Log.d("Getview", "Passed5");
		}

		return view;
	}

	private static class DrawerItemHolder {
		ImageView icon;
		TextView title, text_count, name, designation, company, EventName;
		LinearLayout profileLayout, itemLayout;
		ImageView profile_pic, edit;
		View view_drawer;
	}
}
