/*
 * Stand-in for the event backend the app talks to (Constants.WEBSERVICE_URL + "webservice/" + path,
 * plus the "uploads/..." files and the "pages/..." web pages under WEBSERVICE_URL). The real server
 * can't be had, so this one does the same work with state in memory, seeded from stubs/events.json.
 * It binds 127.0.0.1 only: with the system property "webservice.url" set to baseUrl(), the app's
 * requests never leave the machine.
 *
 * WIRE FORMAT. Requests: POST (GET works too), form-urlencoded; registration and wall_post are
 * multipart/form-data. Every reply is a JSON object with "status" ("success"/"error") and "msg";
 * lists sit under the keys below, all values are strings. Every path except event_list,
 * registration and menu_list needs api_access_token (a user's) and event_id (an event's), or it
 * answers error "Invalid access token" / "Invalid event".
 *
 * | path (under webservice/)       | params (besides api_access_token, event_id)       | reply keys
 * |--------------------------------|---------------------------------------------------|------------------------------------------
 * | event_list                     | none                                              | events[EventList]
 * | registration (multipart)       | attendee_type, event_id, password, first_name,    | error (= status), user{UserProfile},
 * |                                | last_name, designation, company, city, mobile,    | events[EventList]; missing first_name/
 * |                                | email, optional file part "photo"                 | last_name/email -> error. The new user
 * |                                |                                                   | attends every event; skip_flag is "0"
 * | attendees                      | -                                                 | attendees[Attendees]
 * | speakers                       | -                                                 | speakers[Speaker]
 * | wall                           | -                                                 | wall[WallNotifications], newest first,
 * |                                |                                                   | like "1" when the caller liked it
 * | wall_post (multipart)          | notification_type ("status"/"image"),             | wall[...]
 * |                                | notification_content (status text), image_status  |
 * |                                | (caption), file part "image" for an image         |
 * | wall_like                      | noty_id, user_type                                | message (= msg), totalLikes; toggles the
 * |                                |                                                   | caller's like ("LIKE" notification to the poster)
 * | wall_delete                    | noty_id                                           | wall[...]; only the poster may delete
 * | wall_comments                  | noty_id                                           | post{WallNotifications},
 * |                                |                                                   | comments[WallCommentNotifications]
 * | wall_add_comment               | noty_id, comment (empty -> error)                 | post{...}, comments[...] ("CMNT"
 * |                                |                                                   | notification to the poster)
 * | wall_likes                     | noty_id                                           | likes[WallLikeNotifications]
 * | user_notifications/<token>/<event_id> | none (token and event in the path)         | notifications[UserNotifications]
 * | send_message                   | message_text, target_attendee_id, target_user_type| - (a "MSG" notification for the target)
 * | save_share                     | subject_id, subject_type, type ("Sav"/"Sha"),     | -; a second "Sav" of one subject -> success,
 * |                                | transaction_type                                  | msg "You have already bookmarked/saved this user"
 * | analytics                      | analytic_type, target_id, target_type             | - (records the view)
 * | add_attendance                 | att_time, att_session_id, att_hall_name, att_type | -; unknown hall -> error "Unknown hall"
 * | workshop_list                  | -                                                 | workshops[WorkshopList] (replied "1"/"0",
 * |                                |                                                   | workshop_options_id, workshop_option_name of
 * |                                |                                                   | the caller's choice, "" when none),
 * |                                |                                                   | registration[WorkshopRegistration],
 * |                                |                                                   | options[WorkshopOptionList]
 * | submit_workshop                | workshop_id, workshop_options_id                  | - (records the caller's choice)
 * | travel_gallery                 | -                                                 | gallery[Gallery] (.pdf files)
 * | gallery                        | -                                                 | gallery[Gallery] (event photos)
 * | videos                         | -                                                 | videos[Video]
 * | downloads                      | -                                                 | downloads[Downloads], categories[DownloadsCategory]
 * | survey_list                    | -                                                 | surveys[Survey] (survey_url: absolute page url)
 * | live_polls                     | -                                                 | polls[LivePollNew] (url: absolute page url)
 * | menu_list                      | none                                              | menu[MenuList] (url: absolute page url)
 * | live_streaming                 | -                                                 | live_streaming_url
 * | edit_profile                   | first_name, last_name, designation, company_name, | user{UserProfile}
 * |                                | city, mobile, email, description                  |
 *
 * Item keys: EventList event_id, name, logo, event_start, event_end (yyyy-MM-dd), location.
 * UserProfile attendee_id, api_access_token, first_name, last_name, email, designation, company_name,
 * city, mobile, description, attendee_type, photo, room_detail, room_mate_detail, skip_flag (always "0").
 * Attendees attendee_id, first_name, last_name, attendee_image, attendee_designation, attendee_company,
 * attendee_city, attendee_description, attendee_type. Speaker attendee_id, first_name, last_name,
 * attendee_image, designation, company_name, city, description, attendee_type.
 * WallNotifications notification_id, notification_type, notification_content (text, or the image's
 * file name), notification_date, image_status, object_id, object_type, subject_id, subject_type,
 * type_of_user, totalLikes, totalComment, like, photo, attendee_name, first_name, last_name,
 * designation, company_name, description, receiver_first_name, receiver_last_name,
 * receiver_designation, receiver_company_name (object, subject and receiver are the poster).
 * WallCommentNotifications id, photo, name, comment, created. WallLikeNotifications attendee_id,
 * attendee_image, attendee_name. UserNotifications notification_id, notification_type ("N" organizer,
 * "MSG", "LIKE", "CMNT"), notification_content, notification_date, notification_post_id,
 * organizer_name, organizer_photo, photo, attendee_name, designation, object_type, attendee_id (the
 * sender). WorkshopList id, question, question_description, start_time, end_time, replied,
 * workshop_options_id, workshop_option_name. WorkshopOptionList workshop_id, option_id, option,
 * description. WorkshopRegistration question_description. Gallery id, name, file_name. Video id, name,
 * video_url. Downloads id, event_id, name, file_name, downloads_cat_id, cat_name. DownloadsCategory id,
 * cat_name. Survey id, name, survey_url. LivePollNew id, question, url. MenuList id, name, url.
 * Dates with a time: yyyy-MM-dd HH:mm:ss.
 *
 * Pages (GET, HTML): pages/event_info, pages/quiz, pages/questions, pages/contact, pages/survey/<id>,
 * pages/poll/<id> (each with ?api_access_token=..&event_id=..), pages/menu/<id>.
 * Files (GET): uploads/... serves an uploaded file as uploaded, a small PDF for ".pdf" names and
 * uploads/documents/, and a small generated PNG for any other name; any other path ending in ".pdf"
 * (DownloadsActivity's event/download_session/... files) gets a small PDF too.
 */
package eventstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class EventServer {
	private static final Set<String> OPEN = Set.of("event_list", "registration", "menu_list");
	private static final Set<String> AUTH = Set.of("attendees", "speakers", "wall", "wall_post", "wall_like",
			"wall_delete", "wall_comments", "wall_add_comment", "wall_likes", "user_notifications", "send_message",
			"save_share", "analytics", "add_attendance", "workshop_list", "submit_workshop", "travel_gallery",
			"gallery", "videos", "downloads", "survey_list", "live_polls", "live_streaming", "edit_profile");
	private static final String[] PROFILE = {"attendee_id", "api_access_token", "first_name", "last_name", "email",
			"designation", "company_name", "city", "mobile", "description", "attendee_type", "photo", "room_detail",
			"room_mate_detail"};
	private static final Pattern NAME = Pattern.compile("(?<![a-z])name=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

	private record Upload(String name, byte[] data) {}
	private record Reply(int code, String type, byte[] body) {}

	private final JSONObject seed;
	private final List<JSONObject> users, wall, notifications;
	private final Map<String, String> workshopChoices = new HashMap<>(); // "attendee|workshop" -> option id
	private final Set<String> saved = new HashSet<>(); // "attendee|subject|type"
	private final Map<String, byte[]> uploads = new HashMap<>(); // "uploads/..." path -> bytes
	private final Map<String, List<Map<String, String>>> received = new HashMap<>();
	private final HttpServer http;
	private final ExecutorService pool;
	private int nextId = 1000;

	/** Starts a server on 127.0.0.1:port (0 = a free port) seeded from stubs/events.json (or -Deventstub.data). */
	public static EventServer start(int port) throws IOException {
		return new EventServer(port, new File(System.getProperty("eventstub.data", "stubs/events.json")));
	}

	public EventServer(int port, File data) throws IOException {
		try {
			seed = new JSONObject(new String(Files.readAllBytes(data.toPath()), UTF_8));
			users = list(seed.getJSONArray("users"));
			wall = list(seed.getJSONArray("wall"));
			notifications = list(seed.getJSONArray("notifications"));
		} catch (JSONException e) {
			throw new IOException("Bad seed data " + data, e);
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/client/", this::serve);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "event-stub");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port() + "/client/";
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** The form parameters of every call to a webservice path so far, each with the reply's "status". */
	public synchronized List<Map<String, String>> received(String path) {
		return new ArrayList<>(received.getOrDefault(path, List.of()));
	}

	private void serve(HttpExchange ex) throws IOException {
		Reply r;
		try {
			Map<String, String> p = new HashMap<>();
			Map<String, Upload> files = new HashMap<>();
			byte[] body = ex.getRequestBody().readAllBytes();
			form(ex.getRequestURI().getRawQuery(), p);
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (type.startsWith("multipart/form-data")) {
				multipart(body, type, p, files);
			} else {
				form(new String(body, UTF_8), p);
			}
			String path = ex.getRequestURI().getPath().substring("/client/".length());
			synchronized (this) {
				if (path.startsWith("webservice/")) {
					r = api(path.substring("webservice/".length()), p, files);
				} else if (path.startsWith("uploads/") || path.toLowerCase().endsWith(".pdf")) {
					r = file(path);
				} else if (path.startsWith("pages/")) {
					r = page(path.split("/"), p);
				} else {
					r = json(404, fail("Unknown path " + path));
				}
			}
		} catch (Exception e) {
			r = new Reply(500, "text/plain", String.valueOf(e).getBytes(UTF_8));
		}
		ex.getResponseHeaders().set("Content-Type", r.type());
		ex.sendResponseHeaders(r.code(), r.body().length == 0 ? -1 : r.body().length);
		ex.getResponseBody().write(r.body());
		ex.close();
	}

	// ---- webservice/ ----

	private Reply api(String name, Map<String, String> p, Map<String, Upload> files) throws JSONException {
		String[] seg = name.split("/");
		if (seg.length == 3 && seg[0].equals("user_notifications")) {
			name = seg[0];
			p.put("api_access_token", seg[1]);
			p.put("event_id", seg[2]);
		}
		if (!OPEN.contains(name) && !AUTH.contains(name)) {
			return json(404, fail("Unknown endpoint " + name));
		}
		JSONObject reply = call(name, p, files);
		Map<String, String> record = new TreeMap<>(p);
		record.put("status", reply.getString("status"));
		received.computeIfAbsent(name, k -> new ArrayList<>()).add(record);
		return json(200, reply);
	}

	private JSONObject call(String name, Map<String, String> p, Map<String, Upload> files) throws JSONException {
		switch (name) {
		case "event_list":
			return ok("Event list").put("events", seed.getJSONArray("events"));
		case "registration":
			JSONObject r = register(p, files);
			return r.put("error", r.getString("status"));
		case "menu_list":
			JSONArray menu = new JSONArray();
			for (JSONObject m : list(seed.getJSONArray("menu"))) {
				menu.put(copy(new JSONObject(), m, "id", "name").put("url", baseUrl() + "pages/menu/" + m.getString("id")));
			}
			return ok("Menu list").put("menu", menu);
		default:
		}
		JSONObject me = find(users, "api_access_token", p.get("api_access_token"));
		String ev = p.getOrDefault("event_id", "");
		if (me == null) {
			return fail("Invalid access token");
		}
		if (find(list(seed.getJSONArray("events")), "event_id", ev) == null) {
			return fail("Invalid event");
		}
		String id = me.getString("attendee_id");
		String auth = "?api_access_token=" + me.getString("api_access_token") + "&event_id=" + ev;
		JSONObject post = find(wall, "notification_id", p.get("noty_id"));
		if (name.startsWith("wall_") && !name.equals("wall_post") && (post == null || !post.getString("event_id").equals(ev))) {
			return fail("Unknown post");
		}
		JSONArray out = new JSONArray();
		switch (name) {
		case "attendees":
		case "speakers":
			String type = name.equals("attendees") ? "A" : "S";
			for (JSONObject u : users) {
				if (u.getString("attendee_type").equals(type) && has(u.getJSONArray("events"), ev)) {
					out.put(type.equals("A")
							? copy(new JSONObject(), u, "attendee_id", "first_name", "last_name", "attendee_image=photo",
									"attendee_designation=designation", "attendee_company=company_name",
									"attendee_city=city", "attendee_description=description", "attendee_type")
							: copy(new JSONObject(), u, "attendee_id", "first_name", "last_name", "attendee_image=photo",
									"designation", "company_name", "city", "description", "attendee_type"));
				}
			}
			return ok("List of " + name).put(name, out);
		case "wall":
			return ok("Wall").put("wall", wallOf(ev, id));
		case "wall_post":
			return wallPost(ev, id, p, files);
		case "wall_like":
			JSONArray likes = post.getJSONArray("likes");
			boolean liked = !remove(likes, id);
			if (liked) {
				likes.put(id);
				addNotification(post.getString("object_id"), ev, "LIKE", id, post.getString("notification_id"), "");
			} else { // an unlike takes back the like's notification
				notifications.removeIf(n -> n.optString("notification_type").equals("LIKE") && n.optString("from").equals(id)
						&& n.optString("notification_post_id").equals(p.get("noty_id")));
			}
			String msg = liked ? "Liked successfully" : "Unliked successfully";
			return ok(msg).put("message", msg).put("totalLikes", String.valueOf(likes.length()));
		case "wall_delete":
			if (!post.getString("object_id").equals(id)) {
				return fail("You can delete only your own posts");
			}
			wall.remove(post);
			return ok("Post deleted").put("wall", wallOf(ev, id));
		case "wall_add_comment":
			String text = p.getOrDefault("comment", "").trim();
			if (text.isEmpty()) {
				return fail("Please enter a comment");
			}
			post.getJSONArray("comments").put(new JSONObject().put("id", next()).put("attendee_id", id)
					.put("comment", text).put("created", now()));
			addNotification(post.getString("object_id"), ev, "CMNT", id, post.getString("notification_id"), text);
			// fall through: the reply lists the comments
		case "wall_comments":
			for (JSONObject c : list(post.getJSONArray("comments"))) {
				JSONObject u = user(c.getString("attendee_id"));
				out.put(copy(new JSONObject(), c, "id", "comment", "created").put("photo", u.optString("photo"))
						.put("name", fullName(u)));
			}
			return ok("Comments").put("post", wallItem(post, id)).put("comments", out);
		case "wall_likes":
			for (int i = 0; i < post.getJSONArray("likes").length(); i++) {
				JSONObject u = user(post.getJSONArray("likes").getString(i));
				out.put(new JSONObject().put("attendee_id", u.optString("attendee_id"))
						.put("attendee_image", u.optString("photo")).put("attendee_name", fullName(u)));
			}
			return ok("Likes").put("likes", out);
		case "user_notifications":
			for (JSONObject n : notifications) {
				if (n.getString("event_id").equals(ev) && (n.getString("target").equals(id) || n.getString("target").equals("all"))) {
					JSONObject u = user(n.optString("from"));
					out.put(copy(new JSONObject(), n, "notification_id", "notification_type", "notification_content",
							"notification_date", "notification_post_id", "organizer_name", "organizer_photo")
							.put("attendee_id", u.optString("attendee_id")).put("attendee_name", fullName(u))
							.put("photo", u.optString("photo")).put("designation", u.optString("designation"))
							.put("object_type", u.optString("attendee_type")));
				}
			}
			return ok("Notifications").put("notifications", out);
		case "send_message":
			JSONObject target = user(p.get("target_attendee_id"));
			String message = p.getOrDefault("message_text", "").trim();
			if (target.length() == 0) {
				return fail("Unknown attendee");
			}
			if (message.isEmpty()) {
				return fail("Please enter a message");
			}
			addNotification(target.getString("attendee_id"), ev, "MSG", id, "", message);
			return ok("Message sent successfully");
		case "save_share":
			if (user(p.get("subject_id")).length() == 0) {
				return fail("Unknown user");
			}
			if (!"Sav".equalsIgnoreCase(p.get("type"))) {
				return ok("Shared successfully");
			}
			return saved.add(id + "|" + p.get("subject_id") + "|" + p.get("subject_type")) ? ok("Saved successfully")
					: ok("You have already bookmarked/saved this user");
		case "analytics":
			return ok("View recorded");
		case "add_attendance":
			return has(seed.getJSONArray("halls"), p.get("att_hall_name")) ? ok("Attendance recorded") : fail("Unknown hall");
		case "workshop_list":
			return workshops(ev, id);
		case "submit_workshop":
			JSONObject workshop = find(ofEvent("workshops", ev), "id", p.get("workshop_id"));
			JSONObject option = find(list(seed.getJSONArray("workshop_options")), "option_id", p.get("workshop_options_id"));
			if (workshop == null || option == null || !option.getString("workshop_id").equals(workshop.getString("id"))) {
				return fail("Invalid workshop option");
			}
			workshopChoices.put(id + "|" + workshop.getString("id"), option.getString("option_id"));
			return ok("Workshop registration successful");
		case "travel_gallery":
			return ok("Travel files").put("gallery", new JSONArray(ofEvent("travel", ev)));
		case "gallery":
			return ok("Gallery").put("gallery", new JSONArray(ofEvent("gallery", ev)));
		case "videos":
			for (JSONObject v : ofEvent("videos", ev)) {
				out.put(copy(new JSONObject(), v, "id", "name").put("video_url", absolute(v.getString("video_url"))));
			}
			return ok("Videos").put("videos", out);
		case "downloads":
			JSONArray categories = new JSONArray();
			for (JSONObject c : list(seed.getJSONArray("download_categories"))) {
				boolean used = false;
				for (JSONObject d : ofEvent("downloads", ev)) {
					if (d.getString("downloads_cat_id").equals(c.getString("id"))) {
						out.put(new JSONObject(d.toString()).put("cat_name", c.getString("cat_name")));
						used = true;
					}
				}
				if (used) {
					categories.put(c);
				}
			}
			return ok("Downloads").put("downloads", out).put("categories", categories);
		case "survey_list":
			for (JSONObject s : ofEvent("surveys", ev)) {
				out.put(copy(new JSONObject(), s, "id", "name").put("survey_url", baseUrl() + "pages/survey/" + s.getString("id") + auth));
			}
			return ok("Surveys").put("surveys", out);
		case "live_polls":
			for (JSONObject l : ofEvent("polls", ev)) {
				out.put(copy(new JSONObject(), l, "id", "question").put("url", baseUrl() + "pages/poll/" + l.getString("id") + auth));
			}
			return ok("Live polls").put("polls", out);
		case "live_streaming":
			return ok("Live streaming").put("live_streaming_url", absolute(seed.getString("live_streaming_url")));
		case "edit_profile":
			if (blank(p, "first_name") || blank(p, "last_name") || blank(p, "email")) {
				return fail("Please enter first name, last name and email");
			}
			for (String k : new String[] {"first_name", "last_name", "designation", "company_name", "city", "mobile", "email", "description"}) {
				if (p.containsKey(k)) {
					me.put(k, p.get(k));
				}
			}
			if (files.containsKey("photo")) {
				me.put("photo", store("attendees/", "photo_" + next(), files.get("photo")));
			}
			return ok("Profile updated successfully").put("user", profile(me));
		default:
			throw new IllegalStateException(name);
		}
	}

	private JSONObject register(Map<String, String> p, Map<String, Upload> files) throws JSONException {
		if (blank(p, "first_name") || blank(p, "last_name") || blank(p, "email")) {
			return fail("Please enter first name, last name and email");
		}
		JSONArray events = seed.getJSONArray("events");
		if (find(list(events), "event_id", p.get("event_id")) == null) {
			return fail("Invalid event");
		}
		String id = next();
		JSONObject u = new JSONObject().put("attendee_id", id).put("api_access_token", UUID.randomUUID().toString().replace("-", ""))
				.put("attendee_type", p.getOrDefault("attendee_type", "A")).put("company_name", p.getOrDefault("company", ""))
				.put("description", p.getOrDefault("description", "")).put("photo", "");
		for (String k : new String[] {"first_name", "last_name", "email", "designation", "city", "mobile"}) {
			u.put(k, p.getOrDefault(k, "").trim());
		}
		if (files.containsKey("photo")) {
			u.put("photo", store("attendees/", "photo_" + id, files.get("photo")));
		}
		JSONObject room = null;
		for (JSONObject r : list(seed.getJSONArray("rooms"))) {
			room = r.getString("email").equalsIgnoreCase(u.getString("email")) ? r : room;
		}
		u.put("room_detail", room == null ? "null" : room.getString("room_detail"))
				.put("room_mate_detail", room == null ? "null" : room.getString("room_mate_detail"));
		JSONArray all = new JSONArray();
		for (JSONObject e : list(events)) {
			all.put(e.getString("event_id"));
		}
		users.add(u.put("events", all));
		return ok("Registration successful").put("user", profile(u)).put("events", events);
	}

	private JSONObject wallPost(String ev, String id, Map<String, String> p, Map<String, Upload> files) throws JSONException {
		String type = p.getOrDefault("notification_type", "status");
		JSONObject post = new JSONObject().put("notification_id", next()).put("event_id", ev).put("notification_type", type)
				.put("notification_date", now()).put("object_id", id).put("likes", new JSONArray()).put("comments", new JSONArray());
		if (type.equals("image")) {
			if (!files.containsKey("image")) {
				return fail("Please select an image");
			}
			post.put("notification_content", store("wall/", "wall_" + post.getString("notification_id"), files.get("image")))
					.put("image_status", p.getOrDefault("image_status", ""));
		} else if (type.equals("status") && !blank(p, "notification_content")) {
			post.put("notification_content", p.get("notification_content").trim()).put("image_status", "");
		} else {
			return fail("Please enter a status or select an image");
		}
		wall.add(0, post);
		return ok("Posted successfully").put("wall", wallOf(ev, id));
	}

	private JSONObject workshops(String ev, String id) throws JSONException {
		JSONArray list = new JSONArray(), options = new JSONArray();
		for (JSONObject w : ofEvent("workshops", ev)) {
			String choice = workshopChoices.get(id + "|" + w.getString("id"));
			JSONObject chosen = find(list(seed.getJSONArray("workshop_options")), "option_id", choice);
			list.put(copy(new JSONObject(), w, "id", "question", "question_description", "start_time", "end_time")
					.put("replied", chosen == null ? "0" : "1").put("workshop_options_id", chosen == null ? "" : choice)
					.put("workshop_option_name", chosen == null ? "" : chosen.getString("option")));
			for (JSONObject o : list(seed.getJSONArray("workshop_options"))) {
				if (o.getString("workshop_id").equals(w.getString("id"))) {
					options.put(o);
				}
			}
		}
		return ok("Workshop list").put("workshops", list)
				.put("registration", new JSONArray(ofEvent("workshop_registration", ev))).put("options", options);
	}

	private JSONArray wallOf(String ev, String caller) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject w : wall) {
			if (w.getString("event_id").equals(ev)) {
				out.put(wallItem(w, caller));
			}
		}
		return out;
	}

	private JSONObject wallItem(JSONObject w, String caller) throws JSONException {
		JSONObject u = user(w.getString("object_id"));
		String type = u.optString("attendee_type");
		return copy(new JSONObject(), w, "notification_id", "notification_type", "notification_content", "notification_date",
				"image_status", "object_id")
				.put("object_type", type).put("subject_id", w.getString("object_id")).put("subject_type", type).put("type_of_user", type)
				.put("totalLikes", String.valueOf(w.getJSONArray("likes").length()))
				.put("totalComment", String.valueOf(w.getJSONArray("comments").length()))
				.put("like", has(w.getJSONArray("likes"), caller) ? "1" : "0").put("attendee_name", fullName(u))
				.put("receiver_first_name", u.optString("first_name")).put("receiver_last_name", u.optString("last_name"))
				.put("receiver_designation", u.optString("designation")).put("receiver_company_name", u.optString("company_name"))
				.put("photo", u.optString("photo")).put("first_name", u.optString("first_name"))
				.put("last_name", u.optString("last_name")).put("designation", u.optString("designation"))
				.put("company_name", u.optString("company_name")).put("description", u.optString("description"));
	}

	/** A notification from one user to another (none to oneself). */
	private void addNotification(String target, String ev, String type, String from, String postId, String content) throws JSONException {
		if (!target.equals(from)) {
			notifications.add(0, new JSONObject().put("notification_id", next()).put("event_id", ev).put("target", target)
					.put("notification_type", type).put("from", from).put("notification_post_id", postId)
					.put("notification_content", content).put("notification_date", now()));
		}
	}

	private JSONObject profile(JSONObject u) throws JSONException {
		return copy(new JSONObject(), u, PROFILE).put("skip_flag", "0"); // unpaid, always
	}

	// ---- pages/ and uploads/ ----

	private Reply page(String[] seg, Map<String, String> p) throws JSONException {
		String name = seg.length > 1 ? seg[1] : "", sub = seg.length > 2 ? seg[2] : "", ev = p.getOrDefault("event_id", "");
		if (name.equals("menu")) {
			JSONObject m = find(list(seed.getJSONArray("menu")), "id", sub);
			return m == null ? html(404, "Not found", "") : html(200, m.getString("name"), "<p>" + esc(m.getString("content")) + "</p>");
		}
		JSONObject me = find(users, "api_access_token", p.get("api_access_token"));
		JSONObject event = find(list(seed.getJSONArray("events")), "event_id", ev);
		if (me == null || event == null) {
			return html(403, "Access denied", "<p>Invalid access token or event</p>");
		}
		JSONObject info = find(list(seed.getJSONArray("pages")), "event_id", ev);
		String hello = "<p>Welcome, " + esc(fullName(me)) + "</p>", title = esc(event.getString("name"));
		switch (name) {
		case "event_info":
			return html(200, event.getString("name"), "<p>" + esc(event.getString("event_start") + " - " + event.getString("event_end")
					+ ", " + event.getString("location")) + "</p><p>" + esc(info.getString("about")) + "</p>" + hello);
		case "quiz":
			return html(200, "Quiz", "<p>" + title + "</p>" + hello + items(info.getJSONArray("quiz")));
		case "questions":
			return html(200, "Q&A", "<p>" + title + "</p>" + hello + items(info.getJSONArray("questions")));
		case "contact":
			return html(200, "Contact us", "<p>" + title + "</p><p>" + esc(info.getString("contact")) + "</p>");
		case "survey":
		case "poll":
			JSONObject s = find(ofEvent(name.equals("survey") ? "surveys" : "polls", ev), "id", sub);
			if (s == null) {
				return html(404, "Not found", "");
			}
			return name.equals("survey") ? html(200, s.getString("name"), hello + items(s.getJSONArray("questions")))
					: html(200, s.getString("question"), hello + items(s.getJSONArray("options")));
		default:
			return html(404, "Not found", "");
		}
	}

	private Reply file(String path) throws IOException {
		String lower = path.toLowerCase();
		byte[] uploaded = uploads.get(path);
		if (uploaded != null) {
			return new Reply(200, lower.endsWith(".pdf") ? "application/pdf" : lower.matches(".*\\.jpe?g") ? "image/jpeg" : "image/png", uploaded);
		}
		if (lower.endsWith(".pdf") || lower.startsWith("uploads/documents/")) {
			return new Reply(200, "application/pdf", pdf(path.substring(path.lastIndexOf('/') + 1)));
		}
		BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		int rgb = java.awt.Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.8f); // a colour per name
		for (int i = 0; i < 48 * 48; i++) {
			img.setRGB(i % 48, i / 48, rgb);
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		return new Reply(200, "image/png", png.toByteArray());
	}

	/** A one-page PDF that shows the file's name. */
	private static byte[] pdf(String title) {
		String text = "BT /F1 18 Tf 40 780 Td (" + title.replaceAll("[()\\\\]", "") + ") Tj ET";
		String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
				"<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
		StringBuilder b = new StringBuilder("%PDF-1.4\n"), xref = new StringBuilder();
		for (int i = 0; i < objects.length; i++) {
			xref.append(String.format("%010d 00000 n \n", b.length()));
			b.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
		}
		int start = b.length();
		b.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n").append(xref).append("trailer\n<< /Size ")
				.append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
		return b.toString().getBytes(ISO_8859_1);
	}

	private String store(String folder, String base, Upload f) {
		String name = base + (f.name().contains(".") ? f.name().substring(f.name().lastIndexOf('.')).toLowerCase() : ".png");
		uploads.put("uploads/" + folder + name, f.data());
		return name;
	}

	// ---- helpers ----

	private static Reply json(int code, JSONObject o) {
		return new Reply(code, "application/json; charset=utf-8", o.toString().getBytes(UTF_8));
	}

	private static Reply html(int code, String title, String body) {
		return new Reply(code, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
				+ "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>").getBytes(UTF_8));
	}

	private static String items(JSONArray a) throws JSONException {
		StringBuilder b = new StringBuilder("<ol>");
		for (int i = 0; i < a.length(); i++) {
			b.append("<li>").append(esc(a.getString(i))).append("</li>");
		}
		return b.append("</ol>").toString();
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static JSONObject ok(String msg) throws JSONException {
		return new JSONObject().put("status", "success").put("msg", msg);
	}

	private static JSONObject fail(String msg) throws JSONException {
		return new JSONObject().put("status", "error").put("msg", msg);
	}

	/** Copies keys "out" or "out=in" from one object to another; missing values become "". */
	private static JSONObject copy(JSONObject to, JSONObject from, String... keys) throws JSONException {
		for (String k : keys) {
			String[] kv = k.split("=");
			to.put(kv[0], from.optString(kv[kv.length - 1]));
		}
		return to;
	}

	private static List<JSONObject> list(JSONArray a) throws JSONException {
		List<JSONObject> out = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) {
			out.add(a.getJSONObject(i));
		}
		return out;
	}

	private List<JSONObject> ofEvent(String key, String ev) throws JSONException {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject o : list(seed.getJSONArray(key))) {
			if (o.getString("event_id").equals(ev)) {
				out.add(o);
			}
		}
		return out;
	}

	private static JSONObject find(List<JSONObject> items, String key, String value) {
		for (JSONObject o : items) {
			if (value != null && value.equals(o.optString(key))) {
				return o;
			}
		}
		return null;
	}

	/** The user with that id, or an empty object. */
	private JSONObject user(String id) {
		JSONObject u = find(users, "attendee_id", id);
		return u == null ? new JSONObject() : u;
	}

	private static String fullName(JSONObject u) {
		return (u.optString("first_name") + " " + u.optString("last_name")).trim();
	}

	private static boolean has(JSONArray a, String value) {
		for (int i = 0; i < a.length(); i++) {
			if (a.optString(i).equals(value)) {
				return true;
			}
		}
		return false;
	}

	private static boolean remove(JSONArray a, String value) {
		for (int i = 0; i < a.length(); i++) {
			if (a.optString(i).equals(value)) {
				a.remove(i);
				return true;
			}
		}
		return false;
	}

	private static boolean blank(Map<String, String> p, String key) {
		return p.getOrDefault(key, "").trim().isEmpty();
	}

	private String absolute(String url) {
		return url.startsWith("http") ? url : baseUrl() + url;
	}

	private String next() {
		return String.valueOf(nextId++);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static void form(String s, Map<String, String> p) {
		for (String kv : s == null || s.isEmpty() ? new String[0] : s.split("&")) {
			int i = kv.indexOf('=');
			p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
		}
	}

	/** Splits a multipart/form-data body: text parts into p, file parts into files. */
	private static void multipart(byte[] body, String type, Map<String, String> p, Map<String, Upload> files) {
		String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
		for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			Matcher name = NAME.matcher(head < 0 ? "" : part.substring(0, head));
			if (!name.find()) {
				continue;
			}
			String data = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			Matcher file = FILENAME.matcher(part.substring(0, head));
			if (file.find()) {
				files.put(name.group(1), new Upload(file.group(1), data.getBytes(ISO_8859_1)));
			} else {
				p.put(name.group(1), new String(data.getBytes(ISO_8859_1), UTF_8));
			}
		}
	}
}
