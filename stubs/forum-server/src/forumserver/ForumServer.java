/*
 * Keeps every change (sign-ups, new topics, subscriptions, conversations) only in memory, so each
 * start begins again from the seed file, whereas a real forum host keeps them.
 */
package forumserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.XmlRpcRequest;
import org.apache.xmlrpc.common.ServerStreamConnection;
import org.apache.xmlrpc.common.XmlRpcHttpRequestConfigImpl;
import org.apache.xmlrpc.server.XmlRpcStreamServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Stand-in forum server (stubs/forum-server, not the real forum host): an XML-RPC server on this
 * machine that keeps forums, topics with their replies, users, subscriptions, conversations with their
 * messages and private messages in memory, seeded from forum-data.json, and answers the app's forum
 * client (app.core.api.ForumService) from that state; who is online is counted from the calls.
 * Names and texts go out as bytes (base64); a sign-in sets session and auth cookies.
 * Run: see README ("Forum stand-in server").
 */
public class ForumServer {
	static class User { String id, name, password, icon_url = ""; List<String> subscribed = new ArrayList<>(), subscribedForums = new ArrayList<>(), read = new ArrayList<>(); }
	static class ForumEntry { String id, name, parent = "-1"; boolean sub_only; }
	/** A reply to a topic, a message of a conversation, or a private message (to, subject). */
	static class Post { String author, to, subject = "", content = "", time; }
	static class TopicEntry { String id, forum, title, author, content = "", time, type = ""; int views, likes; boolean closed; List<Post> posts = new ArrayList<>(); }
	static class Conversation { String id, subject, starter, time; List<String> with = new ArrayList<>(); List<Post> messages = new ArrayList<>(); }
	static class Data { Map<String, Object> config; List<User> users; List<ForumEntry> forums; List<TopicEntry> topics; List<Conversation> conversations; List<Post> messages; }

	/** Who counts as online: a user or guest address seen within this many milliseconds. */
	private static final long ONLINE_MILLIS = 15 * 60 * 1000;

	private final Data data;
	private final Map<String, User> sessions = new HashMap<>();
	/** When each signed-in user, or each guest's address, last called. */
	private final Map<Object, Long> seen = new HashMap<>();
	private final ThreadLocal<User> caller = new ThreadLocal<>();
	private final ThreadLocal<List<String>> newCookies = new ThreadLocal<>();
	private HttpServer http;

	public ForumServer(Reader seed) {
		data = new Gson().fromJson(seed, Data.class);
	}

	/** Serves on 127.0.0.1:port (0: a free port); returns the port. */
	public int start(int port) throws Exception {
		XmlRpcStreamServer rpc = new XmlRpcStreamServer() {};
		rpc.setHandlerMapping(name -> request -> answer(name, request));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", exchange -> {
			try {
				caller.set(sessionUser(exchange.getRequestHeaders().getFirst("Cookie"), exchange.getRemoteAddress().getAddress()));
				newCookies.set(new ArrayList<>());
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				XmlRpcHttpRequestConfigImpl config = new XmlRpcHttpRequestConfigImpl();
				config.setEncoding("UTF-8");
				rpc.execute(config, new ServerStreamConnection() {
					public InputStream newInputStream() { return exchange.getRequestBody(); }
					public OutputStream newOutputStream() { return out; }
					public void close() { }
				});
				for (String cookie : newCookies.get()) exchange.getResponseHeaders().add("Set-Cookie", cookie);
				exchange.getResponseHeaders().set("Content-Type", "text/xml");
				exchange.sendResponseHeaders(200, out.size());
				exchange.getResponseBody().write(out.toByteArray());
			} catch (Exception e) {
				exchange.sendResponseHeaders(500, -1);
			} finally {
				exchange.close();
			}
		});
		http.start();
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The caller's user by its cookies, or null for a guest; either is seen now. */
	private synchronized User sessionUser(String cookies, Object address) {
		User user = null;
		for (String cookie : cookies == null ? new String[0] : cookies.split(";")) {
			if (user == null) user = sessions.get(cookie.trim());
		}
		seen.put(user == null ? address : user, System.currentTimeMillis());
		if (user != null) seen.remove(address);
		return user;
	}

	private synchronized Object answer(String method, XmlRpcRequest request) throws XmlRpcException {
		Object[] p = new Object[request.getParameterCount()];
		for (int i = 0; i < p.length; i++) p[i] = request.getParameter(i);
		User user = caller.get();
		switch (method) {
			case "get_config":
				return data.config;
			case "get_forum":
				return data.forums.stream().map(f -> forum(f, user)).collect(Collectors.toList());
			case "login":
				return login(text(p[0]), text(p[1]));
			case "get_topic":
				String forumId = (String) p[0], mode = (String) p[3];
				return page(t -> (forumId.isEmpty() || t.forum.equals(forumId)) && t.type.equals(mode), p[1], p[2], user);
			case "get_latest_topic":
				return page(t -> true, p[0], p[1], user);
			case "search_topic":
				String query = text(p[0]).toLowerCase();
				return page(t -> (t.title + " " + t.content).toLowerCase().contains(query), p[1], p[2], user);
			case "get_participated_topic":
				String name = text(p[0]);
				return page(t -> t.author.equals(name) || replied(t, name), p[1], p[2], user);
			case "get_user_topic":
				return topics(t -> t.author.equals(text(p[0])), user);
			case "get_user_reply_post":
				return topics(t -> replied(t, text(p[0])), user);
			case "get_thread":
				return thread(topic((String) p[0]));
			case "get_member_list":
				return result("list", data.users.stream().map(u -> {
					Map<String, Object> member = new HashMap<>();
					member.put("user_id", u.id);
					member.put("username", bytes(u.name));
					return member;
				}).collect(Collectors.toList()));
			case "register":
				return register(text(p[0]), text(p[1]));
			case "get_board_stat":
				long since = System.currentTimeMillis() - ONLINE_MILLIS;
				Map<String, Object> stat = new HashMap<>();
				stat.put("total_threads", data.topics.size());
				stat.put("total_posts", data.topics.stream().mapToInt(t -> 1 + t.posts.size()).sum());
				stat.put("total_members", data.users.size());
				stat.put("active_members", (int) data.users.stream().filter(u -> data.topics.stream().anyMatch(t -> t.author.equals(u.name) || replied(t, u.name))).count());
				stat.put("total_online", (int) seen.entrySet().stream().filter(e -> e.getKey() instanceof User && e.getValue() >= since).count());
				stat.put("guest_online", (int) seen.entrySet().stream().filter(e -> !(e.getKey() instanceof User) && e.getValue() >= since).count());
				return stat;
		}
		if (user == null) return refused("Please sign in first.");
		switch (method) {
			case "get_subscribed_topic":
				return page(t -> user.subscribed.contains(t.id), p[0], p[1], user);
			case "get_unread_topic":
				return page(t -> !user.read.contains(t.id), p[0], p[1], user);
			case "get_subscribed_forum":
				return result("forums", data.forums.stream().filter(f -> user.subscribedForums.contains(f.id)).map(f -> forum(f, user)).collect(Collectors.toList()));
			case "subscribe_topic":
			case "unsubscribe_topic":
				if (topic((String) p[0]) == null) return refused("No such topic.");
				user.subscribed.remove((String) p[0]);
				if (method.equals("subscribe_topic")) user.subscribed.add((String) p[0]);
				return result("result_text", new byte[0]);
			case "new_topic":
				return newTopic(user, (String) p[0], text(p[1]), text(p[2]));
			case "get_conversations":
				return conversations(user, (Integer) p[0], (Integer) p[1]);
			case "new_conversation":
				return newConversation(user, (Object[]) p[0], text(p[1]), text(p[2]));
			case "get_conversation":
				Conversation conversation = data.conversations.stream().filter(c -> c.id.equals(p[0]) && c.with.contains(user.name)).findFirst().orElse(null);
				return conversation == null ? refused("No such conversation.") : posts(conversation.messages);
			case "get_box":
				return posts(data.messages.stream().filter(m -> m.to.equals(user.name))
						.sorted(Comparator.comparing((Post m) -> m.time).reversed()).collect(Collectors.toList()));
		}
		throw new XmlRpcException("Unknown method " + method);
	}

	private Map<String, Object> login(String name, String password) {
		for (User user : data.users) {
			if (user.name.equals(name) && user.password.equals(password)) {
				String session = "session=" + UUID.randomUUID(), auth = "auth=" + UUID.randomUUID();
				sessions.put(session, user);
				sessions.put(auth, user);
				newCookies.get().add(session + "; Path=/");
				newCookies.get().add(auth + "; Path=/");
				Map<String, Object> answer = result("user_id", user.id);
				answer.put("username", bytes(user.name));
				answer.put("icon_url", user.icon_url);
				return answer;
			}
		}
		return refused("Wrong user name or password.");
	}

	/** Adds a user of that name and password; an empty or taken name is refused. */
	private Map<String, Object> register(String name, String password) {
		if (name.trim().isEmpty()) return refused("The user name is empty.");
		if (user(name) != null) return refused("The user name is taken.");
		User user = new User();
		user.id = String.valueOf(data.users.stream().mapToInt(u -> Integer.parseInt(u.id)).max().orElse(0) + 1);
		user.name = name;
		user.password = password;
		data.users.add(user);
		return result("user_id", user.id);
	}

	/** The topic's opening post, then its replies. */
	private Map<String, Object> thread(TopicEntry t) {
		if (t == null) return refused("No such topic.");
		Post first = new Post();
		first.author = t.author;
		first.subject = t.title;
		first.content = t.content;
		first.time = t.time;
		List<Post> posts = new ArrayList<>(List.of(first));
		posts.addAll(t.posts);
		return posts(posts);
	}

	private Map<String, Object> posts(List<Post> posts) {
		return result("posts", posts.stream().map(m -> {
			Map<String, Object> post = new HashMap<>();
			post.put("post_author_name", bytes(m.author));
			post.put("post_title", bytes(m.subject));
			post.put("post_content", bytes(m.content));
			post.put("post_time", date(m.time));
			return post;
		}).collect(Collectors.toList()));
	}

	private static boolean replied(TopicEntry t, String name) {
		return t.posts.stream().anyMatch(m -> m.author.equals(name));
	}

	private Map<String, Object> newTopic(User user, String forumId, String subject, String body) {
		ForumEntry forum = data.forums.stream().filter(f -> f.id.equals(forumId)).findFirst().orElse(null);
		if (forum == null || forum.sub_only) return refused("Topics cannot be posted here.");
		if (subject.trim().isEmpty()) return refused("The subject is empty.");
		TopicEntry topic = new TopicEntry();
		topic.id = String.valueOf(data.topics.stream().mapToInt(t -> Integer.parseInt(t.id)).max().orElse(0) + 1);
		topic.forum = forumId;
		topic.title = subject;
		topic.content = body;
		topic.author = user.name;
		topic.time = Instant.now().toString();
		data.topics.add(topic);
		user.read.add(topic.id);
		return result("topic_id", topic.id);
	}

	private Map<String, Object> conversations(User user, int start, int last) {
		List<Conversation> mine = data.conversations.stream().filter(c -> c.with.contains(user.name))
				.sorted(Comparator.comparing((Conversation c) -> c.time).reversed()).collect(Collectors.toList());
		List<Map<String, Object>> list = new ArrayList<>();
		for (Conversation c : mine.subList(Math.min(start, mine.size()), Math.min(last + 1, mine.size()))) {
			Map<String, Object> participants = new HashMap<>();
			for (String name : c.with) {
				User u = user(name);
				Map<String, Object> who = new HashMap<>();
				who.put("username", bytes(name));
				who.put("icon_url", u == null ? "" : u.icon_url);
				participants.put(u == null ? name : u.id, who);
			}
			Map<String, Object> conversation = new HashMap<>();
			conversation.put("conv_id", c.id);
			conversation.put("conv_subject", bytes(c.subject));
			conversation.put("starter_name", bytes(c.starter));
			conversation.put("last_conv_time", date(c.time));
			conversation.put("participants", participants);
			list.add(conversation);
		}
		return result("list", list);
	}

	private Map<String, Object> newConversation(User user, Object[] names, String subject, String body) {
		Conversation c = new Conversation();
		c.with.add(user.name);
		for (Object name : names) {
			if (user(text(name)) == null) return refused("No such user: " + text(name));
			if (!c.with.contains(text(name))) c.with.add(text(name));
		}
		c.id = "c" + (data.conversations.size() + 1);
		c.subject = subject;
		c.starter = user.name;
		c.time = Instant.now().toString();
		Post message = new Post();
		message.author = user.name;
		message.content = body;
		message.time = c.time;
		c.messages.add(message);
		data.conversations.add(c);
		return result("conv_id", c.id);
	}

	private Map<String, Object> page(Predicate<TopicEntry> which, Object start, Object last, User user) {
		List<Map<String, Object>> all = topics(which, user);
		int from = Math.min((Integer) start, all.size()), to = Math.min((Integer) last + 1, all.size());
		return result("topics", new ArrayList<>(all.subList(from, to)));
	}

	/** The topics that match, newest first. */
	private List<Map<String, Object>> topics(Predicate<TopicEntry> which, User user) {
		return data.topics.stream().filter(which).sorted(Comparator.comparing((TopicEntry t) -> t.time).reversed())
				.map(t -> topic(t, user)).collect(Collectors.toList());
	}

	private Map<String, Object> topic(TopicEntry t, User user) {
		User author = user(t.author);
		Map<String, Object> topic = new HashMap<>();
		topic.put("topic_id", t.id);
		topic.put("forum_id", t.forum);
		topic.put("topic_title", bytes(t.title));
		topic.put("topic_author_name", bytes(t.author));
		if (author != null && !author.icon_url.isEmpty()) topic.put("icon_url", author.icon_url);
		Post last = t.posts.isEmpty() ? null : t.posts.get(t.posts.size() - 1);
		if (last != null) topic.put("last_reply_author_name", bytes(last.author));
		topic.put("short_content", bytes(t.content.length() > 100 ? t.content.substring(0, 100) : t.content));
		topic.put("post_time", date(t.time));
		topic.put("last_reply_time", date(last == null ? t.time : last.time));
		topic.put("reply_number", t.posts.size());
		topic.put("view_number", t.views);
		topic.put("like_count", t.likes);
		topic.put("is_closed", t.closed);
		topic.put("new_post", user != null && !user.read.contains(t.id));
		topic.put("is_subscribed", user != null && user.subscribed.contains(t.id));
		return topic;
	}

	private TopicEntry topic(String id) {
		return data.topics.stream().filter(t -> t.id.equals(id)).findFirst().orElse(null);
	}

	private Map<String, Object> forum(ForumEntry f, User user) {
		Map<String, Object> forum = new HashMap<>();
		forum.put("forum_id", f.id);
		forum.put("parent_id", f.parent);
		forum.put("forum_name", bytes(f.name));
		forum.put("sub_only", f.sub_only);
		forum.put("new_post", user != null && data.topics.stream().anyMatch(t -> t.forum.equals(f.id) && !user.read.contains(t.id)));
		return forum;
	}

	private User user(String name) {
		return data.users.stream().filter(u -> u.name.equals(name)).findFirst().orElse(null);
	}

	private static Map<String, Object> result(String key, Object value) {
		Map<String, Object> answer = new HashMap<>();
		answer.put("result", true);
		answer.put(key, value);
		return answer;
	}

	private static Map<String, Object> refused(String text) {
		Map<String, Object> answer = new HashMap<>();
		answer.put("result", false);
		answer.put("result_text", bytes(text));
		return answer;
	}

	private static String text(Object bytes) {
		return new String((byte[]) bytes, StandardCharsets.UTF_8);
	}

	private static byte[] bytes(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	private static Date date(String iso) {
		return Date.from(Instant.parse(iso));
	}

	/** java forumserver.ForumServer [port, default 8090] [seed file, default stubs/forum-server/forum-data.json] */
	public static void main(String[] args) throws Exception {
		String file = args.length > 1 ? args[1] : "stubs/forum-server/forum-data.json";
		ForumServer server = new ForumServer(Files.newBufferedReader(Paths.get(file)));
		int port = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println("Forum stand-in server on http://127.0.0.1:" + port + "/");
		Thread.currentThread().join();
	}
}
