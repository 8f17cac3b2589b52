/*
 * Keeps a local SQLite copy of the app's data in nine tables whose columns are all TEXT. Each kind
 * has a column-name array that drives three things: createTable builds the table from it,
 * insertRow pairs it with getter values by position, and the get method reads each column back by
 * name into a fresh data object. Reads go through rows, which orders by rowid, and inserts go
 * through writable, which reuses a caller's handle when it can write. Inserts only append, so
 * callers empty a table with its clear method before reloading it.
 */
package com.welvonex.siemens.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welvonex.siemens.data.Attendees;
import com.welvonex.siemens.data.EventList;
import com.welvonex.siemens.data.MenuList;
import com.welvonex.siemens.data.Speaker;
import com.welvonex.siemens.data.Survey;
import com.welvonex.siemens.data.UserNotifications;
import com.welvonex.siemens.data.UserProfile;
import com.welvonex.siemens.data.Video;
import com.welvonex.siemens.data.WallNotifications;

import java.util.ArrayList;

/**
 * Local copy of the server data: one table per kind, its columns named after the data class's
 * fields. Lists are read back in the order they were stored.
 */
public class DBHelper extends SQLiteOpenHelper {

	/**
	 * SQLiteOpenHelper runs onCreate only when the file does not exist yet, so on a device that
	 * already has the file, a changed column array takes effect only after DATABASE_VERSION rises
	 * and onUpgrade rebuilds the tables.
	 */
	private static final String DATABASE_NAME = "welvonex.db";
	private static final int DATABASE_VERSION = 1;

	private static final String TABLE_USER_PROFILE = "user_profile";
	private static final String TABLE_EVENT_LIST = "event_list";
	private static final String TABLE_MENU = "menu_list";
	private static final String TABLE_USER_NOTIFICATION = "user_notifications";
	private static final String TABLE_SURVEY = "surveys";
	private static final String TABLE_VIDEO = "videos";
	private static final String TABLE_ATTENDEE = "attendees";
	private static final String TABLE_SPEAKER = "speakers";
	private static final String TABLE_WALL_NOTIFICATION = "wall_notifications";

	/**
	 * onUpgrade drops, and clearAllTables empties, only the tables named in this array, so every
	 * table must be listed here.
	 */
	private static final String[] ALL_TABLES = { TABLE_USER_PROFILE, TABLE_EVENT_LIST,
			TABLE_MENU, TABLE_USER_NOTIFICATION, TABLE_SURVEY, TABLE_VIDEO, TABLE_ATTENDEE,
			TABLE_SPEAKER, TABLE_WALL_NOTIFICATION };

	/**
	 * Each array is both the table's schema and the positional order for insertRow. The matching
	 * insert method passes getters in this exact order, and the get method reads columns by these
	 * names, so all three must change together.
	 */
	private static final String[] USER_PROFILE_COLUMNS = { "attendee_id", "api_access_token",
			"first_name", "last_name", "email", "designation", "company_name", "city", "mobile",
			"description", "attendee_type", "photo", "room_detail", "room_mate_detail", "skip_flag" };
	private static final String[] EVENT_LIST_COLUMNS = { "event_id", "name", "logo",
			"event_start", "event_end", "location" };
	private static final String[] MENU_COLUMNS = { "id", "name", "url" };
	private static final String[] USER_NOTIFICATION_COLUMNS = { "notification_id",
			"notification_type", "notification_content", "notification_date",
			"notification_post_id", "organizer_name", "organizer_photo", "photo", "attendee_name",
			"designation", "object_type", "attendee_id" };
	private static final String[] SURVEY_COLUMNS = { "id", "name", "survey_url" };
	private static final String[] VIDEO_COLUMNS = { "id", "name", "video_url" };
	/**
	 * Attendee columns carry an attendee_ prefix for designation, company, city and description,
	 * while the speaker table uses the bare names, matching each class's own getters.
	 */
	private static final String[] ATTENDEE_COLUMNS = { "attendee_id", "first_name", "last_name",
			"attendee_image", "attendee_designation", "attendee_company", "attendee_city",
			"attendee_description", "attendee_type" };
	private static final String[] SPEAKER_COLUMNS = { "attendee_id", "first_name", "last_name",
			"attendee_image", "designation", "company_name", "city", "description",
			"attendee_type" };
	private static final String[] WALL_NOTIFICATION_COLUMNS = { "notification_id",
			"notification_type", "notification_content", "notification_date", "image_status",
			"object_id", "object_type", "subject_id", "subject_type", "type_of_user",
			"totalLikes", "totalComment", "like", "photo", "attendee_name", "first_name",
			"last_name", "designation", "company_name", "description", "receiver_first_name",
			"receiver_last_name", "receiver_designation", "receiver_company_name" };

	/**
	 * The shared instance handed out by getInstance; the public constructor still lets callers
	 * make separate helpers over the same file.
	 */
	private static DBHelper instance;

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Synchronized so two threads asking at once get the same helper. The application context is
	 * stored rather than the caller's, so the shared instance does not keep alive whichever
	 * activity asked first.
	 */
	public static synchronized DBHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DBHelper(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Creates all nine tables from their column arrays. A table added to ALL_TABLES also needs a
	 * line here, or clearing it will fail because the table was never created.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db, TABLE_USER_PROFILE, USER_PROFILE_COLUMNS);
		createTable(db, TABLE_EVENT_LIST, EVENT_LIST_COLUMNS);
		createTable(db, TABLE_MENU, MENU_COLUMNS);
		createTable(db, TABLE_USER_NOTIFICATION, USER_NOTIFICATION_COLUMNS);
		createTable(db, TABLE_SURVEY, SURVEY_COLUMNS);
		createTable(db, TABLE_VIDEO, VIDEO_COLUMNS);
		createTable(db, TABLE_ATTENDEE, ATTENDEE_COLUMNS);
		createTable(db, TABLE_SPEAKER, SPEAKER_COLUMNS);
		createTable(db, TABLE_WALL_NOTIFICATION, WALL_NOTIFICATION_COLUMNS);
	}

	/**
	 * Drops every table and recreates it, so any version change discards all stored data,
	 * including the signed-in profile; oldVersion and newVersion are not consulted.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// IF EXISTS keeps the drop from failing when a table is missing, for instance one added to
		// ALL_TABLES after the file was created.
		for (String table : ALL_TABLES) {
			db.execSQL("DROP TABLE IF EXISTS " + table);
		}
		onCreate(db);
	}

	// Column names are quoted because one of them ("like") is an SQL keyword.
	private static String quote(String column) {
		return "\"" + column + "\"";
	}

	/**
	 * For the menu table this builds CREATE TABLE menu_list ("id" TEXT, "name" TEXT, "url" TEXT);
	 * the first column gets no leading comma. No column is a key, so duplicate rows are allowed.
	 */
	private static void createTable(SQLiteDatabase db, String table, String[] columns) {
		StringBuilder sql = new StringBuilder("CREATE TABLE " + table + " (");
		for (int i = 0; i < columns.length; i++) {
			sql.append(i == 0 ? "" : ", ").append(quote(columns[i])).append(" TEXT");
		}
		db.execSQL(sql.append(")").toString());
	}

	/** The caller's handle when it can write, else this helper's own writable one. */
	private SQLiteDatabase writable(SQLiteDatabase db) {
		// A null, closed or read-only handle falls back to getWritableDatabase, so the insert
		// methods may be called with null.
		return db != null && db.isOpen() && !db.isReadOnly() ? db : getWritableDatabase();
	}

	/** Inserts one row; values are given in the order of columns. */
	private static void insertRow(SQLiteDatabase db, String table, String[] columns,
			String... values) {
		ContentValues row = new ContentValues();
		// values must hold at least as many entries as columns, or values[i] throws
		// ArrayIndexOutOfBoundsException; extra values are ignored. A null value is stored as SQL
		// NULL.
		for (int i = 0; i < columns.length; i++) {
			row.put(quote(columns[i]), values[i]);
		}
		db.insert(table, null, row);
	}

	/**
	 * SELECT * keeps the declared column order, and ORDER BY rowid returns rows in insertion
	 * order, since each new rowid normally exceeds those already in the table. The caller owns the
	 * returned cursor and must close it.
	 */
	private Cursor rows(String table) {
		return getReadableDatabase().rawQuery("SELECT * FROM " + table + " ORDER BY rowid", null);
	}

	/**
	 * Looks the column up by its unquoted name and throws IllegalArgumentException when the table
	 * lacks it; a SQL NULL comes back as null.
	 */
	private static String s(Cursor c, String column) {
		return c.getString(c.getColumnIndexOrThrow(column));
	}

	/**
	 * A null where clause removes every row but keeps the table and its columns.
	 */
	private void clear(String table) {
		getWritableDatabase().delete(table, null, null);
	}

	/**
	 * Empties all nine tables, the stored profile included, without dropping any.
	 */
	public void clearAllTables() {
		for (String table : ALL_TABLES) {
			clear(table);
		}
	}

	/** Empties everything that belongs to the current event; the user and the event list stay. */
	public void clearAllTablesSwitchEvent() {
		for (String table : ALL_TABLES) {
			if (!table.equals(TABLE_USER_PROFILE) && !table.equals(TABLE_EVENT_LIST)) {
				clear(table);
			}
		}
	}

	// User profile

	public void insertUserData(UserProfile p, SQLiteDatabase db) {
		// Appends a row without clearing, so calling this while a profile is stored leaves two
		// rows, and getUserProfile then returns the older one because it reads the first row by
		// rowid.
		insertRow(writable(db), TABLE_USER_PROFILE, USER_PROFILE_COLUMNS, p.getAttendee_id(),
				p.getApi_access_token(), p.getFirst_name(), p.getLast_name(), p.getEmail(),
				p.getDesignation(), p.getCompany_name(), p.getCity(), p.getMobile(),
				p.getDescription(), p.getAttendee_type(), p.getPhoto(), p.getRoom_detail(),
				p.getRoom_mate_detail(), p.getSkip_flag());
	}

	/** Replaces the stored profile with the given one. */
	public void updateUserData(UserProfile p) {
		// Clearing first leaves exactly one profile row after the insert, and that is the row
		// getUserProfile reads.
		clear(TABLE_USER_PROFILE);
		insertUserData(p, getWritableDatabase());
	}

	/** The stored profile, or an empty one when none is stored. */
	public UserProfile getUserProfile() {
		// Starts blank, so callers get a non-null object even when the table is empty; each field
		// then stays null.
		UserProfile p = new UserProfile();
		Cursor c = rows(TABLE_USER_PROFILE);
		// Only the first row by rowid is read; moveToFirst is false on an empty table, and the
		// blank profile is returned.
		if (c.moveToFirst()) {
			p.setAttendee_id(s(c, "attendee_id"));
			p.setApi_access_token(s(c, "api_access_token"));
			p.setFirst_name(s(c, "first_name"));
			p.setLast_name(s(c, "last_name"));
			p.setEmail(s(c, "email"));
			p.setDesignation(s(c, "designation"));
			p.setCompany_name(s(c, "company_name"));
			p.setCity(s(c, "city"));
			p.setMobile(s(c, "mobile"));
			p.setDescription(s(c, "description"));
			p.setAttendee_type(s(c, "attendee_type"));
			p.setPhoto(s(c, "photo"));
			p.setRoom_detail(s(c, "room_detail"));
			p.setRoom_mate_detail(s(c, "room_mate_detail"));
			p.setSkip_flag(s(c, "skip_flag"));
		}
		c.close();
		return p;
	}

	// Event list

	public void insertEventListInfo(ArrayList<EventList> list, SQLiteDatabase db) {
		// db is replaced by a writable handle once, before the loop, so every row goes through the
		// same connection; an empty list inserts nothing.
		db = writable(db);
		for (EventList e : list) {
			insertRow(db, TABLE_EVENT_LIST, EVENT_LIST_COLUMNS, e.getEvent_id(), e.getName(),
					e.getLogo(), e.getEvent_start(), e.getEvent_end(), e.getLocation());
		}
	}

	public ArrayList<EventList> getEventList() {
		ArrayList<EventList> list = new ArrayList<EventList>();
		Cursor c = rows(TABLE_EVENT_LIST);
		// The cursor starts before the first row, so the loop visits every row, and an empty table
		// yields an empty list, never null.
		while (c.moveToNext()) {
			EventList e = new EventList();
			e.setEvent_id(s(c, "event_id"));
			e.setName(s(c, "name"));
			e.setLogo(s(c, "logo"));
			e.setEvent_start(s(c, "event_start"));
			e.setEvent_end(s(c, "event_end"));
			e.setLocation(s(c, "location"));
			list.add(e);
		}
		c.close();
		return list;
	}

	// Menu

	public void clearMenuTable() {
		// Call this before insertMenuData when reloading: inserts append, so without it each entry
		// appears twice.
		clear(TABLE_MENU);
	}

	public void insertMenuData(ArrayList<MenuList> list, SQLiteDatabase db) {
		db = writable(db);
		for (MenuList m : list) {
			insertRow(db, TABLE_MENU, MENU_COLUMNS, m.getId(), m.getName(), m.getUrl());
		}
	}

	public ArrayList<MenuList> getMenuList() {
		ArrayList<MenuList> list = new ArrayList<MenuList>();
		Cursor c = rows(TABLE_MENU);
		while (c.moveToNext()) {
			MenuList m = new MenuList();
			m.setId(s(c, "id"));
			m.setName(s(c, "name"));
			m.setUrl(s(c, "url"));
			list.add(m);
		}
		c.close();
		return list;
	}

	// User notifications

	public void clearUserNotifcationTable() {
		clear(TABLE_USER_NOTIFICATION);
	}

	public void insertUserNotificationData(ArrayList<UserNotifications> list, SQLiteDatabase db) {
		db = writable(db);
		for (UserNotifications n : list) {
			insertRow(db, TABLE_USER_NOTIFICATION, USER_NOTIFICATION_COLUMNS,
					n.getNotification_id(), n.getNotification_type(), n.getNotification_content(),
					n.getNotification_date(), n.getNotification_post_id(), n.getOrganizer_name(),
					n.getOrganizer_photo(), n.getPhoto(), n.getAttendee_name(),
					n.getDesignation(), n.getObject_type(), n.getAttendee_id());
		}
	}

	/**
	 * Reads user_notifications in insertion order, so the list keeps the order the caller stored;
	 * nothing sorts by notification_date.
	 */
	public ArrayList<UserNotifications> getUserMessages() {
		ArrayList<UserNotifications> list = new ArrayList<UserNotifications>();
		Cursor c = rows(TABLE_USER_NOTIFICATION);
		while (c.moveToNext()) {
			UserNotifications n = new UserNotifications();
			n.setNotification_id(s(c, "notification_id"));
			n.setNotification_type(s(c, "notification_type"));
			n.setNotification_content(s(c, "notification_content"));
			n.setNotification_date(s(c, "notification_date"));
			n.setNotification_post_id(s(c, "notification_post_id"));
			n.setOrganizer_name(s(c, "organizer_name"));
			n.setOrganizer_photo(s(c, "organizer_photo"));
			n.setPhoto(s(c, "photo"));
			n.setAttendee_name(s(c, "attendee_name"));
			n.setDesignation(s(c, "designation"));
			n.setObject_type(s(c, "object_type"));
			n.setAttendee_id(s(c, "attendee_id"));
			list.add(n);
		}
		c.close();
		return list;
	}

	// Surveys

	public void clearSurveyTable() {
		clear(TABLE_SURVEY);
	}

	public void insertSurveyData(ArrayList<Survey> list, SQLiteDatabase db) {
		db = writable(db);
		for (Survey v : list) {
			// For surveys the link column is survey_url, not url, so the name passed to s when
			// reading must match SURVEY_COLUMNS.
			insertRow(db, TABLE_SURVEY, SURVEY_COLUMNS, v.getId(), v.getName(), v.getSurvey_url());
		}
	}

	public ArrayList<Survey> getSurveyList() {
		ArrayList<Survey> list = new ArrayList<Survey>();
		Cursor c = rows(TABLE_SURVEY);
		while (c.moveToNext()) {
			Survey v = new Survey();
			v.setId(s(c, "id"));
			v.setName(s(c, "name"));
			v.setSurvey_url(s(c, "survey_url"));
			list.add(v);
		}
		c.close();
		return list;
	}

	// Videos

	public void clearVideoTable() {
		clear(TABLE_VIDEO);
	}

	public void insertVideoData(ArrayList<Video> list, SQLiteDatabase db) {
		db = writable(db);
		for (Video v : list) {
			insertRow(db, TABLE_VIDEO, VIDEO_COLUMNS, v.getId(), v.getName(), v.getVideo_url());
		}
	}

	public ArrayList<Video> getVideoList() {
		ArrayList<Video> list = new ArrayList<Video>();
		Cursor c = rows(TABLE_VIDEO);
		while (c.moveToNext()) {
			Video v = new Video();
			v.setId(s(c, "id"));
			v.setName(s(c, "name"));
			v.setVideo_url(s(c, "video_url"));
			list.add(v);
		}
		c.close();
		return list;
	}

	// Attendees

	public void clearAttendeeTable() {
		clear(TABLE_ATTENDEE);
	}

	public void insertAttendeeData(ArrayList<Attendees> list, SQLiteDatabase db) {
		db = writable(db);
		for (Attendees a : list) {
			// Attendee rows are filled from the attendee_-prefixed getters in ATTENDEE_COLUMNS
			// order; swapping two arguments would store values under the wrong column without any
			// error, since every column is TEXT.
			insertRow(db, TABLE_ATTENDEE, ATTENDEE_COLUMNS, a.getAttendee_id(),
					a.getFirst_name(), a.getLast_name(), a.getAttendee_image(),
					a.getAttendee_designation(), a.getAttendee_company(), a.getAttendee_city(),
					a.getAttendee_description(), a.getAttendee_type());
		}
	}

	public ArrayList<Attendees> getAttendeeDetails() {
		ArrayList<Attendees> list = new ArrayList<Attendees>();
		Cursor c = rows(TABLE_ATTENDEE);
		while (c.moveToNext()) {
			Attendees a = new Attendees();
			a.setAttendee_id(s(c, "attendee_id"));
			a.setFirst_name(s(c, "first_name"));
			a.setLast_name(s(c, "last_name"));
			a.setAttendee_image(s(c, "attendee_image"));
			a.setAttendee_designation(s(c, "attendee_designation"));
			a.setAttendee_company(s(c, "attendee_company"));
			a.setAttendee_city(s(c, "attendee_city"));
			a.setAttendee_description(s(c, "attendee_description"));
			a.setAttendee_type(s(c, "attendee_type"));
			list.add(a);
		}
		c.close();
		return list;
	}

	// Speakers

	public void clearSpeakerTable() {
		clear(TABLE_SPEAKER);
	}

	public void insertSpeakerData(ArrayList<Speaker> list, SQLiteDatabase db) {
		db = writable(db);
		for (Speaker p : list) {
			// Speakers and attendees live in separate tables, so the same attendee_id may appear
			// in both without conflict.
			insertRow(db, TABLE_SPEAKER, SPEAKER_COLUMNS, p.getAttendee_id(), p.getFirst_name(),
					p.getLast_name(), p.getAttendee_image(), p.getDesignation(),
					p.getCompany_name(), p.getCity(), p.getDescription(), p.getAttendee_type());
		}
	}

	public ArrayList<Speaker> getSpeakerDetails() {
		ArrayList<Speaker> list = new ArrayList<Speaker>();
		Cursor c = rows(TABLE_SPEAKER);
		while (c.moveToNext()) {
			Speaker p = new Speaker();
			p.setAttendee_id(s(c, "attendee_id"));
			p.setFirst_name(s(c, "first_name"));
			p.setLast_name(s(c, "last_name"));
			p.setAttendee_image(s(c, "attendee_image"));
			p.setDesignation(s(c, "designation"));
			p.setCompany_name(s(c, "company_name"));
			p.setCity(s(c, "city"));
			p.setDescription(s(c, "description"));
			p.setAttendee_type(s(c, "attendee_type"));
			list.add(p);
		}
		c.close();
		return list;
	}

	// Wall notifications

	public void clearWallNotifcationTable() {
		// Inserts append, so this runs before insertWallNotificationData when the wall is
		// reloaded, or posts appear twice.
		clear(TABLE_WALL_NOTIFICATION);
	}

	public void insertWallNotificationData(ArrayList<WallNotifications> list, SQLiteDatabase db) {
		// With twenty-four values per row, the argument list must line up one to one with
		// WALL_NOTIFICATION_COLUMNS; the like value goes to the quoted like column.
		db = writable(db);
		for (WallNotifications w : list) {
			insertRow(db, TABLE_WALL_NOTIFICATION, WALL_NOTIFICATION_COLUMNS,
					w.getNotification_id(), w.getNotification_type(), w.getNotification_content(),
					w.getNotification_date(), w.getImage_status(), w.getObject_id(),
					w.getObject_type(), w.getSubject_id(), w.getSubject_type(),
					w.getType_of_user(), w.getTotalLikes(), w.getTotalComment(), w.getLike(),
					w.getPhoto(), w.getAttendee_name(), w.getFirst_name(), w.getLast_name(),
					w.getDesignation(), w.getCompany_name(), w.getDescription(),
					w.getReceiver_first_name(), w.getReceiver_last_name(),
					w.getReceiver_designation(), w.getReceiver_company_name());
		}
	}

	/** The stored wall in the order the server sent it. */
	public ArrayList<WallNotifications> getWallNotifications() {
		ArrayList<WallNotifications> list = new ArrayList<WallNotifications>();
		Cursor c = rows(TABLE_WALL_NOTIFICATION);
		while (c.moveToNext()) {
			WallNotifications w = new WallNotifications();
			w.setNotification_id(s(c, "notification_id"));
			w.setNotification_type(s(c, "notification_type"));
			w.setNotification_content(s(c, "notification_content"));
			w.setNotification_date(s(c, "notification_date"));
			w.setImage_status(s(c, "image_status"));
			w.setObject_id(s(c, "object_id"));
			w.setObject_type(s(c, "object_type"));
			w.setSubject_id(s(c, "subject_id"));
			w.setSubject_type(s(c, "subject_type"));
			w.setType_of_user(s(c, "type_of_user"));
			w.setTotalLikes(s(c, "totalLikes"));
			w.setTotalComment(s(c, "totalComment"));
			// s looks up like by its plain name; the quotes were needed only in SQL text, and the
			// cursor reports the bare column name.
			w.setLike(s(c, "like"));
			w.setPhoto(s(c, "photo"));
			w.setAttendee_name(s(c, "attendee_name"));
			w.setFirst_name(s(c, "first_name"));
			w.setLast_name(s(c, "last_name"));
			w.setDesignation(s(c, "designation"));
			w.setCompany_name(s(c, "company_name"));
			w.setDescription(s(c, "description"));
			w.setReceiver_first_name(s(c, "receiver_first_name"));
			w.setReceiver_last_name(s(c, "receiver_last_name"));
			w.setReceiver_designation(s(c, "receiver_designation"));
			w.setReceiver_company_name(s(c, "receiver_company_name"));
			list.add(w);
		}
		c.close();
		return list;
	}
}
