/*
 * Turns each forum screen's request into an XML-RPC call on the module's server and maps the
 * answer structs into Topic, Forum, ForumPost and ForumUser objects. getModule finds or makes the
 * single ForumModule per server address. That object also holds what was loaded (config, forum
 * tree, subscription pages) until clearCache or a clear call drops it. Every call builds a fresh
 * client whose transport sends and stores the session cookies, so sign-in state lives in the
 * AccountStore between calls. Methods declared to throw leave failures to the caller; the
 * ServiceResult ones catch them and return the message instead.
 */
package app.core.api;

import com.appyet.context.ApplicationContext;
import com.appyet.metadata.MetadataModuleForum;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.XmlRpcRequest;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;
import org.apache.xmlrpc.client.XmlRpcClientException;
import org.apache.xmlrpc.client.XmlRpcSunHttpTransport;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import app.core.data.forum.ModuleStatisticsTotals;
import app.core.data.model.Forum;
import app.core.data.model.ForumModule;
import app.core.data.model.ForumPost;
import app.core.data.model.ForumUser;
import app.core.data.model.Topic;
import app.model.forum.ConversationPage;
import app.model.forum.ForumConversation;

/**
 * The forum client: every forum call of the app, sent over XML-RPC to the forum address of the
 * module's metadata (MetadataModuleForums Url). Names and texts travel as bytes (base64), the
 * session as cookies kept in the AccountStore. Pages are 0-based; the wire takes the first and
 * last index of a page.
 */
public class ForumService {

	/** The outcome of a call the screens report on: success, the server's message, the data. */
	public static class ServiceResult<T> {
		/**
		 * Set true only after the call and its mapping finished. On failure, message holds the
		 * exception's text and data is null or partly filled.
		 */
		public boolean success;
		public String message;
		public T data;

		/** A one-page list of topics (started by / replied by a user). */
		public static class ConversationPageResult {
			public List<Topic> items;
			public boolean success;
			public String message;
		}

		public static class SubscribeResult {
			public boolean success;
			public String message;
		}

		/** The topic's address on the forum's web site, for sharing. */
		public static String buildTopicUrl(ForumModule module, String topicId, String title, String forumId, boolean isAnnouncement) {
			// One trailing slash is cut so the path joins cleanly: a url "X/" with topic 7 in
			// forum 3 gives "X/viewtopic?f=3&t=7", plus "&mode=ann" for an announcement. The title
			// is not used.
			String base = module.url.endsWith("/") ? module.url.substring(0, module.url.length() - 1) : module.url;
			return base + "/viewtopic?f=" + forumId + "&t=" + topicId + (isAnnouncement ? "&mode=ann" : "");
		}
	}

	private final ApplicationContext context;
	/**
	 * Keyed by forum url, so modules whose metadata gives the same address share one ForumModule
	 * and its caches. The synchronized getModule and clearCache are the ones that touch the map.
	 */
	private final Map<String, ForumModule> modules = new HashMap<>();
	/**
	 * Held in memory by this object only. A null username means no sign-in is tried.
	 */
	private String username;
	private String password;

	public ForumService(ApplicationContext context) {
		this.context = context;
	}

	/** The module's forum, one per forum address; null when the metadata names no forum for it. */
	public synchronized ForumModule getModule(long moduleId) {
		// Walks the metadata entries on every call. The first entry with the module id decides the
		// address, and the ForumModule for that address is made once and reused afterwards.
		for (MetadataModuleForum entry : context.metadata.MetadataModuleForums) {
			if (entry.ModuleId == moduleId) {
				ForumModule module = modules.get(entry.Url);
				if (module == null) {
					module = new ForumModule();
					module.url = entry.Url;
					modules.put(entry.Url, module);
				}
				return module;
			}
		}
		return null;
	}

	/** A forum of the loaded tree (loadForum), or null. */
	public Forum getForum(long moduleId, String forumId) {
		// Searches only the list loadForum stored. Before that call, or after clearCache, the
		// result is null.
		ForumModule module = getModule(moduleId);
		if (module == null || module.forums == null) return null;
		for (Forum forum : module.forums) {
			if (forum.forumId.equals(forumId)) return forum;
		}
		return null;
	}

	/** What the server says of itself (forumInfo) and its forum tree. */
	public void loadForum(long moduleId) throws Exception {
		ForumModule module = getModule(moduleId);
		// get_config is asked first, so forumInfo (the capability flags ForumModule reads) is set
		// even if get_forum then fails. The module id must have a forum entry in the metadata.
		module.forumInfo = map(call(module, "get_config"));
		module.forums = forums(call(module, "get_forum"));
	}

	public boolean hasCredentials() {
		return username != null;
	}

	/** Keeps the credentials the next sign-in (loadAccount, markTopicsLoaded) uses. */
	public void login(String username, String password) {
		this.username = username;
		this.password = password;
	}

	/** Signs in with the kept credentials, if any; the module's currentUser is then set. */
	public void loadAccount(long moduleId) throws Exception {
		ForumModule module = getModule(moduleId);
		if (username == null) return;
		// checked turns a result of false into an exception carrying the server's text, so a
		// refused sign-in throws before currentUser is set. Name and password go as UTF-8 bytes,
		// and the transport stores the cookies the answer sets.
		Map<String, Object> result = checked(call(module, "login", bytes(username), bytes(password)));
		ForumUser user = new ForumUser();
		user.id = str(result.get("user_id"));
		user.name = str(result.get("username"));
		user.avatarUrl = str(result.get("icon_url"));
		module.currentUser = user;
	}

	/** Before the first topic list: signs in with the kept credentials (a failure leaves the module signed out). */
	public void markTopicsLoaded(long moduleId) {
		ForumModule module = getModule(moduleId);
		try {
			// Signs in only once per module, since a set currentUser skips the call.
			if (module.currentUser == null) loadAccount(moduleId);
		} catch (Exception e) {
			app.core.util.ErrorLogger.log(e);
		}
		module.topicsCache = true;
	}

	/** After sign-out (user and cookies cleared): the kept account is not signed in with again. */
	public boolean refreshAccount(long moduleId) {
		ForumModule module = getModule(moduleId);
		// Acts only when the module has neither a user nor a session cookie. In that case both the
		// stored and the in-memory credentials are cleared and the result is true. An unknown
		// module, a signed-in one, or one with a session cookie gives false and changes nothing.
		if (module == null || module.currentUser != null || context.accountStore.getSessionCookie(module) != null) return false;
		context.accountStore.setCredentials(module, null, null);
		login(null, null);
		return true;
	}

	/** Drops what was loaded from the servers; the next screens load it again. */
	public synchronized void clearCache() {
		// Only server data is dropped. currentUser and the cookies in AccountStore stay, so a
		// signed-in user remains signed in.
		for (ForumModule module : modules.values()) {
			module.forumInfo = null;
			module.forums = null;
			module.topicsCache = null;
			module.subscribedTopics = null;
			module.subscribedForums = null;
		}
	}

	/** A forum's topics: mode "TOP" (sticky), "ANN" (announcements) or "" (the others); a null forum lists all. */
	public List<Topic> getTopics(long moduleId, String forumId, int page, int pageSize, String mode) throws Exception {
		// Page and size give the first and last index, both inclusive: page 2 with size 20 asks
		// for 40 to 59. A null forum is sent as "".
		return topics(call(getModule(moduleId), "get_topic", forumId == null ? "" : forumId, page * pageSize, (page + 1) * pageSize - 1, mode));
	}

	public List<Topic> getSubscribedTopics(long moduleId, int page, int pageSize) throws Exception {
		ForumModule module = getModule(moduleId);
		// Pages are cached by number. The copy returned lets callers change their list without
		// touching the cache. subscribeTopic and unsubscribeTopic drop the whole map through
		// clearSubscriptionCache.
		if (module.subscribedTopics == null) module.subscribedTopics = new HashMap<>();
		List<Topic> topics = module.subscribedTopics.get(page);
		if (topics == null) {
			topics = topics(call(module, "get_subscribed_topic", page * pageSize, (page + 1) * pageSize - 1));
			module.subscribedTopics.put(page, topics);
		}
		return new ArrayList<>(topics);
	}

	public void clearSubscriptionCache(long moduleId) {
		ForumModule module = getModule(moduleId);
		if (module != null) module.subscribedTopics = null;
	}

	public List<Forum> getSubscribedForums(long moduleId) throws Exception {
		ForumModule module = getModule(moduleId);
		if (module.subscribedForums == null) {
			// A refusing answer throws through checked and nothing is cached. Otherwise the forums
			// under "forums" are kept until clearSubscribedForumsCache or clearCache runs.
			module.subscribedForums = forums(checked(call(module, "get_subscribed_forum")).get("forums"));
		}
		return new ArrayList<>(module.subscribedForums);
	}

	public void clearSubscribedForumsCache(long moduleId) {
		ForumModule module = getModule(moduleId);
		if (module != null) module.subscribedForums = null;
	}

	/** Topics the user started or replied to; no user means the one signed in. */
	public List<Topic> getParticipatedTopics(long moduleId, int page, int pageSize, String userName, String userId) throws Exception {
		ForumModule module = getModule(moduleId);
		// With no name given and no one signed in, userName stays null and bytes sends it as an
		// empty string. A null userId is sent as "" too.
		if (userName == null && module.currentUser != null) userName = module.currentUser.name;
		return topics(call(module, "get_participated_topic", bytes(userName), page * pageSize, (page + 1) * pageSize - 1, "", userId == null ? "" : userId));
	}

	public List<Topic> getUnreadTopics(long moduleId, int page, int pageSize) throws Exception {
		return topics(call(getModule(moduleId), "get_unread_topic", page * pageSize, (page + 1) * pageSize - 1));
	}

	/** The latest topics of all forums. */
	public List<Topic> getTimelineTopics(long moduleId, int page, int pageSize) throws Exception {
		return topics(call(getModule(moduleId), "get_latest_topic", page * pageSize, (page + 1) * pageSize - 1));
	}

	public ServiceResult.ConversationPageResult getStartedBy(long moduleId, String userName, String userId) {
		return userTopics(moduleId, "get_user_topic", userName, userId);
	}

	public ServiceResult.ConversationPageResult getRepliedBy(long moduleId, String userName, String userId) {
		return userTopics(moduleId, "get_user_reply_post", userName, userId);
	}

	private ServiceResult.ConversationPageResult userTopics(long moduleId, String method, String userName, String userId) {
		// Every failure is caught into the result, so screens get success false with the message
		// instead of an exception, and items stays null.
		ServiceResult.ConversationPageResult result = new ServiceResult.ConversationPageResult();
		try {
			// No page range is sent for these two lists, unlike the other topic lists.
			result.items = topics(call(getModule(moduleId), method, bytes(userName), userId == null ? "" : userId));
			result.success = true;
		} catch (Exception e) {
			result.message = e.getMessage();
		}
		return result;
	}

	public List<Topic> searchTopics(long moduleId, int page, int pageSize, String query) throws Exception {
		return topics(call(getModule(moduleId), "search_topic", bytes(query), page * pageSize, (page + 1) * pageSize - 1));
	}

	public ServiceResult.SubscribeResult subscribeTopic(long moduleId, String topicId) {
		return subscription(moduleId, "subscribe_topic", topicId);
	}

	public ServiceResult.SubscribeResult unsubscribeTopic(long moduleId, String topicId) {
		return subscription(moduleId, "unsubscribe_topic", topicId);
	}

	private ServiceResult.SubscribeResult subscription(long moduleId, String method, String topicId) {
		ServiceResult.SubscribeResult result = new ServiceResult.SubscribeResult();
		try {
			// The call must pass checked before the subscribed-topic pages are cleared, so a
			// refused request keeps the cache. Subscribed forums are not cleared here.
			checked(call(getModule(moduleId), method, topicId));
			clearSubscriptionCache(moduleId);
			result.success = true;
		} catch (Exception e) {
			result.message = e.getMessage();
		}
		return result;
	}

	/** Posts a new topic; data is its id. */
	public ServiceResult<String> newTopic(long moduleId, String forumId, String subject, String body) {
		return send(moduleId, "topic_id", "new_topic", forumId == null ? "" : forumId, bytes(subject), bytes(body));
	}

	/** A topic's posts, the opening post first. */
	public ServiceResult<List<ForumPost>> getTopicPosts(long moduleId, String topicId) {
		return list(moduleId, "posts", ForumService::post, "get_thread", topicId);
	}

	/** A conversation's messages, the first first. */
	public ServiceResult<List<ForumPost>> getConversationMessages(long moduleId, String conversationId) {
		return list(moduleId, "posts", ForumService::post, "get_conversation", conversationId);
	}

	/** The signed-in user's private messages, the newest first. */
	public ServiceResult<List<ForumPost>> getPrivateMessages(long moduleId) {
		return list(moduleId, "posts", ForumService::post, "get_box");
	}

	/** The forum's members. */
	public ServiceResult<List<ForumUser>> getMembers(long moduleId) {
		// Only id and name are read for each member.
		return list(moduleId, "list", m -> {
			ForumUser user = new ForumUser();
			user.id = str(m.get("user_id"));
			user.name = str(m.get("username"));
			return user;
		}, "get_member_list");
	}

	/** Adds a user of that name and password to the forum; data is the new user's id. */
	public ServiceResult<String> register(long moduleId, String userName, String password) {
		return send(moduleId, "user_id", "register", bytes(userName), bytes(password));
	}

	/** One page of the signed-in user's conversations; each one's extras hold its participants by name. */
	public ServiceResult<ConversationPage> getConversationPage(long moduleId, int page, int pageSize) {
		ServiceResult<ConversationPage> result = new ServiceResult<>();
		try {
			Map<String, Object> answer = checked(call(getModule(moduleId), "get_conversations", page * pageSize, (page + 1) * pageSize - 1));
			ConversationPage conversations = new ConversationPage();
			// array treats a missing list as empty, so the page comes back empty with success
			// true.
			for (Object o : array(answer.get("list"))) {
				Map<String, Object> c = map(o);
				ForumConversation conversation = new ForumConversation();
				conversation.id = str(c.get("conv_id"));
				conversation.title = str(c.get("conv_subject"));
				// The XML-RPC client gives dateTime values as Date; a missing time leaves null.
				conversation.date = (Date) c.get("last_conv_time");
				conversation.authorName = str(c.get("starter_name"));
				conversation.extras = new HashMap<>();
				// participants is a struct whose values are re-keyed by their username. Two
				// participants with the same name leave only one entry.
				Map<String, Object> participants = c.get("participants") == null ? new HashMap<>() : map(c.get("participants"));
				for (Object p : participants.values()) {
					conversation.extras.put(str(map(p).get("username")), p);
				}
				conversations.conversations.add(conversation);
			}
			result.data = conversations;
			result.success = true;
		} catch (Exception e) {
			result.message = e.getMessage();
		}
		return result;
	}

	/** Starts a conversation with the named users; data is its id. */
	public ServiceResult<String> newConversation(long moduleId, String[] userNames, String subject, String body) {
		Object[] names = new Object[userNames.length];
		// Each name is trimmed and sent as UTF-8 bytes inside one array parameter. A null name
		// throws here, before send, so the exception reaches the caller instead of the result.
		for (int i = 0; i < names.length; i++) names[i] = bytes(userNames[i].trim());
		return send(moduleId, "conv_id", "new_conversation", names, bytes(subject), bytes(body));
	}

	public ServiceResult<ModuleStatisticsTotals> getStatisticsTotals(long moduleId) {
		ServiceResult<ModuleStatisticsTotals> result = new ServiceResult<>();
		try {
			Map<String, Object> answer = checked(call(getModule(moduleId), "get_board_stat"));
			ModuleStatisticsTotals totals = new ModuleStatisticsTotals();
			// A missing total stays null. A value of another type throws ClassCastException, which
			// ends up in message.
			totals.totalThreads = (Integer) answer.get("total_threads");
			totals.totalPosts = (Integer) answer.get("total_posts");
			totals.totalMembers = (Integer) answer.get("total_members");
			totals.activeMembers = (Integer) answer.get("active_members");
			totals.totalOnline = (Integer) answer.get("total_online");
			totals.guestOnline = (Integer) answer.get("guest_online");
			result.data = totals;
			result.success = true;
		} catch (Exception e) {
			result.message = e.getMessage();
		}
		return result;
	}

	/** A call that makes one thing; data is the answer's key, its id. */
	private ServiceResult<String> send(long moduleId, String key, String method, Object... params) {
		// The id is read through str, so numeric and byte ids both become text. A missing key
		// leaves data null with success still true.
		ServiceResult<String> result = new ServiceResult<>();
		try {
			result.data = str(checked(call(getModule(moduleId), method, params)).get(key));
			result.success = true;
		} catch (Exception e) {
			result.message = e.getMessage();
		}
		return result;
	}

	/** A call whose answer lists its items under key, each made by item. */
	private <T> ServiceResult<List<T>> list(long moduleId, String key, Function<Map<String, Object>, T> item, String method, Object... params) {
		ServiceResult<List<T>> result = new ServiceResult<>();
		try {
			// data is made before the call, so after a failure it may hold the items mapped so
			// far. A missing key gives an empty list.
			result.data = new ArrayList<>();
			for (Object o : array(checked(call(getModule(moduleId), method, params)).get(key))) result.data.add(item.apply(map(o)));
			result.success = true;
		} catch (Exception e) {
			result.message = e.getMessage();
		}
		return result;
	}

	// ---- the wire

	private Object call(ForumModule module, String method, Object... params) throws Exception {
		// A new config, client and transport are made for every call. An address that is not a
		// valid URL throws MalformedURLException, which callers see like any other failure.
		XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
		config.setServerURL(new URL(module.url));
		// Waits up to 10 s to connect and 20 s for the reply.
		config.setConnectionTimeout(10000);
		config.setReplyTimeout(20000);
		final XmlRpcClient client = new XmlRpcClient();
		client.setConfig(config);
		// Each request gets a fresh CookieTransport tied to this module, so cookies are read and
		// stored under its url.
		client.setTransportFactory(() -> new CookieTransport(client, module));
		return client.execute(method, params);
	}

	/** Sends the module's session cookies and keeps the ones the server sets. */
	private class CookieTransport extends XmlRpcSunHttpTransport {
		private final ForumModule module;

		CookieTransport(XmlRpcClient client, ForumModule module) {
			super(client);
			this.module = module;
		}

		@Override
		protected void initHttpHeaders(XmlRpcRequest request) throws XmlRpcClientException {
			super.initHttpHeaders(request);
			String session = context.accountStore.getSessionCookie(module);
			String auth = context.accountStore.getAuthCookie(module);
			// The session cookie comes first and the auth cookie second, joined by "; ". With
			// neither stored, no Cookie header is sent.
			String cookies = (session == null ? "" : session + "; ") + (auth == null ? "" : auth);
			if (!cookies.isEmpty()) setRequestHeader("Cookie", cookies);
		}

		@Override
		protected InputStream getInputStream() throws XmlRpcException {
			InputStream in = super.getInputStream();
			// Runs when the response arrives, before its body is parsed. Each Set-Cookie value is
			// cut to the name=value pair before its first ';'. A pair starting with "auth="
			// becomes the auth cookie and any other replaces the session cookie, so with several
			// cookies the last non-auth one is kept.
			for (Map.Entry<String, List<String>> header : getURLConnection().getHeaderFields().entrySet()) {
				if (!"Set-Cookie".equalsIgnoreCase(header.getKey())) continue;
				for (String cookie : header.getValue()) {
					String pair = cookie.split(";")[0].trim();
					if (pair.startsWith("auth=")) context.accountStore.setAuthCookie(module, pair);
					else context.accountStore.setSessionCookie(module, pair);
				}
			}
			return in;
		}
	}

	// ---- answers

	/** The answer as a struct; a "result" of false is the server refusing, with its result_text. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> checked(Object answer) throws Exception {
		// A reply that is not a struct fails here with ClassCastException. Only an explicit false
		// counts as a refusal; a missing result passes.
		Map<String, Object> map = (Map<String, Object>) answer;
		if (Boolean.FALSE.equals(map.get("result"))) throw new Exception(str(map.get("result_text")));
		return map;
	}

	private static List<Topic> topics(Object answer) throws Exception {
		// Some calls answer with a bare array of topics and others with a struct holding them
		// under "topics", which is checked first. Both forms reach the same loop.
		Object[] list = answer instanceof Object[] ? (Object[]) answer : array(checked(answer).get("topics"));
		List<Topic> topics = new ArrayList<>();
		for (Object o : list) {
			Map<String, Object> t = map(o);
			Topic topic = new Topic();
			topic.topicId = str(t.get("topic_id"));
			topic.forumId = str(t.get("forum_id"));
			topic.title = str(t.get("topic_title"));
			topic.authorName = str(t.get("topic_author_name"));
			topic.lastPosterName = str(t.get("last_reply_author_name"));
			topic.iconUrl = str(t.get("icon_url"));
			topic.shortContent = str(t.get("short_content"));
			topic.postTime = (Date) t.get("post_time");
			topic.lastPostTime = (Date) t.get("last_reply_time");
			// num gives 0 for a missing or non-numeric count.
			topic.replyCount = num(t.get("reply_number"));
			topic.viewCount = num(t.get("view_number"));
			topic.likeCount = num(t.get("like_count"));
			// Each flag is true only for an explicit true from the server.
			topic.isClosed = Boolean.TRUE.equals(t.get("is_closed"));
			topic.isDeleted = Boolean.TRUE.equals(t.get("is_deleted"));
			topic.hasNewPost = Boolean.TRUE.equals(t.get("new_post"));
			topic.isSubscribed = Boolean.TRUE.equals(t.get("is_subscribed"));
			topics.add(topic);
		}
		return topics;
	}

	private static ForumPost post(Map<String, Object> p) {
		ForumPost post = new ForumPost();
		post.authorName = str(p.get("post_author_name"));
		post.title = str(p.get("post_title"));
		post.content = str(p.get("post_content"));
		post.date = (Date) p.get("post_time");
		return post;
	}

	private static List<Forum> forums(Object answer) {
		List<Forum> forums = new ArrayList<>();
		for (Object o : array(answer)) {
			Map<String, Object> f = map(o);
			Forum forum = new Forum();
			forum.forumId = str(f.get("forum_id"));
			// Without a parent_id the forum keeps the default "-1" and so counts as a root.
			if (f.get("parent_id") != null) forum.parentId = str(f.get("parent_id"));
			forum.name = str(f.get("forum_name"));
			forum.hasNewPost = Boolean.TRUE.equals(f.get("new_post"));
			forum.hasChildren = Boolean.TRUE.equals(f.get("sub_only"));
			forums.add(forum);
		}
		return forums;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> map(Object o) {
		return (Map<String, Object>) o;
	}

	private static Object[] array(Object o) {
		// null becomes an empty array so a missing list loops zero times. Any other non-array
		// value throws ClassCastException.
		return o == null ? new Object[0] : (Object[]) o;
	}

	private static String str(Object o) {
		// Text arrives either as base64, which the client decodes to byte[], or as a plain value.
		// Bytes are read as UTF-8; anything else goes through toString.
		return o == null ? null : o instanceof byte[] ? new String((byte[]) o, StandardCharsets.UTF_8) : o.toString();
	}

	private static int num(Object o) {
		return o instanceof Number ? ((Number) o).intValue() : 0;
	}

	private static byte[] bytes(String s) {
		// null is sent as empty bytes, so an absent name or query never fails here.
		return (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
	}
}
