// Stands in for the app's backend: a small working in-memory replacement, not the real server.
package backend;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Stream;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubBackend {
  static final int RATE = 90; // Jodi payout multiplier, used by game-rates and settlement
  static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"), DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd"),
      HM = DateTimeFormatter.ofPattern("HH:mm"), AMPM = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH);
  static String now() { return LocalDateTime.now().format(TS); }
  static class User { String name, mobile, password; double wallet; Bank bank; }
  static class Bank { String account_holder, account_number, ifsc, bank_name; }
  static class Game { int id; String name, open_time, close_time, result; boolean is_open; }
  static class Bid { transient String mobile; transient int game_id; int id; String game_name, number; int points; String status = "PENDING"; double win_amount; String created_at = now(); }
  static class Note { transient String mobile; String title, message, created_at = now(); }
  static class Txn { transient String mobile; String type; double amount; String description, created_at = now(); }
  static class Withdrawal { transient String mobile; double amount; String status = "PENDING", created_at = now(); }
  static class Result { String game_name, date, result; }
  static class Payment { String id, mobile, status = "PENDING"; int amount; }
  static class Http extends RuntimeException { final int code; Http(int c) { code = c; } }
  final int port;
  HttpServer server;
  HttpExchange cur;
  final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
  final SecureRandom rnd = new SecureRandom();
  final Map<String, User> users = new HashMap<>();
  final Map<String, String> otps = new HashMap<>(), tokens = new HashMap<>();
  final Set<String> resetOk = new HashSet<>();
  final Map<Integer, Game> games = new LinkedHashMap<>();
  final Map<String, Payment> payments = new HashMap<>();
  final List<Bid> bids = new ArrayList<>();
  final List<Result> results = new ArrayList<>();
  final List<Note> notes = new ArrayList<>();
  final List<Txn> txns = new ArrayList<>();
  final List<Withdrawal> withdrawals = new ArrayList<>();
  int bidSeq, orderSeq;
  LocalTime wStart = LocalTime.MIDNIGHT, wEnd = LocalTime.MAX;
  String telegram = "https://t.me/stubgames", whatsapp = "919000000000";
  public StubBackend(int port) {
    this.port = port;
    game(1, "Delhi Bazar", "09:00 AM", "03:00 PM", true);
    game(2, "Shri Ganesh", "10:00 AM", "04:30 PM", true);
    game(3, "Faridabad", "11:00 AM", "06:00 PM", true);
    game(4, "Gali", "12:00 PM", "11:30 PM", false);
  }
  void game(int id, String name, String open, String close, boolean isOpen) {
    Game g = new Game(); g.id = id; g.name = name; g.open_time = open; g.close_time = close; g.is_open = isOpen; games.put(id, g);
  }
  public void start() {
    try { server = HttpServer.create(new InetSocketAddress("localhost", port), 0); } catch (IOException e) { throw new UncheckedIOException(e); }
    server.createContext("/", this::handle);
    server.start();
  }
  public void stop() { server.stop(0); }
  public static void main(String[] a) {
    int port = a.length > 0 ? Integer.parseInt(a[0]) : 8089;
    new StubBackend(port).start();
    System.out.println("Stub backend on http://localhost:" + port + "/");
  }
  // operator / test API
  public synchronized String lastOtp(String mobile) { return otps.get(mobile); }
  public synchronized void addUser(String name, String mobile, String password) {
    User u = new User(); u.name = name; u.mobile = mobile; u.password = password; users.put(mobile, u);
  }
  User user(String mobile) {
    User u = users.get(mobile);
    if (u == null) throw new IllegalArgumentException("Unknown user " + mobile);
    return u;
  }
  public synchronized void credit(String mobile, double amount) { credit(mobile, amount, "Credit by operator"); }
  void credit(String mobile, double amount, String desc) {
    user(mobile).wallet += amount;
    txn(mobile, "CREDIT", amount, desc);
  }
  public synchronized double wallet(String mobile) { return user(mobile).wallet; }
  public synchronized void setGameOpen(int gameId, boolean open) { games.get(gameId).is_open = open; }
  public synchronized void declareResult(int gameId, String number) {
    Game g = games.get(gameId);
    if (g == null) throw new IllegalArgumentException("Unknown game " + gameId);
    g.result = number;
    Result r = new Result(); r.game_name = g.name; r.date = LocalDate.now().format(DAY); r.result = number; results.add(r);
    for (Bid b : bids) {
      if (b.game_id != gameId || !b.status.equals("PENDING")) continue;
      if (b.number.equals(number)) {
        b.status = "WIN"; b.win_amount = b.points * RATE;
        credit(b.mobile, b.win_amount, "Win on " + g.name);
      } else b.status = "LOST";
    }
    note(null, "Result declared", g.name + ": " + number);
  }
  public synchronized void markPaid(String orderId) {
    Payment p = payments.get(orderId);
    if (p == null || p.status.equals("PAID")) return;
    p.status = "PAID";
    credit(p.mobile, p.amount, "Deposit " + orderId);
    // the 10% bonus that Add Money promises from 500 up
    if (p.amount >= 500) credit(p.mobile, p.amount / 10.0, "10% bonus on " + orderId);
  }
  public synchronized void setWithdrawWindow(LocalTime start, LocalTime end) { wStart = start; wEnd = end; }
  public synchronized void setContact(String telegramLink, String whatsappNumber) { telegram = telegramLink; whatsapp = whatsappNumber; }
  void txn(String mobile, String type, double amount, String desc) {
    Txn t = new Txn(); t.mobile = mobile; t.type = type; t.amount = amount; t.description = desc; txns.add(t);
  }
  void note(String mobile, String title, String message) {
    Note n = new Note(); n.mobile = mobile; n.title = title; n.message = message; notes.add(n);
  }
  static Map<String, Object> m(Object... kv) {
    Map<String, Object> r = new LinkedHashMap<>();
    for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
    return r;
  }
  static Map<String, Object> env(boolean ok, String msg, Object data) { return m("success", ok, "message", msg, "data", data); }
  static Map<String, Object> ok(Object data) { return env(true, "OK", data); }
  static Map<String, Object> err(String msg) { return env(false, msg, null); }
  static <T> List<T> newest(List<T> l, Predicate<T> f) {
    List<T> r = new ArrayList<>();
    for (int i = l.size() - 1; i >= 0; i--) if (f.test(l.get(i))) r.add(l.get(i));
    return r;
  }
  static String s(JsonObject b, String k) { JsonElement e = b.get(k); return e == null || e.isJsonNull() ? "" : e.getAsString(); }
  static double d(JsonObject b, String k) { JsonElement e = b.get(k); return e == null || e.isJsonNull() ? 0 : e.getAsDouble(); }
  static String esc(String v) { return v.replace("&", "&amp;").replace("<", "&lt;"); }
  User me() {
    String h = cur.getRequestHeaders().getFirst("Authorization");
    String mob = h != null && h.startsWith("Bearer ") ? tokens.get(h.substring(7).trim()) : null;
    if (mob == null) throw new Http(401);
    return users.get(mob);
  }
  boolean windowOpen() { LocalTime n = LocalTime.now(); return !n.isBefore(wStart) && !n.isAfter(wEnd); }
  synchronized void handle(HttpExchange x) throws IOException {
    cur = x;
    int code = 200;
    String type = "application/json; charset=utf-8", out;
    try {
      String body = new String(x.getRequestBody().readAllBytes(), UTF_8);
      JsonElement e = body.isBlank() ? null : JsonParser.parseString(body);
      Object r = route(x.getRequestMethod(), x.getRequestURI().getPath(), e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject());
      if (r instanceof String) { type = "text/html; charset=utf-8"; out = (String) r; } else out = gson.toJson(r);
    } catch (Http h) { code = h.code; out = gson.toJson(err(code == 401 ? "Unauthorized" : "Not found"));
    } catch (RuntimeException ex) { out = gson.toJson(err("Bad request")); }
    byte[] bytes = out.getBytes(UTF_8);
    x.getResponseHeaders().set("Content-Type", type);
    x.sendResponseHeaders(code, bytes.length);
    try (OutputStream os = x.getResponseBody()) { os.write(bytes); }
  }
  Object route(String method, String p, JsonObject b) {
    if (method.equals("GET") && p.startsWith("/api/payment/status/")) {
      User u = me();
      Payment pay = payments.get(p.substring(20));
      if (pay == null || !pay.mobile.equals(u.mobile)) return err("Order not found");
      return m("success", true, "status", pay.status, "message", pay.status.equals("PAID") ? "Payment received" : "Payment pending");
    }
    switch (method + " " + p) {
      case "POST /api/send-otp": case "POST /api/forgot-password": return sendOtp(s(b, "mobile"));
      case "POST /api/verify-otp": {
        String mob = s(b, "mobile");
        if (!checkOtp(mob, s(b, "otp"))) return err("Invalid OTP");
        String t = UUID.randomUUID().toString(); tokens.put(t, mob);
        Map<String, Object> r = env(true, "Login successful", null); r.put("token", t); return r;
      }
      case "POST /api/register": {
        String name = s(b, "name").trim(), mob = s(b, "mobile"), pw = s(b, "password");
        if (name.isEmpty()) return err("Name is required");
        if (!mob.matches("\\d{10}")) return err("Enter a valid 10-digit number");
        if (pw.length() < 6) return err("Password must be at least 6 characters");
        if (users.containsKey(mob)) return err("Mobile number already registered");
        addUser(name, mob, pw);
        note(mob, "Welcome", "Welcome to the app, " + name);
        return env(true, "Registration successful", null);
      }
      case "POST /api/verify-reset-otp": {
        String mob = s(b, "mobile");
        if (!checkOtp(mob, s(b, "otp"))) return err("Invalid OTP");
        resetOk.add(mob);
        return env(true, "OTP verified", null);
      }
      case "POST /api/reset-password": {
        String mob = s(b, "mobile"), pw = s(b, "password");
        if (!resetOk.contains(mob)) return err("Verify the OTP first");
        if (pw.isBlank() || pw.length() < 6) return err("Password must be at least 6 characters");
        users.get(mob).password = pw;
        resetOk.remove(mob);
        return env(true, "Password reset successful", null);
      }
      case "GET /results": return html();
      case "GET /api/profile": { User u = me(); return ok(m("name", u.name, "mobile", u.mobile, "wallet_amount", u.wallet)); }
      case "GET /api/games": me(); return ok(new ArrayList<>(games.values()));
      case "GET /api/contact": me(); return ok(m("telegram_link", telegram, "whatsapp_number", whatsapp));
      case "GET /api/notifications": { User u = me(); return ok(newest(notes, n -> n.mobile == null || n.mobile.equals(u.mobile))); }
      case "POST /api/bids": return placeBids(me(), b);
      case "GET /api/bid-history": { User u = me(); return ok(newest(bids, v -> v.mobile.equals(u.mobile))); }
      case "GET /api/winning-history": { User u = me(); return ok(newest(bids, v -> v.mobile.equals(u.mobile) && v.status.equals("WIN"))); }
      case "GET /api/game-rates": me(); return ok(List.of(m("name", "Jodi", "rate", "10 ka " + 10 * RATE)));
      case "GET /api/results": me(); return ok(newest(results, r -> true));
      case "POST /api/payment/create": return createOrder(me(), b);
      case "GET /api/withdraw/timing": me(); return m("success", true, "start_time", wStart.format(HM), "end_time", wEnd.format(HM),
          "start_time_formatted", wStart.format(AMPM), "end_time_formatted", wEnd.format(AMPM), "message", windowOpen() ? "Withdraw open" : "Withdraw closed");
      case "GET /api/withdraw/balance": return m("success", true, "message", "OK", "withdrawable_balance", me().wallet);
      case "POST /api/withdraw": return withdraw(me(), b);
      case "GET /api/withdraw/history": { User u = me(); return ok(newest(withdrawals, w -> w.mobile.equals(u.mobile))); }
      case "GET /api/bank-details": { User u = me(); return u.bank == null ? env(true, "No bank details", null) : ok(u.bank); }
      case "POST /api/bank-details": {
        User u = me();
        Bank k = gson.fromJson(b, Bank.class);
        if (Stream.of(k.account_holder, k.account_number, k.ifsc, k.bank_name).anyMatch(v -> v == null || v.isBlank())) return err("All fields are required");
        u.bank = k;
        return env(true, "Bank details saved", null);
      }
      case "GET /api/transactions": { User u = me(); return ok(newest(txns, t -> t.mobile.equals(u.mobile))); }
      default: throw new Http(404);
    }
  }
  Object sendOtp(String mob) {
    if (!mob.matches("\\d{10}")) return err("Enter a valid 10-digit number");
    if (!users.containsKey(mob)) return err("Mobile number not registered");
    String otp = String.format("%06d", rnd.nextInt(1_000_000));
    otps.put(mob, otp);
    System.out.println("OTP for " + mob + ": " + otp);
    return env(true, "OTP sent to " + mob, null);
  }
  boolean checkOtp(String mob, String otp) {
    if (otp.isEmpty() || !otp.equals(otps.get(mob))) return false;
    otps.remove(mob);
    return true;
  }
  Object placeBids(User u, JsonObject b) {
    Game g = games.get((int) d(b, "game_id"));
    if (g == null) return err("Game not found");
    if (!g.is_open) return err("Game is closed");
    JsonElement arr = b.get("bids");
    if (arr == null || !arr.isJsonArray() || arr.getAsJsonArray().size() == 0) return err("Add at least one bid");
    List<Bid> nb = new ArrayList<>();
    int total = 0;
    for (JsonElement e : arr.getAsJsonArray()) {
      JsonObject o = e.getAsJsonObject();
      Bid x = new Bid();
      x.number = s(o, "number"); x.points = (int) d(o, "points");
      if (!x.number.matches("\\d{2}")) return err("Invalid number " + x.number);
      if (x.points < 10) return err("Minimum 10 points per bid");
      x.mobile = u.mobile; x.game_id = g.id; x.game_name = g.name;
      total += x.points;
      nb.add(x);
    }
    if (total > u.wallet) return err("Insufficient wallet balance");
    for (Bid x : nb) { x.id = ++bidSeq; bids.add(x); }
    u.wallet -= total;
    txn(u.mobile, "DEBIT", total, "Bid on " + g.name);
    return env(true, "Bids placed", null);
  }
  Object createOrder(User u, JsonObject b) {
    int amt = (int) d(b, "amount");
    if (amt < 50 || amt > 10000)
      return m("success", false, "message", "Amount must be between 50 and 10000", "orderId", "", "bhimLink", "", "paytmLink", "", "checkLink", "");
    Payment p = new Payment(); p.id = "ORD" + ++orderSeq; p.mobile = u.mobile; p.amount = amt; payments.put(p.id, p);
    String q = "pay?pa=stub@upi&pn=Stub&am=" + amt + "&tr=" + p.id;
    return m("success", true, "message", "Order created", "orderId", p.id, "bhimLink", "upi://" + q, "paytmLink", "paytmmp://" + q,
        "checkLink", "http://localhost:" + server.getAddress().getPort() + "/api/payment/status/" + p.id);
  }
  Object withdraw(User u, JsonObject b) {
    double a = d(b, "amount");
    if (!windowOpen()) return err("Withdraw is closed now");
    if (a < 100 || a > 10000) return err("Amount must be between 100 and 10000");
    if (a > u.wallet) return err("Insufficient balance");
    if (u.bank == null) return err("Add bank details first");
    u.wallet -= a;
    Withdrawal w = new Withdrawal(); w.mobile = u.mobile; w.amount = a; withdrawals.add(w);
    txn(u.mobile, "DEBIT", a, "Withdrawal");
    return m("success", true, "message", "Withdrawal requested", "withdrawable_balance", u.wallet);
  }
  String html() {
    StringBuilder s = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Results</title></head><body><h1>Results</h1>");
    if (results.isEmpty()) s.append("<p>No results yet</p>");
    else {
      s.append("<table border=\"1\"><tr><th>Game</th><th>Date</th><th>Result</th></tr>");
      for (Result r : newest(results, r -> true))
        s.append("<tr><td>").append(esc(r.game_name)).append("</td><td>").append(r.date).append("</td><td>").append(esc(r.result)).append("</td></tr>");
      s.append("</table>");
    }
    return s.append("</body></html>").toString();
  }
}
