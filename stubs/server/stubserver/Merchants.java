/*
 * The merchants' state on the stub server, one Merchant per user id: ID check, shop, signing,
 * wallet ledger, bookings (modules of jobs), bills, favourite workers, messages, bound accounts;
 * and the seed (/stubserver/seed.json): shop types, business centres, occupations with grades and
 * prices, signed workers. The *Api classes answer from it; tests and runs may read and move it
 * (accept / go stand for what a worker's app would do). One lock: this object.
 */
package stubserver;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class Merchants {
    public static final class Seed {
        public String serviceNum;
        public int serviceRate;
        public Rule rule;
        public List<Map<String, String>> shopTypes;
        public List<Centre> centres;
        public List<Occ> occupations;
        public List<Worker> workers;
    }

    /** The booking defaults sys/init hands out (InitBean.userRuleInfo; lengths in minutes). */
    public static final class Rule {
        public String defaultBeginTime;
        public int defaultMinTimeLong, defaultTimeLong;
    }

    public static final class Centre {
        public String id, city, name;
        public double lat, lon;
        public int r;
    }

    public static final class Occ {
        public int occId, dayLong;
        public String occName, occIcon;
        public List<Grade> grades;
    }

    public static final class Grade {
        public int graId, salaryFrom, salaryTo, salaryDay;
        public String graName, graIcon, graDesc;
    }

    public static final class Worker {
        public int id, age, graId, hours;
        public String name, headUrl, sex, mobile, centreId;
        /** Days of the week (1 Monday … 7 Sunday) the worker takes bookings. */
        public List<Integer> openWeekdays;
    }

    public static final class Merchant {
        public final int userId;
        public final long created = System.currentTimeMillis();
        public String cardName, cardNumber, cardSex;
        public String compName, compAddress, shopType, businessId;
        public double lon, lat;
        public long authorTime, shopTime;
        /** "0" not applied, "1" under review, "2" signed (VIP). */
        public String signState = "0";
        public String signData;
        public final List<Entry> ledger = new ArrayList<>();
        public final List<Module> modules = new ArrayList<>();
        public final List<Bill> bills = new ArrayList<>();
        public final Set<Integer> rights = new LinkedHashSet<>();
        public final List<Message> messages = new ArrayList<>();
        public int unread, calendarUnread;
        public final List<Bound> bound = new ArrayList<>();

        Merchant(int userId) {
            this.userId = userId;
        }

        /** The wallet balance in fen. */
        public long balance() {
            long b = 0;
            for (Entry e : ledger) {
                if ("0".equals(e.type)) b += e.in - e.out;
            }
            return b;
        }
    }

    /** A ledger row: type "0" the wallet, "1" the shop's bill payments. Amounts in fen. */
    public static final class Entry {
        public String type, desc;
        public long in, out, time = System.currentTimeMillis();
    }

    /** A booking block: one shift (or day) with its jobs, one per worker. */
    public static final class Module {
        public int id;
        public final List<Job> jobs = new ArrayList<>();
    }

    public static final class Job {
        public int id, moduleId, userId, graId;
        /** "0" by the hour, "1" by the day, "2" a chosen signed worker. */
        public String kind;
        public long start, acStart, acFinish;
        public int minutes;
        /** Wage in fen. */
        public long price;
        /** "0" booking, "1" matched, "4" on the way, "6" working, "5" finished. */
        public String status = "0";
        public Integer workerId;
        public boolean forced;

        public long end() {
            return start + minutes * 60_000L;
        }
    }

    public static final class Bill {
        public int id, userId;
        public long created = System.currentTimeMillis();
        public final List<Job> jobs = new ArrayList<>();
        public boolean paid;
        /** The WeChat prepay waiting for confirmation, if any. */
        public String outTradeNo;

        public long wages() {
            long w = 0;
            for (Job j : jobs) w += j.price;
            return w;
        }
    }

    public static final class Message {
        public String type, content;
        public long time = System.currentTimeMillis();
    }

    public static final class Bound {
        public int id;
        public String mobile, cardName;
        public long time = System.currentTimeMillis();
    }

    /** A WeChat payment waiting for WeChat's confirmation: a top-up, or a bill when billId is set. */
    public static final class Prepay {
        public String outTradeNo;
        public int userId;
        public long fee;
        public Integer billId;
    }

    public final Seed seed;
    public final Map<Integer, Merchant> byUser = new ConcurrentHashMap<>();
    public final Map<String, Prepay> prepays = new ConcurrentHashMap<>();
    /** Told what happens to a merchant (the websocket passes it on): 0 a new message, 2 its data, 3 its bookings. */
    public volatile Push push = (userId, type, typeDesc, data) -> { };

    public interface Push {
        void push(int userId, int type, String typeDesc, String data);
    }
    private final AtomicInteger ids = new AtomicInteger(1);

    Merchants() {
        try (InputStreamReader in = new InputStreamReader(Merchants.class.getResourceAsStream("/stubserver/seed.json"), StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(in, Seed.class);
        } catch (Exception e) {
            throw new IllegalStateException("seed.json", e);
        }
    }

    public Merchant of(int userId) {
        return byUser.computeIfAbsent(userId, Merchant::new);
    }

    int nextId() {
        return ids.incrementAndGet();
    }

    // ---- seed look-ups ----

    public Grade grade(int graId) {
        for (Occ o : seed.occupations) for (Grade g : o.grades) if (g.graId == graId) return g;
        return null;
    }

    public Occ occOf(int graId) {
        for (Occ o : seed.occupations) for (Grade g : o.grades) if (g.graId == graId) return o;
        return null;
    }

    public Worker worker(int id) {
        for (Worker w : seed.workers) if (w.id == id) return w;
        return null;
    }

    public Centre centre(String id) {
        for (Centre c : seed.centres) if (c.id.equals(id)) return c;
        return null;
    }

    /** The centre whose circle holds the point, or null. */
    public Centre centreAt(double lat, double lon) {
        for (Centre c : seed.centres) {
            if (metres(lat, lon, c.lat, c.lon) <= c.r) return c;
        }
        return null;
    }

    static double metres(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---- jobs across merchants ----

    public synchronized List<Job> allJobs() {
        List<Job> all = new ArrayList<>();
        for (Merchant m : byUser.values()) {
            for (Module mod : m.modules) all.addAll(mod.jobs);
        }
        return all;
    }

    public Job job(int id) {
        for (Job j : allJobs()) if (j.id == id) return j;
        return null;
    }

    Module module(Merchant m, int id) {
        for (Module mod : m.modules) if (mod.id == id) return mod;
        return null;
    }

    /** Whether the worker holds a job (not finished) overlapping [start, end). */
    public boolean busy(int workerId, long start, long end) {
        for (Job j : allJobs()) {
            if (j.workerId != null && j.workerId == workerId && !"5".equals(j.status) && j.start < end && start < j.end()) return true;
        }
        return false;
    }

    /** Adds a booking block of count jobs and returns it. */
    public Module book(Merchant m, String kind, int graId, long start, int minutes, int count, long price, Integer workerId) {
        Module mod = new Module();
        mod.id = nextId();
        for (int i = 0; i < count; i++) {
            Job j = new Job();
            j.id = nextId();
            j.moduleId = mod.id;
            j.userId = m.userId;
            j.kind = kind;
            j.graId = graId;
            j.start = start;
            j.minutes = minutes;
            j.price = price;
            j.workerId = workerId;
            if (workerId != null) j.status = "1";
            mod.jobs.add(j);
        }
        m.modules.add(mod);
        return mod;
    }

    // ---- what the workers' side does ----

    /** A worker takes the job: a free signed worker of its grade (else of its trade) is matched. */
    public synchronized Worker accept(int jobId) {
        Job j = job(jobId);
        if (j == null || !"0".equals(j.status)) throw new IllegalStateException("job " + jobId + " is not open");
        Worker pick = null;
        Occ occ = occOf(j.graId);
        for (Worker w : seed.workers) {
            if (busy(w.id, j.start, j.end())) continue;
            if (w.graId == j.graId) {
                pick = w;
                break;
            }
            if (pick == null && occOf(w.graId) == occ) pick = w;
        }
        if (pick == null) throw new IllegalStateException("no free worker for job " + jobId);
        j.workerId = pick.id;
        j.status = "1";
        of(j.userId).calendarUnread++;
        push.push(j.userId, 3, "预约通知", null);
        notify(j.userId, "预约通知", "智工" + pick.name + "已接受您的" + occ.occName + "预约");
        return pick;
    }

    /** The matched worker sets off to the shop. */
    public synchronized void go(int jobId) {
        Job j = job(jobId);
        if (j == null || !"1".equals(j.status)) throw new IllegalStateException("job " + jobId + " is not matched");
        j.status = "4";
    }

    /** Stores a message for the merchant (unread until read all). */
    public synchronized void notify(int userId, String type, String content) {
        Merchant m = of(userId);
        Message msg = new Message();
        msg.type = type;
        msg.content = content;
        m.messages.add(msg);
        m.unread++;
        push.push(userId, 0, type, content);
    }

    /** WeChat Pay's confirmation of a prepay: a top-up reaches the wallet, a bill is paid. */
    public synchronized boolean confirm(String outTradeNo) {
        Prepay p = outTradeNo == null ? null : prepays.remove(outTradeNo);
        if (p == null) return false;
        Merchant m = of(p.userId);
        if (p.billId == null) {
            log(m, "0", "微信充值", p.fee, 0);
        }
        for (Bill b : m.bills) {
            if (p.billId != null && b.id == p.billId) {
                b.paid = true;
                b.outTradeNo = null;
                log(m, "1", "微信支付工资", 0, p.fee);
            }
        }
        return true;
    }

    public static void log(Merchant m, String type, String desc, long in, long out) {
        Entry e = new Entry();
        e.type = type;
        e.desc = desc;
        e.in = in;
        e.out = out;
        m.ledger.add(e);
    }

    /** A WeChat prepay record for fee (fen), as WxPayBean; confirmed later by confirm(outTradeNo). */
    Map<String, Object> prepay(int userId, long fee, Integer billId) {
        Prepay p = new Prepay();
        p.outTradeNo = "T" + System.currentTimeMillis() + nextId();
        p.userId = userId;
        p.fee = fee;
        p.billId = billId;
        prepays.put(p.outTradeNo, p);
        Map<String, Object> pay = new HashMap<>();
        pay.put("appid", "wx0000000000000000");
        pay.put("partnerid", "1900000109");
        pay.put("prepayid", "wx" + Long.toHexString(p.outTradeNo.hashCode() & 0xffffffffL) + p.outTradeNo);
        pay.put("package", "Sign=WXPay");
        pay.put("noncestr", Long.toHexString(Double.doubleToLongBits(Math.random())));
        pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        pay.put("outTradeNo", p.outTradeNo);
        pay.put("sign", Integer.toHexString((pay.get("prepayid") + "" + pay.get("noncestr") + pay.get("timestamp")).hashCode()).toUpperCase());
        return pay;
    }

    // ---- formats and answers ----

    static String fmt(String pattern, long time) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    static long parse(String pattern, String text) {
        try {
            return new SimpleDateFormat(pattern).parse(text).getTime();
        } catch (Exception e) {
            return -1;
        }
    }

    /** Fen as yuan without trailing zeros: 2550 → "25.5". */
    static String yuan(long fen) {
        return plain(BigDecimal.valueOf(fen, 2));
    }

    static String plain(BigDecimal d) {
        return d.signum() == 0 ? "0" : d.stripTrailingZeros().toPlainString();
    }

    static Map<String, Object> done(String msg) {
        Map<String, Object> answer = StubServer.ok(null);
        answer.put("msg", msg);
        return answer;
    }

    /** The number in the param, or -1 when missing or not a whole number. */
    static long num(StubServer.Request r, String name) {
        try {
            return new BigDecimal(r.get(name).trim()).longValueExact();
        } catch (Exception e) {
            return -1;
        }
    }

    interface UserApi {
        Object handle(StubServer.Request r, Accounts.User user, Merchant m) throws Exception;
    }

    /** Registers a path that needs a signed-in user; without a valid token it answers 401. */
    static void api(StubServer s, String path, UserApi api) {
        s.api(path, r -> {
            Accounts.User u = s.accounts.user(r);
            if (u == null) return StubServer.fail(401, "登录失效");
            synchronized (s.merchants) {
                return api.handle(r, u, s.merchants.of(u.id));
            }
        });
    }
}
