/*
 * Binds a list of wall posts to list rows, drawing each row's sender, date, text or image, like
 * and comment counts, and wiring taps to other screens or to server calls. getView reuses rows
 * through a ViewHolder; only the first row can show the posting bar, and a flag read from the
 * session at construction decides whether posting, liking and commenting go ahead or only show a
 * toast. Like and delete taps store the chosen post's ids in shared fields, then start an
 * AsyncTask that posts to the server; a like is always followed by a fresh fetch of the wall.
 * After a delete or a fetch, the parsed result replaces the local wall table and the adapter's
 * list, and the list is redrawn.
 */
package com.welvonex.siemens.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.welvonex.siemens.AttendeeDetailActivity;
import com.welvonex.siemens.CommentDetailActivity;
import com.welvonex.siemens.GalleryDetailActivity;
import com.welvonex.siemens.LikeActivity;
import com.welvonex.siemens.MainActivity;
import com.welvonex.siemens.Notification_CommentDetailActivity;
import com.welvonex.siemens.PostActivity;
import com.welvonex.siemens.R;
import com.welvonex.siemens.ScaledImageView;
import com.welvonex.siemens.SpeakerDetailNew_Activity;
import com.welvonex.siemens.data.UserProfile;
import com.welvonex.siemens.data.WallNotifications;
import com.welvonex.siemens.database.DBHelper;
import com.welvonex.siemens.global.MyApplication;
import com.welvonex.siemens.image.CirclePicassoTransform;
import com.welvonex.siemens.network.ServiceHandler;
import com.welvonex.siemens.parsers.WallNotificationsParser;
import com.welvonex.siemens.utility.Constants;
import com.welvonex.siemens.utility.SessionManagement;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state lives in fields shared by getView, the click listeners and the inner tasks: a
 * listener writes ids such as noty_id or positionComment, and the task it starts reads them later
 * on a background thread.
 */
public class WallNotificationListAdapter extends BaseAdapter {

	// Variable Declaration
	private Activity activity;
	private LayoutInflater inflater;
	/**
	 * Backing list for every row. It starts as the caller's list and is pointed at a newly parsed
	 * list after a delete or refetch.
	 */
	List<WallNotifications> wallNotificationList;
	private WallNotificationsParser wallNotificationParser;
	MyApplication appDelegate;
	ArrayList<WallNotifications> wallNotificationListData;
	private List<WallNotifications> wallNotificationDBList;
	private ListView wallNotificationListView;
	private String accessToken;
	private String attendeeId;
	private DBHelper welvonexDB;
	/**
	 * Readable database handle opened once in the constructor and passed to every insert of wall
	 * data in the task callbacks.
	 */
	private SQLiteDatabase db;
	private Constants constant;
	SessionManagement session;
	ProgressDialog pDialog;
	Date date;
	String eventId;
	private WallNotificationListAdapter WallNotificationAdapter;
	String apiAccessToken;
	UserProfile userData;
	MixpanelAPI mixpanel;

	private static final int ACTION_REQUEST_CAMERA = 1;
	private static final int ACTION_REQUEST_GALLERY = 2;

	/**
	 * userType and noty_id are set by a click handler just before a task starts; the tasks take no
	 * parameters and read them from here instead.
	 */
	String userType, noty_id, notificationId;

	int loader = R.drawable.ic_launcher;

	String postMsg = "";
	String likeUpdateUrl = "";
	String postUrl = "";
	String notifiUrl = "";
	String notifiDeleteUrl = "";
	String wallImageName = "";
	String picturePath;
	int positionComment = 0;

	
	/**
	 * "1" enables posting, liking and commenting. Any other value leads to toasts, and "0" also
	 * hides the like and comment controls when a row is inflated.
	 */
	private String topMgmtFlag = "0";

	private static int RESULT_LOAD_IMAGE = 1;

	private String EventName = "";

	/**
	 * apiAccessToken is not stored; the token actually sent comes from the session. Every URL is
	 * built once here from the constants, so later calls reuse these strings.
	 */
	public WallNotificationListAdapter(MyApplication appDelegate, Activity activity, List<WallNotifications> wallNotificationList, String apiAccessToken
			) {
		
		this.activity = activity;
		this.wallNotificationList = wallNotificationList;
		this.appDelegate = appDelegate;
		// The attendee id taken from the application is only a first value; it is overwritten by
		// the stored profile's id a few lines below.
		attendeeId = appDelegate.getAttendeeId();
		session = new SessionManagement(appDelegate);
		accessToken = session.getAccessToken();
		eventId = session.getEventId();
		EventName = session.getEventName();
		
		welvonexDB = DBHelper.getInstance(activity);
		if (welvonexDB != null) {
			db = welvonexDB.getReadableDatabase();

		}
		userData = welvonexDB.getUserProfile();
		// This id is compared with each post's object_id in getView to decide whether the delete
		// button is shown.
		attendeeId = userData.getAttendee_id();
		// The skip flag becomes topMgmtFlag and stays fixed for the adapter's lifetime, so rows
		// inflated early and late are set up alike.
		topMgmtFlag = session.getSkipFlag();
	

		constant = new Constants();
		
		String projectToken = Constants.PROJECT_TOKEN;
		mixpanel = MixpanelAPI.getInstance(appDelegate, projectToken);
		
		// Each endpoint is base URL, then folder, then endpoint path, joined with no separator
		// added in between.
		likeUpdateUrl = constant.WEBSERVICE_URL + constant.WEBSERVICE_FOLDER
				+ constant.LIKE_URL;
		notifiDeleteUrl = constant.WEBSERVICE_URL + constant.WEBSERVICE_FOLDER
				+ constant.POST_DELETE_URL;
		notifiUrl = constant.WEBSERVICE_URL + constant.WEBSERVICE_FOLDER
				+ constant.INDEPENDENT_WALL_NOTIFICATION_URL;
	}

	@Override
	public int getCount() {
		// Counts whatever list the field points to at the moment, so after a task swaps the list
		// and calls notifyDataSetChanged the row count follows the new data.
		return wallNotificationList.size();
	}

	@Override
	public Object getItem(int location) {
		return wallNotificationList.get(location);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across refreshes that reorder or
		// remove posts.
		return position;
	}

	// Returns the wall notification at the given position
	public WallNotifications getWallNotificationFromList(int position) {
		return wallNotificationList.get(position);
	}

	/**
	 * Caches a row's child views so a recycled row skips the findViewById lookups; image_url holds
	 * the avatar URL last loaded into the row.
	 */
	static class ViewHolder {
		TextView wall_notification_sender_desig;
		TextView wall_notification_sender_company;
		TextView wall_notification_date;
		TextView wallNotificationSenderName;
		ImageView wall_thumbnail;

		ScaledImageView post_thumbnail;
		TextView like_count_text;
		TextView comment_count_text;
		TextView pull_to_refresh;
		EditText post_status;
		TextView wallNotificationText;

		Button post_submit_btn;
		Button select_img_btn;
		ImageView post_delete_btn;

		String image_url;
		String image_post_url = "";
		Button like_btn;
		Button comment_btn;// for wall screen
		RelativeLayout post_layout;
		LinearLayout post_inner_layout, main_wall_layout;
		ImageView userImage;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;

		// The inflater is fetched again on every call and kept in the field.
		inflater = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		// Setup in this branch (finding views, fonts, hiding controls, the current user's avatar)
		// runs once per row object and survives recycling, because recycled rows take the else
		// branch.
		if (convertView == null) {

			convertView = inflater
					.inflate(R.layout.wall_list_row_for_image, null);

			holder = new ViewHolder();

			holder.pull_to_refresh = (TextView) convertView
					.findViewById(R.id.pulltorefresh);
			holder.post_layout = (RelativeLayout) convertView
					.findViewById(R.id.post_layout);
			holder.main_wall_layout = (LinearLayout) convertView
					.findViewById(R.id.main_wall_layout);
			holder.post_status = (EditText) convertView
					.findViewById(R.id.post_status);
			holder.post_submit_btn = (Button) convertView
					.findViewById(R.id.post_submit_btn);
			
			holder.post_delete_btn = (ImageView) convertView
					.findViewById(R.id.post_delete_btn);

			holder.select_img_btn = (Button) convertView
					.findViewById(R.id.select_img_btn);
			holder.select_img_btn = (Button) convertView
					.findViewById(R.id.select_img_btn);

			holder.wall_thumbnail = (ImageView) convertView
					.findViewById(R.id.wall_sender_thumbnail);
			holder.wallNotificationSenderName = (TextView) convertView
					.findViewById(R.id.wall_notification_sender_name);
			holder.wall_notification_date = (TextView) convertView
					.findViewById(R.id.wall_notification_date);
			holder.wall_notification_sender_desig = (TextView) convertView
					.findViewById(R.id.wall_notification_sender_desig);
			holder.wall_notification_sender_company = (TextView) convertView
					.findViewById(R.id.wall_notification_sender_company);
			holder.wallNotificationText = (TextView) convertView
					.findViewById(R.id.wall_notification_text);

			holder.post_thumbnail = (ScaledImageView) convertView
					.findViewById(R.id.post_thumbnail);
			holder.like_count_text = (TextView) convertView
					.findViewById(R.id.like_count_text);
			holder.comment_count_text = (TextView) convertView
					.findViewById(R.id.comment_count_text);
			holder.post_inner_layout = (LinearLayout) convertView
					.findViewById(R.id.post_inner_layout);
			holder.like_btn = (Button) convertView.findViewById(R.id.like_btn);
			holder.comment_btn = (Button) convertView
					.findViewById(R.id.comment_btn);
			holder.userImage = (ImageView) convertView
					.findViewById(R.id.imgProfile);

			// Hiding the controls only at inflation is enough because topMgmtFlag never changes
			// after construction.
			if (topMgmtFlag.equalsIgnoreCase("0")) {
				holder.like_count_text.setVisibility(View.GONE);
				holder.comment_count_text.setVisibility(View.GONE);
				holder.like_btn.setVisibility(View.GONE);
				holder.comment_btn.setVisibility(View.GONE);
			}

			// The font is loaded from the assets once per newly inflated row, not once per bind.
			Typeface typeFace = Typeface.createFromAsset(
					activity.getAssets(), "fonts/FuturaStd-Medium.ttf");

			holder.wall_notification_date.setTypeface(typeFace);
			holder.post_status.setTypeface(typeFace);
			holder.wallNotificationSenderName.setTypeface(typeFace);
			holder.wall_notification_sender_desig.setTypeface(typeFace);
			holder.wall_notification_sender_company.setTypeface(typeFace);
			holder.wallNotificationText.setTypeface(typeFace);

			holder.like_count_text.setTypeface(typeFace);
			holder.comment_count_text.setTypeface(typeFace);
			holder.pull_to_refresh.setTypeface(typeFace);
			
			// The posting bar shows the signed-in user's photo, cropped to a circle, with a
			// placeholder until it loads.
			Picasso.with(activity)
			.load(constant.WEBSERVICE_URL + constant.ATTENDEE_IMAGE_URL
					+ userData.getPhoto())
			.placeholder(R.drawable.user_pic_f)
			.transform(new CirclePicassoTransform())
			.into(holder.userImage);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only row 0 may show the posting bar; the else branch hides it again, which a recycled
		// row that was once row 0 needs.
		if (position == 0) {

			if (topMgmtFlag.equalsIgnoreCase("1")) {
				holder.post_layout.setVisibility(View.VISIBLE);
			} else {
				holder.post_layout.setVisibility(View.GONE);
			}
			
			// Tapping the status field and tapping submit do the same thing: open the post screen
			// in "status" mode, which is where text is actually written.
			holder.post_status.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (topMgmtFlag.equalsIgnoreCase("1")) {
						Intent postIntent = new Intent(activity,
								PostActivity.class);
						postIntent.putExtra("actionFlag", "status");
						activity.startActivity(postIntent);
					} else {
						Toast.makeText(activity, "Only for Top Management",
								Toast.LENGTH_SHORT).show();
					}
				}
			});
				
			holder.post_submit_btn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (topMgmtFlag.equalsIgnoreCase("1")) {
								Intent postIntent = new Intent(activity,
										PostActivity.class);
								postIntent.putExtra("actionFlag", "status");
								activity.startActivity(postIntent);
							} else {
								Toast.makeText(activity,
										"Only for Top Management",
										Toast.LENGTH_SHORT).show();
							}
						}
					});

			// The image button opens the same post screen, but in "image" mode.
			holder.select_img_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (topMgmtFlag.equalsIgnoreCase("1")) {
						Intent postIntent = new Intent(activity,
								PostActivity.class);
						postIntent.putExtra("actionFlag", "image");
						activity.startActivity(postIntent);
					} else {
						Toast.makeText(activity, "Only for Top Mangement",
								Toast.LENGTH_SHORT).show();
					}
				}
			});

		} else {
			holder.post_layout.setVisibility(View.GONE);
		}

		// Getting Data for Each Position
		final WallNotifications wallNotifications = wallNotificationList
				.get(position);

		// Overwritten on every bind, so it holds the content of the row bound last, not of any
		// chosen row.
		wallImageName = wallNotifications.getNotification_content();
		
		// Only the author of a post sees its delete button; INVISIBLE rather than GONE keeps the
		// row layout the same width for everyone.
		if(wallNotifications.getObject_id().equalsIgnoreCase(attendeeId)){
			holder.post_delete_btn.setVisibility(View.VISIBLE);
		}else{
			holder.post_delete_btn.setVisibility(View.INVISIBLE);
		}

		// On every bind, every post's like total is parsed and handed to the application object.
		// For totals "3", "0", "12" the list is [3, 0, 12]; a total that isn't a plain integer
		// makes parseInt throw NumberFormatException.
		ArrayList<Integer> tempLikeList = new ArrayList<Integer>();
		
		for(int i =0; i < wallNotificationList.size(); i++){
			tempLikeList.add(Integer.parseInt(wallNotificationList.get(i)
					.getTotalLikes()));
		}
		
		appDelegate.setLikeList(tempLikeList);

		holder.like_count_text.setText(wallNotifications.getTotalLikes()
				+ " Likes");
		holder.comment_count_text.setText(wallNotifications.getTotalComment()
				+ " Comments");

		// A like value of "0" means the user has not liked the post; any other value draws the
		// liked icon.
		if (wallNotifications.getLike().equalsIgnoreCase("0")) {
			holder.like_btn.setBackgroundResource(R.drawable.like);
		} else {
			holder.like_btn.setBackgroundResource(R.drawable.liked);
		}
		
		// Each tap sends an analytics event with the user fields held statically by MainActivity,
		// even when the action is then refused by the flag.
		holder.like_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				try {
					JSONObject props = new JSONObject();
					props.put("Name", MainActivity.sname);
					props.put("Designation", MainActivity.sdesig);
					props.put("Email", MainActivity.semail);
					props.put("City", MainActivity.scity);
					mixpanel.track("Like Button Clicked", props);

				} catch (JSONException e) {
					Log.e("MYAPP", "Unable to add properties to JSONObject", e);
				}
				
				if (topMgmtFlag.equalsIgnoreCase("1")) {
					// The icon and count flip at once for feedback, while the stored item stays
					// unchanged; the true state comes from the refetch that follows the server
					// call. With a total of "5": not liked shows "6 Likes", liked shows "4 Likes".
					if (wallNotificationList.get(position).getLike()
							.equalsIgnoreCase("0")) {
						holder.like_btn.setBackgroundResource(R.drawable.liked);
						int likeCount = Integer.parseInt(wallNotificationList
								.get(position).getTotalLikes());
						++likeCount;
						holder.like_count_text
								.setText(likeCount + " Likes");

					} else {
						holder.like_btn.setBackgroundResource(R.drawable.like);
						int likeCount = Integer.parseInt(wallNotificationList
								.get(position).getTotalLikes());

						// Keeps the shown count from going below zero, so a liked post with a
						// total of "0" still shows "0 Likes".
						if (likeCount > 0) {
							--likeCount;
						} else {
							likeCount = 0;
						}
						holder.like_count_text
								.setText(likeCount + " Likes");
					}
					int currentLikes = Integer.parseInt(wallNotificationList
							.get(position).getTotalLikes());
					int i = currentLikes + 1;

					// These must be stored before execute(), since doInBackground reads them from
					// the fields.
					userType = wallNotificationList.get(position).getType_of_user();
					noty_id = wallNotificationList.get(position)
							.getNotification_id();

					new updateLike().execute();

				} else {
					Toast.makeText(activity,
							"Only for Top Management",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Tapping the comment count opens the comment detail screen for notifications, keyed by
		// post id and post type.
		holder.comment_count_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					JSONObject props = new JSONObject();
					props.put("Name", MainActivity.sname);
					props.put("Designation", MainActivity.sdesig);
					props.put("Email", MainActivity.semail);
					props.put("City", MainActivity.scity);
					mixpanel.track("Comment Button Clicked", props);

				} catch (JSONException e) {
					Log.e("MYAPP", "Unable to add properties to JSONObject", e);
				}
				
				
				if (topMgmtFlag.equalsIgnoreCase("1")) {
					// positionComment and notificationId are fields, so they keep the last tapped
					// row's values after the screen opens.
					positionComment = position;
					WallNotifications specificWallData = wallNotificationList
							.get(positionComment);
					notificationId = specificWallData.getNotification_id();

					Intent msgDetail = new Intent(activity,
							Notification_CommentDetailActivity.class);
					msgDetail.putExtra("Noty_post_id",
							specificWallData.getNotification_id());
					msgDetail.putExtra("NotificationType",
							specificWallData.getNotification_type());
					 activity.startActivity(msgDetail);

				} else {
					Toast.makeText(activity,
							"Only for Top Management",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Only a bare event name is tracked here. The likers screen gets the position as a string,
		// the post id, the event id and the whole post object.
		holder.like_count_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				mixpanel.track("Like Count");
				if (topMgmtFlag.equalsIgnoreCase("1")) {
				positionComment = position;
				WallNotifications specificWallData = wallNotificationList
						.get(positionComment);

				notificationId = specificWallData.getNotification_id();
				
				Intent commentIntent = new Intent(activity,LikeActivity.class);

				commentIntent.putExtra("positionComment",positionComment + "");
				commentIntent.putExtra("notificationId", notificationId);
				commentIntent.putExtra("eventId", eventId);
				commentIntent.putExtra("SpecificWallData", specificWallData);
				activity.startActivity(commentIntent);
				}else{
					Toast.makeText(activity, "Only for Top Management", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Deletion asks first; the post id is read from the list at confirm time, then the delete
		// task runs. Choosing no does nothing.
		holder.post_delete_btn.setOnClickListener(new OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {

				
				new AlertDialog.Builder(activity)
			    .setTitle("Delete Post")
			    .setMessage("Are you sure you want to delete this post?")
			    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) {
			        	noty_id = wallNotificationList
								.get(position).getNotification_id();
						new DeleteWallPostNotification()
								.execute();
			        }
			     })
			    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) {
			            // do nothing
			        }
			     })
			    .setIcon(android.R.drawable.ic_dialog_alert)
			     .show();
				
				
			}
			
		});
		

		// Opens the comment screen with the same extras as the likers screen: position as a
		// string, post id, event id and the post.
		holder.comment_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					JSONObject props = new JSONObject();
					props.put("Name", MainActivity.sname);
					props.put("Designation", MainActivity.sdesig);
					props.put("Email", MainActivity.semail);
					props.put("City", MainActivity.scity);
					mixpanel.track("Comment Button Clicked", props);

				} catch (JSONException e) {
					Log.e("MYAPP", "Unable to add properties to JSONObject", e);
				}
				
				if (topMgmtFlag.equalsIgnoreCase("1")) {
					positionComment = position;
					WallNotifications specificWallData = wallNotificationList
							.get(positionComment);

					notificationId = specificWallData.getNotification_id();

					Intent commentIntent = new Intent(activity,
							CommentDetailActivity.class);

					commentIntent.putExtra("positionComment",
							positionComment + "");
					commentIntent
							.putExtra("notificationId", notificationId);
					commentIntent.putExtra("eventId", eventId);
					commentIntent.putExtra("SpecificWallData",
							specificWallData);
					activity.startActivity(commentIntent);

				} else {
					Toast.makeText(activity,
							"Only for Top Management",
							Toast.LENGTH_SHORT).show();

				}
			}
		});

		// Opens the full-size image by its content name in "wall" mode. The listener is attached
		// to every row, but status rows hide the thumbnail, so only image posts can be tapped.
		holder.post_thumbnail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				positionComment = position;
				WallNotifications specificWallData = wallNotificationList
						.get(positionComment);

				String imageURLName = specificWallData.getNotification_content();

				// Intent to Intract activities..
				Intent galleryDetail = new Intent(activity,
						GalleryDetailActivity.class);

				galleryDetail.putExtra("specificImageName", imageURLName);
				galleryDetail.putExtra("specificImageTitle", "Image");
				galleryDetail.putExtra("Checkflag", "wall");

				activity.startActivity(galleryDetail);
			}
		});

		// The poster's type picks the profile screen: "A" opens an attendee profile, "S" a speaker
		// profile, and any other type does nothing.
		holder.wallNotificationSenderName
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						WallNotifications wall_Notifications = getWallNotificationFromList(position);

						if (wall_Notifications.getType_of_user()
								.equalsIgnoreCase("A")) {

							Intent attendeeDetail = new Intent(activity,
									AttendeeDetailActivity.class);

							attendeeDetail.putExtra("fromActivity", "WallList");
							attendeeDetail.putExtra(
									"SpecificWallAttendee",
									wall_Notifications);
							attendeeDetail.putExtra("whoCame",
									"object");

							activity.startActivity(attendeeDetail);

						} else if (wall_Notifications.getType_of_user()
								.equalsIgnoreCase("S")) {
							Intent attendeeDetail = new Intent(activity,
									SpeakerDetailNew_Activity.class);

							attendeeDetail.putExtra("fromActivity", "WallList");
							attendeeDetail.putExtra(
											"SpecificWallAttendee", wall_Notifications);
							attendeeDetail.putExtra("whoCame",
									"object");

							activity.startActivity(attendeeDetail);
						}
					}
				});

		// Each row's avatar is the poster's photo name appended to the attendee image path, loaded
		// as a circle.
		holder.image_url = constant.WEBSERVICE_URL
				+ constant.ATTENDEE_IMAGE_URL + wallNotifications.getPhoto();

		Picasso.with(activity).load(holder.image_url)
		.placeholder(R.drawable.user_pic_f)
		.transform(new CirclePicassoTransform())
		.into(holder.wall_thumbnail);

		String senderFullName = wallNotifications.getAttendee_name();
		String senderDesignation = wallNotifications.getDesignation();
		String senderCompanyName = wallNotifications.getCompany_name();
		String postedDate = wallNotifications.getNotification_date();

		// setting the data in respective fields
		holder.wallNotificationSenderName.setText(senderFullName);
		holder.wall_notification_sender_desig.setText(senderDesignation);
		holder.wall_notification_sender_company.setText(senderCompanyName);

		// Input must match "yyyy-MM-dd HH:mm:ss". It is shown as day, short month name and time,
		// with two spaces before the hour; any other form is shown as it came.
		SimpleDateFormat f1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		// A parse failure is logged and sets the shared date field to null; because it is a field,
		// it is reset for every row rather than kept from the previous one.
		try {
			date = f1.parse(postedDate);

		} catch (ParseException e) {
			e.printStackTrace();
			date = null;
		}
		long millisecondsStart = date == null ? 0 : date.getTime();

		SimpleDateFormat formatter = new SimpleDateFormat("dd MMM  HH:mm");
		String finalStartTime = date == null ? postedDate : formatter.format(new Date(millisecondsStart));

		holder.wall_notification_date.setText(finalStartTime);

		// Image posts show the thumbnail and use the image status as a caption, hidden when it is
		// null. Status posts hide the thumbnail and show the content text.
		if (wallNotifications.getNotification_type().equalsIgnoreCase("image")) {
			holder.post_thumbnail.setVisibility(View.VISIBLE);
			
			String notificationImageStatus = wallNotifications
					.getImage_status();

			holder.wallNotificationText
					.setText(notificationImageStatus);

			if (notificationImageStatus != null) {
				holder.wallNotificationText.setVisibility(View.VISIBLE);
			} else {
				holder.wallNotificationText.setVisibility(View.GONE);

			}

			// Setting ImageView
			Glide.with(activity)
					.load(constant.WEBSERVICE_URL
							+ constant.STATUS_IMAGE_URL
							+ wallNotifications
									.getNotification_content())
					.into(holder.post_thumbnail);

		} else if (wallNotifications.getNotification_type().equalsIgnoreCase(
				"status")) {
			holder.post_thumbnail.setVisibility(View.GONE);

			String notificationContent = wallNotifications
					.getNotification_content();

			holder.wallNotificationText.setText(notificationContent);

		}

		return convertView;
	}

	// Get Display Time
	public static String getDisplayableTime(long delta) {
		Long mDate = System.currentTimeMillis();
		String s = null;
		if (mDate > delta) {
			long seconds = (mDate - delta) / 1000;
			long minutes = seconds / 60;
			long hours = minutes / 60;
			long days = hours / 24;
			// Months divide by 31 and years by 365, while the bucket limits above use 30-day
			// months. So the value shown can lag the bucket: at 200 days it gives "6 months ago".
			long months = days / 31;
			long years = days / 365;
			if (seconds < 0) {
				s = "not yet";
			} else if (seconds < 60) {
				s = seconds == 1 ? "one second ago" : seconds + " seconds ago";
			} else if (seconds < 120) {
				s = "a minute ago";
			} else if (seconds < 2700) // 45 * 60
			{
				s = minutes + " minutes ago";
			} else if (seconds < 5400) // 90 * 60
			{
				s = "an hour ago";
			} else if (seconds < 86400) // 24 * 60 * 60
			{
				s = hours + " hours ago";
			} else if (seconds < 172800) // 48 * 60 * 60
			{
				s = "yesterday";
			} else if (seconds < 2592000) // 30 * 24 * 60 * 60
			{
				s = days + " days ago";
			} else if (seconds < 31104000) // 12 * 30 * 24 * 60 * 60
			{
				s = months <= 1 ? "one month ago" : months + " months ago";
			} else {
				s = years <= 1 ? "one year ago" : years + " years ago";
			}
		}
		return s;
	}

	/**
	 * Sends a like toggle for the post in noty_id and stores the reply's status and message in
	 * error and message. It then always refetches the wall, whatever the reply was.
	 */
	private class updateLike extends AsyncTask<Void, Void, Void> {

		String error = "", message = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Progress dialog is prepared but not shown
			pDialog = new ProgressDialog(activity);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();

			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("api_access_token",
					accessToken));
			nameValuePair.add(new BasicNameValuePair("user_type", userType));
			nameValuePair.add(new BasicNameValuePair("noty_id", noty_id));
			nameValuePair.add(new BasicNameValuePair("event_id", eventId));

			// Making a request to url and getting response
			String jsonStr = sh.makeServiceCall(likeUpdateUrl,
					ServiceHandler.POST, nameValuePair);

			Log.d("Response: ", "> " + jsonStr);

			// A null reply leaves error and message empty. A reply lacking those keys is only
			// logged.
			if (jsonStr != null) {
				try {
					JSONObject jsonResult = new JSONObject(jsonStr);

					error = jsonResult.getString("status");
					message = jsonResult.getString("message");

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// The refetch redraws the list with server counts, replacing the optimistic count set
			// in the click handler.
			new FetchWallNotification().execute();

		}
	}

	/**
	 * Deletes the post in noty_id behind a non-cancelable dialog. The reply body is parsed as a
	 * wall list, and that list becomes the new content once the task ends.
	 */
	private class DeleteWallPostNotification extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Showing progress dialog
			pDialog = new ProgressDialog(activity);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected Void doInBackground(Void... arg0) {

			// The second call replaces the first, so the thread runs at
			// THREAD_PRIORITY_MORE_FAVORABLE.
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

			android.os.Process
					.setThreadPriority(android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);

			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();

			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("api_access_token",
					accessToken));
			nameValuePair.add(new BasicNameValuePair("noty_id", noty_id));
			nameValuePair.add(new BasicNameValuePair("event_id", eventId));

			// Making a request to url and getting response
			String jsonStr = sh.makeServiceCall(notifiDeleteUrl,
					ServiceHandler.POST, nameValuePair);

			Log.d("Response: ", "> " + jsonStr);

			wallNotificationParser = new WallNotificationsParser();

			wallNotificationListData = wallNotificationParser
					.wallNotification_Parser(jsonStr);

			return null;
		}

		/**
		 * Runs on the UI thread. The local table is emptied and refilled from the parsed list, so
		 * the stored wall matches this reply.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Dismissing the progress dialog
			if (pDialog != null) {
				pDialog.dismiss();
				pDialog = null;
			}

			welvonexDB.clearWallNotifcationTable();
			welvonexDB.insertWallNotificationData(
					wallNotificationListData, db);
			wallNotificationDBList = welvonexDB.getWallNotifications();
			WallNotificationAdapter = new WallNotificationListAdapter(appDelegate, activity,
					wallNotificationDBList, accessToken);

			// clear() empties the list object handed in by the caller before the field is pointed
			// at the parsed list, so any other holder of the old list also sees it empty.
			wallNotificationList.clear();
			wallNotificationList = wallNotificationListData;
			// onPostExecute already runs on the UI thread, so runOnUiThread runs the redraw at
			// once.
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {

					notifyDataSetChanged();
				}
			});
		}

	}

	/**
	 * Async task class to get json by making HTTP call
	 * */
	private class FetchWallNotification extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... arg0) {

			// As in the delete task, only the second priority call takes effect.
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

			android.os.Process
					.setThreadPriority(android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);

			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();

			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("api_access_token",
					accessToken));
			nameValuePair.add(new BasicNameValuePair("event_id", eventId));

			// Making a request to url and getting response
			String jsonStr = sh.makeServiceCall(notifiUrl,
					ServiceHandler.POST, nameValuePair);

			Log.d("Response: ", "> " + jsonStr);

			wallNotificationParser = new WallNotificationsParser();

			wallNotificationListData = wallNotificationParser
					.wallNotification_Parser(jsonStr);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Dismiss the progress dialog

			if (pDialog != null) {
				pDialog.dismiss();
				pDialog = null;
			}

			welvonexDB.clearWallNotifcationTable();
			welvonexDB.insertWallNotificationData(
					wallNotificationListData, db);
			wallNotificationDBList = welvonexDB.getWallNotifications();
			WallNotificationAdapter = new WallNotificationListAdapter(appDelegate, activity,
					wallNotificationDBList, accessToken);

			// Same swap as after a delete: the old list object is emptied, then the field points
			// at the parsed list before the redraw.
			wallNotificationList.clear();
			wallNotificationList = wallNotificationListData;
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {

					notifyDataSetChanged();
				}
			});

		}

	}

}
