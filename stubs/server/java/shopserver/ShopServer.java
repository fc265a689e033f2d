/*
 * Stand-in for the shop's backend server, the one behind http://<host>/index.php/<module>/<action> that the app's
 * presenters post to: it takes the fields that they send and answers with the fields that the app's models read.
 * It runs in-process at the address of the app's app_ip setting, keeps its state in memory, seeded from seed.json,
 * answers every call with HTTP 200 (503 while a test has it down) and the JSON envelope {"status","info","data"}
 * (also "code"/"msg"), and serves
 * the placeholder PNGs at /img/<name>.png.
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import static java.util.stream.Collectors.toList;

public class ShopServer {
	private static final List<String> LIST_ACTIONS = Arrays.asList("type", "cartlist", "collectlist", "qccollect", "gethistory",
			"addresslist", "order", "obligation", "send_goods", "reciv_goods", "order_sucess");
	// order list tabs and user counts: which statuses each one shows
	private static final Map<String, String> TABS = new HashMap<>();
	static {
		TABS.put("order", "123456789");
		TABS.put("obligation", "1");
		TABS.put("send_goods", "345");
		TABS.put("reciv_goods", "8");
		TABS.put("order_sucess", "6");
	}
	private static ShopServer running;

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final String base; // http://host:port
	private final Map<String, User> sessions = new HashMap<>();
	private final Map<String, String[]> codes = new HashMap<>(); // mobile -> {code, expiry millis}
	private final List<String> feedback = new ArrayList<>();
	private final Map<String, Region> regions = new HashMap<>();
	private final Random random = new Random();
	private Seed shop;
	private int nextId;
	private volatile boolean down; // answers every call with 503, as a server that is out of service

	/** Starts the server once per JVM at the host and port of app_ip (e.g. http://127.0.0.1:18080/index.php/). */
	public static synchronized ShopServer start(String appIp) {
		if (running == null) {
			try {
				running = new ShopServer(URI.create(appIp));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return running;
	}

	private ShopServer(URI appIp) throws IOException {
		int port = appIp.getPort() < 0 ? 80 : appIp.getPort();
		base = "http://" + appIp.getHost() + ":" + port;
		reset();
		HttpServer http = HttpServer.create(new InetSocketAddress(appIp.getHost(), port), 0);
		http.createContext("/", this::serve);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
	}

	/** The code getcode last texted to a mobile (what its owner reads on the phone), or null. */
	public synchronized String sentCode(String mobile) {
		String[] code = codes.get(mobile);
		return code == null ? null : code[0];
	}

	/** Takes the server out of service (every call fails with 503) or back in; reset() brings it back. */
	public void down(boolean down) {
		this.down = down;
	}

	/** Back to the seed state: catalogue, demo account, its orders, cart, favourites; no sessions or codes. */
	public synchronized void reset() {
		down = false;
		try (Reader in = new InputStreamReader(ShopServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
			shop = gson.fromJson(in, Seed.class);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		sessions.clear();
		codes.clear();
		feedback.clear();
		nextId = 1000; // seed ids stay below this
		long now = now();
		for (Goods g : shop.goods) g.add_time = now - g.ago * 86400L;
		for (Group a : shop.groups) {
			a.start_time = now + a.start_days * 86400L;
			a.end_time = now + a.end_days * 86400L;
		}
		regions.clear();
		for (Region p : shop.regions) {
			regions.put(p.region_id, p);
			for (Region c : p.city) {
				regions.put(c.region_id, c);
				for (Region d : c.area) regions.put(d.region_id, d);
			}
		}
		for (User u : shop.users) {
			for (Item row : u.cart) price(row, goods(row.goods_id), row.attr, null);
			for (Order o : u.orders) {
				o.add_time = now - o.ago * 86400L;
				o.address = snapshot(address(u, o.address_id + ""));
				for (Item line : o.goods) price(line, goods(line.goods_id), line.attr, null);
				o.total = o.goods.stream().mapToDouble(l -> l.price * l.number).sum();
			}
		}
	}

	// ---- HTTP ----

	private void serve(HttpExchange ex) throws IOException {
		try {
			if (down) {
				ex.sendResponseHeaders(503, -1);
				return;
			}
			String path = ex.getRequestURI().getPath();
			byte[] body;
			String type = "application/json; charset=utf-8";
			if (path.startsWith("/img/")) {
				InputStream in = path.matches("/img/\\w+\\.png") ? ShopServer.class.getResourceAsStream("img/" + path.substring(5)) : null;
				if (in == null) {
					ex.sendResponseHeaders(404, -1);
					return;
				}
				body = readAll(in);
				type = "image/png";
			} else if (path.endsWith("/help/index")) {
				body = helpPage().getBytes(StandardCharsets.UTF_8);
				type = "text/html; charset=utf-8";
			} else {
				Map<String, String> p = new HashMap<>();
				String query = ex.getRequestURI().getRawQuery();
				for (String pair : ((query == null ? "" : query) + "&" + new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)).split("&")) {
					if (pair.isEmpty()) continue;
					int eq = pair.indexOf('=');
					p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
				List<String> segments = new ArrayList<>(Arrays.asList(path.replaceFirst("^.*?/index\\.php/", "").split("/")));
				segments.removeIf(String::isEmpty);
				body = gson.toJson(call(segments, p)).getBytes(StandardCharsets.UTF_8);
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
		} finally {
			ex.close();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
		in.close();
		return out.toByteArray();
	}

	/** Routes by <module>/<action> (the action names are unique), falling back to the last path segment alone. */
	private synchronized Map<String, Object> call(List<String> segments, Map<String, String> p) {
		String last = segments.isEmpty() ? "" : segments.get(segments.size() - 1);
		for (String action : new String[] {segments.size() > 1 ? segments.get(1) : last, last}) {
			try {
				Map<String, Object> reply = route(action, last, p);
				if (reply != null) return reply;
			} catch (Fail f) {
				return reply(f.status, f.getMessage(), LIST_ACTIONS.contains(action) ? new ArrayList<>() : null);
			} catch (RuntimeException e) { // a bug here still answers JSON, and shows in the test log
				e.printStackTrace();
				return reply("0", "服务器错误", null);
			}
		}
		return reply("2", "接口不存在", null);
	}

	private Map<String, Object> route(String action, String last, Map<String, String> p) {
		switch (action) {
		case "login": return login(p);
		case "register": return register(p);
		case "getcode": return getCode(p);
		case "forget_pwd": return forgetPassword(p);
		case "outlogin":
			sessions.remove(arg(p, "key"));
			return reply("200", "退出成功", null);
		case "flashplay":
			return ok(shop.banners.stream().sorted(Comparator.comparingInt(b -> b.sort))
					.map(b -> map("src", img(b.src), "url", b.url.startsWith("/") ? base + b.url : b.url, "text", b.text, "sort", b.sort))
					.collect(toList()));
		case "brandlist":
			return ok(shop.brands.stream().map(b -> map("brand_id", b.brand_id, "brand_name", b.brand_name, "brand_logo", img(b.logo)))
					.collect(toList()));
		case "type": return homeGoods(last);
		case "hotgoods": case "hotsalegoods": case "recommendgoods": case "newgoods": return homeGoods(action);
		case "getcustom": return reply("1", "获取信息成功", shop.service);
		case "getcategories": return categories();
		case "index": return search(p);
		case "groupbuylist": return groupList();
		case "groupgoodsinfo": return groupDetail(p);
		case "goodsinfo":
			return reply("1", "获取商品信息成功", detail(goods(p.getOrDefault("goods_id", p.get("id"))), session(p)));
		case "addtocart": return addToCart(user(p), p);
		case "collect": {
			User u = user(p);
			Goods g = goods(p.get("goods_id"));
			if (!u.favourites.contains(g.goods_id)) u.favourites.add(0, g.goods_id);
			return reply("1", "收藏成功", null);
		}
		case "qccollect": {
			User u = user(p);
			u.favourites.remove((Integer) num(p.get("goods_id"), 0));
			return reply("1", "取消收藏成功", goodsItems(u.favourites));
		}
		case "cartlist": return ok(user(p).cart.stream().map(this::cartRow).collect(toList()));
		case "youlike":
			return ok(goodsItems(shop.goods.stream().sorted(Comparator.comparingInt((Goods g) -> -g.sales)).limit(6)
					.map(g -> g.goods_id).collect(toList())));
		case "charnum": {
			Item row = cartRow(user(p), p.get("rec_id"));
			int number = num(p.get("number"), 0);
			check(number >= 1, "2", "数量不正确");
			check(number <= goods(row.goods_id).stock, "2", "库存不足");
			row.number = number;
			return reply("1", "修改成功", null);
		}
		case "delcart": {
			User u = user(p);
			u.cart.remove(cartRow(u, p.get("rec_id")));
			return reply("1", "删除成功", null);
		}
		case "collectlist": return ok(goodsItems(user(p).favourites));
		case "gethistory": return ok(goodsItems(user(p).history));
		case "removehistory": {
			User u = user(p);
			String goodsId = arg(p, "goods_id");
			if (goodsId.isEmpty()) u.history.clear();
			else u.history.remove((Integer) num(goodsId, 0));
			return reply("1", goodsId.isEmpty() ? "清除成功" : "删除成功", null);
		}
		case "addresslist": {
			User u = user(p);
			return reply("1", "获取收货地址列表成功", u.addresses.stream().map(this::addressRow).collect(toList()));
		}
		case "addressinfo": {
			Address a = address(user(p), p.get("address_id"));
			return reply("1", "获取地址成功", addressInfo(a, a.address));
		}
		case "defaultaddr": {
			Address a = user(p).addresses.stream().filter(x -> x.is_default).findFirst().orElseThrow(() -> new Fail("0", "暂无默认地址"));
			return reply("1", "获取默认地址成功", addressInfo(a, fullAddress(a)));
		}
		case "address": return saveAddress(user(p), p);
		case "deladdress": {
			User u = user(p);
			Address a = address(u, p.get("address_id"));
			u.addresses.remove(a);
			if (a.is_default && !u.addresses.isEmpty()) u.addresses.get(0).is_default = true;
			return reply("1", "删除成功", null);
		}
		case "getregion": return ok(shop.regions);
		case "create": return createOrder(user(p), p);
		case "pay": return pay(user(p), arg(p, "order_id"));
		case "order": case "obligation": case "send_goods": case "reciv_goods": case "order_sucess": {
			String tab = TABS.get(action);
			return ok(user(p).orders.stream().filter(o -> tab.contains(o.status + ""))
					.sorted(Comparator.comparingLong((Order o) -> -o.add_time).thenComparingInt(o -> -o.order_id))
					.map(this::orderRow).collect(toList()));
		}
		case "lorder": return reply("1", "获取订单详情成功", orderDetail(order(user(p), p.get("order_id"))));
		case "cancelorder": {
			Order o = order(user(p), p.get("order_id"));
			check(o.status == 1, "2", "该订单不能取消");
			o.status = 2;
			for (Item line : o.goods) goods(line.goods_id).stock += line.number;
			return reply("1", "订单已取消", null);
		}
		case "remindsend": {
			Order o = order(user(p), p.get("order_id"));
			check(o.status == 4 || o.status == 5, "2", "该订单不需要提醒发货");
			o.remind_time = now();
			return reply("1", "已提醒卖家发货", null);
		}
		case "sureorder": {
			Order o = order(user(p), p.get("order_id"));
			check(o.status == 8, "2", "该订单不能确认收货");
			o.status = 6;
			o.receive_time = now();
			return reply("1", "已确认收货", null);
		}
		case "userinfo": return userInfo(user(p));
		case "backmessage": {
			User u = user(p);
			String message = arg(p, "message");
			check(!message.isEmpty(), "2", "请输入留言内容");
			feedback.add(u.user_id + "\t" + now() + "\t" + message);
			return reply("1", "留言成功", null);
		}
		default: return null;
		}
	}

	// ---- account ----

	private Map<String, Object> login(Map<String, String> p) {
		String name = arg(p, "user");
		check(!name.isEmpty() && !arg(p, "passwd").isEmpty(), "2", "请输入用户名和密码");
		User u = find(shop.users, x -> name.equals(x.user_name) || name.equals(x.mobile_phone) || name.equals(x.email), "用户不存在");
		check(u.password.equals(p.get("passwd")), "2", "密码错误");
		String key = UUID.randomUUID().toString().replace("-", "");
		sessions.put(key, u);
		return reply("1", "登录成功", map("key", key, "userid", u.user_id, "user_id", u.user_id));
	}

	private Map<String, Object> getCode(Map<String, String> p) {
		String mobile = arg(p, "mobile");
		check(mobile.matches("1\\d{10}"), "2", "请输入正确的手机号");
		String code = String.format("%06d", random.nextInt(1000000));
		// No text message leaves this stub, unlike a live code service: the six-digit code is only
		// stored for ten minutes, and a test reads it back with sentCode to stand in for the
		// phone's owner.
		codes.put(mobile, new String[] {code, String.valueOf(System.currentTimeMillis() + 10 * 60 * 1000)});
		// the code goes to the phone only; register and forget_pwd check it here
		return reply("1", "验证码已发送", null);
	}

	/** Checks register / forgot-password input and the code issued for the mobile; returns the mobile. */
	private String checkCode(Map<String, String> p) {
		String mobile = arg(p, "mobile"), password = arg(p, "passwd");
		check(!mobile.isEmpty() && !password.isEmpty() && !arg(p, "code").isEmpty(), "2", "请填写完整信息");
		String[] code = codes.get(mobile);
		check(code != null && code[0].equals(arg(p, "code")) && System.currentTimeMillis() < Long.parseLong(code[1]), "2", "验证码错误");
		check(password.equals(arg(p, "rpasswd")), "2", "两次输入的密码不一致");
		return mobile;
	}

	private Map<String, Object> register(Map<String, String> p) {
		String mobile = arg(p, "mobile");
		check(shop.users.stream().noneMatch(u -> mobile.equals(u.mobile_phone) || mobile.equals(u.user_name)), "4", "该手机号已注册");
		checkCode(p);
		codes.remove(mobile);
		User u = new User();
		u.user_id = nextId++;
		u.user_name = u.mobile_phone = mobile;
		u.password = arg(p, "passwd");
		shop.users.add(u);
		return reply("1", "注册成功", null);
	}

	private Map<String, Object> forgetPassword(Map<String, String> p) {
		String mobile = checkCode(p);
		User u = find(shop.users, x -> mobile.equals(x.mobile_phone), "该手机号未注册");
		codes.remove(mobile);
		u.password = arg(p, "passwd");
		return reply("1", "密码修改成功", null);
	}

	private Map<String, Object> userInfo(User u) {
		Map<String, Object> data = map("user_id", u.user_id, "address", u.addresses.size(), "cart_num", u.cart.size(), "attention", u.favourites.size(),
				"nick_name", u.nick_name, "user_money", u.user_money, "alias", "", "email", u.email, "mobile_phone", u.mobile_phone,
				"integration", u.integration, "sex", u.sex, "birthday", u.birthday);
		for (String tab : TABS.keySet()) {
			if (!tab.equals("order")) data.put(tab, String.valueOf(u.orders.stream().filter(o -> TABS.get(tab).contains(o.status + "")).count()));
		}
		return reply("1", "获取会员信息成功", data);
	}

	// ---- catalogue ----

	private Map<String, Object> homeGoods(String type) {
		Comparator<Goods> order;
		switch (type) {
		case "hotgoods": order = Comparator.comparingInt(g -> -g.click_count); break;
		case "hotsalegoods": case "recommendgoods": order = Comparator.comparingInt(g -> -g.sales); break;
		case "newgoods": order = Comparator.comparingLong(g -> -g.add_time); break;
		default: throw new Fail("2", "参数错误");
		}
		return ok(shop.goods.stream().filter(g -> !type.equals("recommendgoods") || g.best).sorted(order).limit(6)
				.map(this::goodsRow).collect(toList()));
	}

	private Map<String, Object> categories() {
		List<Object> tree = new ArrayList<>();
		for (Cat top : shop.categories) {
			if (top.parent_id != 0) continue;
			List<Object> children = shop.categories.stream().filter(c -> c.parent_id == top.cat_id)
					.map(c -> map("cat_id", c.cat_id, "cat_name", c.cat_name, "cat_loimg", img(c.img), "secend_name", c.cat_name))
					.collect(toList());
			tree.add(map("cat_id", top.cat_id, "cat_name", top.cat_name, "cat_loimg", img(top.img), "data", children));
		}
		return ok(tree);
	}

	/**
	 * first/index: keyword / category (with its sub-categories) / brand, sorted by order 1..6, paged. Never fails;
	 * where nothing matches, the answer holds no goods list.
	 */
	private Map<String, Object> search(Map<String, String> p) {
		String keyword = arg(p, "keyword").toLowerCase(), cat = arg(p, "cat_id"), brand = arg(p, "brand_id");
		int order = num(p.get("order"), 5), page = Math.max(1, num(p.get("page"), 1)), size = Math.max(1, num(p.get("pagesize"), 10));
		Comparator<Goods> by = order <= 2 ? Comparator.comparingInt(g -> g.sales)
				: order <= 4 ? Comparator.comparingDouble(g -> g.price) : Comparator.comparingLong(g -> g.add_time);
		if (order % 2 == 1 || order < 1 || order > 6) by = by.reversed();
		List<Object> goods = shop.goods.stream()
				.filter(g -> g.goods_name.toLowerCase().contains(keyword))
				.filter(g -> cat.isEmpty() || cat.equals(g.cat_id + "") || shop.categories.stream().anyMatch(c -> c.cat_id == g.cat_id && cat.equals(c.parent_id + "")))
				.filter(g -> brand.isEmpty() || brand.equals(g.brand_id + ""))
				.sorted(by.thenComparingInt(g -> g.goods_id)).skip((long) (page - 1) * size).limit(size)
				.map(this::goodsRow).collect(toList());
		return goods.isEmpty() ? reply("1", "暂无数据", map()) : reply("1", "ok", map("goods", goods));
	}

	private Map<String, Object> groupList() {
		return ok(shop.groups.stream().map(a -> {
			Goods g = goods(a.goods_id);
			return map("act_id", a.act_id, "act_name", a.act_name, "state", state(a), "start_time", time(a.start_time), "end_time", time(a.end_time),
					"grop_price", a.price.get(0).price, "shop_price", g.price, "goods_id", g.goods_id, "goods_name", g.goods_name, "goods_thumb", thumb(g));
		}).collect(toList()));
	}

	private Map<String, Object> groupDetail(Map<String, String> p) {
		Group a = group(p.get("group_buy_id"));
		Map<String, Object> data = detail(goods(a.goods_id), session(p));
		data.putAll(map("group_buy_id", a.act_id, "act_name", a.act_name, "state", state(a), "start_time", time(a.start_time),
				"end_time", time(a.end_time), "price", a.price));
		return reply("1", "获取团购信息成功", data);
	}

	/** Goods detail; counts the click and records browsing history for a logged-in user. */
	private Map<String, Object> detail(Goods g, User u) {
		g.click_count++;
		if (u != null) {
			u.history.remove((Integer) g.goods_id);
			u.history.add(0, g.goods_id);
		}
		return map("goods_id", g.goods_id, "goods_name", g.goods_name, "shop_price", g.price, "market_price", g.market,
				"goods_img", thumb(g), "album", g.album.stream().map(this::img).collect(toList()),
				"attribute", g.attribute, "param", g.param, "content", "<h3>" + g.goods_name + "</h3><p>" + g.intro + "</p>",
				"goods_intro", g.intro, "is_attention", u != null && u.favourites.contains(g.goods_id) ? 1 : 0,
				"qq", shop.service.get("qq"), "share_url", base + "/index.php/brands/goodsinfo?goods_id=" + g.goods_id, "goods_number", g.stock);
	}

	// ---- cart ----

	private Map<String, Object> addToCart(User u, Map<String, String> p) {
		Goods g = goods(p.get("goods_id"));
		int number = num(p.get("number"), 0);
		check(number >= 1, "2", "数量不正确");
		Item row = price(new Item(), g, p.get("attr_id"), null);
		Item same = u.cart.stream().filter(r -> r.goods_id == g.goods_id && r.attr.equals(row.attr)).findFirst().orElse(null);
		check((same == null ? 0 : same.number) + number <= g.stock, "2", "库存不足");
		if (same != null) {
			same.number += number;
		} else {
			row.rec_id = nextId++;
			row.number = number;
			u.cart.add(row);
		}
		return reply("1", "已加入购物车", null);
	}

	/**
	 * Fills goods_id, attr (ids in attribute order), goods_name (with the chosen values) and unit price: the goods price
	 * plus value surcharges, or the group-buy ladder price for `number` when a group buy is given.
	 */
	private Item price(Item item, Goods g, String attrIds, Group group) {
		List<String> wanted = new ArrayList<>();
		for (String id : (attrIds == null ? "" : attrIds).split(",")) if (!id.trim().isEmpty()) wanted.add(id.trim());
		List<String> ids = new ArrayList<>();
		StringBuilder name = new StringBuilder(g.goods_name);
		double price = g.price;
		for (Attr a : g.attribute) {
			Val chosen = null;
			for (Val v : a.attr_value) {
				if (!wanted.remove(v.attr_value_id)) continue;
				check(chosen == null, "2", a.attr_name + "只能选一个");
				chosen = v;
			}
			check(chosen != null, "2", "请选择" + a.attr_name);
			ids.add(chosen.attr_value_id);
			name.append(' ').append(chosen.attr_value_name);
			price += Double.parseDouble(chosen.attr_value_price);
		}
		check(wanted.isEmpty(), "2", "商品属性不存在");
		if (group != null) {
			for (Tier t : group.price) if (item.number >= Integer.parseInt(t.amount)) price = Double.parseDouble(t.price);
		}
		item.goods_id = g.goods_id;
		item.attr = String.join(",", ids);
		item.goods_name = name.toString();
		item.price = price;
		return item;
	}

	private Item cartRow(User u, String recId) {
		return find(u.cart, r -> (r.rec_id + "").equals(recId), "购物车商品不存在");
	}

	// ---- addresses ----

	private Map<String, Object> saveAddress(User u, Map<String, String> p) {
		Address old = arg(p, "address_id").isEmpty() ? null : address(u, p.get("address_id"));
		String username = arg(p, "username"), street = arg(p, "address_p"), tel = arg(p, "telnumber");
		check(!username.isEmpty() && !street.isEmpty() && !tel.isEmpty(), "2", "请填写完整的收货信息");
		String province = p.getOrDefault("province", old == null ? "" : old.province), city = p.getOrDefault("city", old == null ? "" : old.city),
				district = p.getOrDefault("district", old == null ? "" : old.district);
		Region pr = regions.get(province), c = regions.get(city), d = regions.get(district);
		check(shop.regions.contains(pr) && pr.city.contains(c) && (district.isEmpty() ? c.area.isEmpty() : c.area.contains(d)), "2", "请选择所在地区");
		Address a = old != null ? old : new Address();
		if (old == null) {
			a.address_id = nextId++;
			u.addresses.add(a);
		}
		a.username = username;
		a.address = street;
		a.telnumber = tel;
		a.province = province;
		a.city = city;
		a.district = district;
		String isDefault = arg(p, "is_default");
		if (isDefault.equals("1") || u.addresses.size() == 1) {
			for (Address x : u.addresses) x.is_default = false;
			a.is_default = true;
		} else if (isDefault.equals("0")) {
			a.is_default = false;
		}
		return reply("1", "保存成功", null);
	}

	private Address address(User u, String id) {
		return find(u.addresses, a -> (a.address_id + "").equals(id), "收货地址不存在");
	}

	private Address snapshot(Address a) {
		return gson.fromJson(gson.toJson(a), Address.class);
	}

	private String area(Address a) {
		return name(a.province) + name(a.city) + name(a.district);
	}

	private String name(String regionId) {
		Region r = regions.get(regionId);
		return r == null ? "" : r.region_name;
	}

	private String fullAddress(Address a) {
		return area(a) + " " + a.address;
	}

	private Map<String, Object> addressRow(Address a) {
		return map("address_id", a.address_id, "username", a.username, "address", fullAddress(a), "telnumber", a.telnumber, "is_default", a.is_default ? 1 : 0);
	}

	private Map<String, Object> addressInfo(Address a, String address) {
		return map("address_id", a.address_id, "username", a.username, "address", address, "telnumber", a.telnumber, "province", a.province,
				"city", a.city, "district", a.district, "is_default", a.is_default ? "1" : "0", "area", area(a));
	}

	// ---- orders ----

	private Map<String, Object> createOrder(User u, Map<String, String> p) {
		check(!arg(p, "address_id").isEmpty(), "2", "请选择收货地址");
		Order o = new Order();
		o.address = snapshot(address(u, p.get("address_id")));
		String type = arg(p, "type");
		List<Item> rows = new ArrayList<>();
		if (type.equals("0")) { // cart checkout: goods_id carries the rec_ids joined by "-"
			for (String recId : arg(p, "goods_id").split("-")) {
				Item row = cartRow(u, recId.trim());
				if (rows.contains(row)) continue;
				rows.add(row);
				Item line = price(new Item(), goods(row.goods_id), row.attr, null);
				line.number = row.number;
				o.goods.add(line);
			}
		} else if (type.equals("1")) { // buy now: goods attrs, or the group-buy ladder
			Goods g = goods(p.get("goods_id"));
			Item line = new Item();
			line.number = num(p.get("number"), 0);
			check(line.number >= 1, "2", "数量不正确");
			Group group = null;
			if (!arg(p, "group_buy_id").isEmpty()) {
				group = group(p.get("group_buy_id"));
				check(group.goods_id == g.goods_id, "2", "团购商品不符");
				check(state(group).equals("1"), "2", state(group).equals("0") ? "活动未开始" : "活动已结束");
				o.group_buy_id = group.act_id;
			}
			o.goods.add(price(line, g, p.get("goods_attr_id"), group));
		} else {
			throw new Fail("2", "参数错误");
		}
		Map<Integer, Integer> need = new HashMap<>();
		for (Item line : o.goods) need.merge(line.goods_id, line.number, Integer::sum);
		need.forEach((id, n) -> check(n <= goods(id).stock, "2", goods(id).goods_name + " 库存不足"));
		need.forEach((id, n) -> goods(id).stock -= n);
		u.cart.removeAll(rows);
		o.order_id = nextId++;
		o.order_sn = new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%05d", o.order_id);
		o.status = 1;
		o.add_time = now();
		o.message = arg(p, "message");
		o.total = o.goods.stream().mapToDouble(l -> l.price * l.number).sum();
		u.orders.add(o);
		return reply("1", "保存订单成功", map("order_sn", o.order_sn, "order_id", o.order_id, "money_paid", o.total));
	}

	/** The payment string for an unpaid order of this user; it never marks the order paid. */
	private Map<String, Object> pay(User u, String orderSn) {
		Order o = u.orders.stream().filter(x -> x.order_sn.equals(orderSn)).findFirst().orElseGet(() -> order(u, orderSn));
		check(o.status == 1, "2", "该订单无需支付");
		try {
			String biz = gson.toJson(map("out_trade_no", o.order_sn, "total_amount", o.total, "subject", "订单" + o.order_sn, "product_code", "QUICK_MSECURITY_PAY"));
			String unsigned = "app_id=2021000000000000&biz_content=" + URLEncoder.encode(biz, "UTF-8") + "&charset=utf-8&method=alipay.trade.app.pay"
					+ "&sign_type=RSA2&timestamp=" + URLEncoder.encode(time(now()) + ":00", "UTF-8") + "&version=1.0";
			// The sign is a bare SHA-256 digest of the unsigned string, not the RSA signature over
			// it that sign_type=RSA2 stands for in Alipay's app-pay format, so Alipay itself would
			// reject this payment string.
			byte[] sign = MessageDigest.getInstance("SHA-256").digest(unsigned.getBytes(StandardCharsets.UTF_8));
			return reply("1", "ok", unsigned + "&sign=" + URLEncoder.encode(Base64.getEncoder().encodeToString(sign), "UTF-8"));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private Order order(User u, String id) {
		return find(u.orders, o -> (o.order_id + "").equals(id), "订单不存在");
	}

	private Map<String, Object> orderRow(Order o) {
		return map("order_id", o.order_id, "order_sn", o.order_sn, "total", o.total, "status", o.status, "order_status", o.status,
				"add_time", o.add_time, "invoice_no", o.invoice_no, "shipping_name", o.shipping_name,
				"goods", o.goods.stream().map(l -> {
					String img = thumb(goods(l.goods_id));
					return map("goods_id", l.goods_id, "goods_name", l.goods_name, "goods_price", l.price, "goods_number", l.number,
							"number", l.number, "goods_thumb", img, "goods_img", img);
				}).collect(toList()));
	}

	private Map<String, Object> orderDetail(Order o) {
		Map<String, Object> data = orderRow(o);
		data.putAll(map("money_paid", o.total, "order_amount", o.total, "shipping_fee", 0.0, "bonus", 0.0, "integral", 0, "integral_money", 0.0,
				"message", o.message, "pay_name", "支付宝", "consignee", o.address.username, "mobile", o.address.telnumber, "address", addressRow(o.address)));
		return data;
	}

	// ---- helpers ----

	private Goods goods(Object id) {
		return find(shop.goods, g -> (g.goods_id + "").equals(String.valueOf(id).trim()), "商品不存在");
	}

	private Group group(String id) {
		return find(shop.groups, a -> (a.act_id + "").equals(id), "团购活动不存在");
	}

	private static <T> T find(List<T> items, Predicate<T> test, String info) {
		return items.stream().filter(test).findFirst().orElseThrow(() -> new Fail("2", info));
	}

	private static String state(Group a) {
		long now = now();
		return now < a.start_time ? "0" : now < a.end_time ? "1" : "2";
	}

	private Map<String, Object> goodsRow(Goods g) {
		String img = thumb(g);
		return map("goods_id", g.goods_id, "goods_name", g.goods_name, "shop_price", g.price, "market_price", g.market,
				"click_count", g.click_count, "goods_thumb", img, "goods_img", img, "original_img", img, "title", g.goods_name, "price", g.price, "image", img);
	}

	/** Rows of favourites, history and "you may like" (the cart-row shape without rec_id). */
	private List<Object> goodsItems(List<Integer> ids) {
		return ids.stream().map(id -> {
			Goods g = goods(id);
			return map("goods_id", g.goods_id, "goods_name", g.goods_name, "goods_price", g.price, "shop_price", g.price,
					"goods_img", thumb(g), "goods_thumb", thumb(g));
		}).collect(toList());
	}

	private Map<String, Object> cartRow(Item row) { // never a "flag" key
		String img = thumb(goods(row.goods_id));
		return map("rec_id", row.rec_id, "goods_id", row.goods_id, "goods_name", row.goods_name, "goods_price", row.price, "number", row.number,
				"goods_img", img, "goods_thumb", img, "attrvalue_id", row.attr);
	}

	private String thumb(Goods g) {
		return img(g.album.get(0));
	}

	private String img(String name) {
		return base + "/img/" + name + ".png";
	}

	private String helpPage() {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>帮助中心</title></head><body><h2>帮助中心</h2>"
				+ "<p>客服电话：" + shop.service.get("service_phone") + "</p><p>客服邮箱：" + shop.service.get("service_email") + "</p></body></html>";
	}

	private User session(Map<String, String> p) {
		return sessions.get(arg(p, "key"));
	}

	private User user(Map<String, String> p) {
		User u = session(p);
		check(u != null, "-220", "请先登录");
		return u;
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static String time(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
	}

	private static String arg(Map<String, String> p, String name) {
		String value = p.get(name);
		return value == null ? "" : value.trim();
	}

	private static int num(String s, int fallback) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	private static void check(boolean ok, String status, String info) {
		if (!ok) throw new Fail(status, info);
	}

	private static Map<String, Object> ok(Object data) {
		return reply("1", "ok", data);
	}

	private static Map<String, Object> reply(String status, String info, Object data) {
		Map<String, Object> reply = map("status", status, "info", info, "code", status, "msg", info);
		if (data != null) reply.put("data", data);
		return reply;
	}

	/** An ordered JSON object from key, value pairs; numbers become strings, doubles as money ("12.50"). */
	private static Map<String, Object> map(Object... pairs) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < pairs.length; i += 2) {
			Object v = pairs[i + 1];
			m.put((String) pairs[i], v instanceof Double ? String.format(Locale.ROOT, "%.2f", v) : v instanceof Number ? v.toString() : v);
		}
		return m;
	}

	private static class Fail extends RuntimeException {
		final String status;

		Fail(String status, String info) {
			super(info);
			this.status = status;
		}
	}

	// ---- state, as read from seed.json (transient fields are worked out at load) ----

	static class Seed {
		Map<String, String> service;
		List<Cat> categories;
		List<Brand> brands;
		List<Goods> goods;
		List<Banner> banners;
		List<Group> groups;
		List<Region> regions;
		List<User> users;
	}

	static class Cat { int cat_id, parent_id; String cat_name, img; }

	static class Brand { int brand_id; String brand_name, logo; }

	static class Goods {
		int goods_id, cat_id, brand_id, sales, click_count, stock, ago;
		boolean best;
		String goods_name, intro;
		double price, market;
		List<String> album;
		List<Attr> attribute = new ArrayList<>();
		List<Param> param = new ArrayList<>();
		transient long add_time;
	}

	static class Attr { String attr_name; List<Val> attr_value; }

	static class Val { String attr_value_id, attr_value_name, attr_value_price = "0"; }

	static class Param { String attr_name, attr_value; }

	static class Banner { String src, url, text; int sort; }

	static class Group {
		int act_id, goods_id, start_days, end_days;
		String act_name;
		List<Tier> price;
		transient long start_time, end_time;
	}

	static class Tier { String amount, price; }

	static class Region { String region_id, region_name; List<Region> city, area; }

	static class User {
		int user_id;
		String user_name, mobile_phone, email = "", password, nick_name = "", sex = "0", birthday = "", user_money = "0.00", integration = "0";
		List<Address> addresses = new ArrayList<>();
		List<Item> cart = new ArrayList<>();
		List<Integer> favourites = new ArrayList<>(), history = new ArrayList<>();
		List<Order> orders = new ArrayList<>();
	}

	static class Address {
		int address_id;
		String username, telnumber, province, city, district, address;
		boolean is_default;
	}

	/** A cart row or an order line. */
	static class Item {
		int rec_id, goods_id, number;
		String attr = "";
		transient String goods_name;
		transient double price;
	}

	static class Order {
		int order_id, status, ago, address_id;
		Integer group_buy_id;
		String order_sn, message = "", invoice_no = "", shipping_name = "";
		List<Item> goods = new ArrayList<>();
		transient Address address;
		transient long add_time, remind_time, receive_time;
		transient double total;
	}
}
