/*
 * The working day on the stub server. sys/getWorkState answers today's matched jobs (work, with
 * the times the clocks read) and the unpaid bills (order, left out when there are none);
 * work/begin (the worker's QR "jmId,2") and work/finish ("jmId,1", or clickFinish "强制") move a
 * job on; finishing adds the job's wage to the open bill. work/pay pays a bill from the wallet
 * (payType "2", refused when the balance is short) or answers a WeChat prepay record (payType
 * "0"; the bill stays unpaid until WeChat Pay confirms it, see WalletApi). user/addRights (body
 * [{cId, type}], "0" adds, "1" removes) and user/getRights keep the favourite workers. Each work
 * item's QR pictures are served as /files/qr-JMID-FLAG.png.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Registers six handlers on the StubServer that read and change the calling merchant's records in
 * the shared Merchants state, so a job must be begun (status "1" or "4" to "6") before an unforced
 * finish can set it to "5". Finishing attaches the job to the last unpaid bill that has no
 * outTradeNo, and opens a new bill when none qualifies, so a bill already sent to WeChat prepay
 * takes no further jobs. The amount due is wages plus wages times the seed's serviceRate over 100
 * in long arithmetic: 1000 wages at rate 6 gives 1060, and any fraction of the service part is cut
 * off. getWorkState builds each QR PNG only once through computeIfAbsent on s.files and reuses it
 * on later calls. addRights checks every cId before changing any right, so one unknown worker
 * leaves the list untouched.
 */
public final class WorkApi {
    private WorkApi() {
    }

    static void register(StubServer s) {
        Merchants ms = s.merchants;
        Merchants.api(s, "sys/getWorkState", (r, user, m) -> {
            long today = JobApi.dayStart(System.currentTimeMillis());
            List<Map<String, Object>> work = new ArrayList<>();
            int done = 0;
            for (Merchants.Module mod : m.modules) {
                for (Merchants.Job j : mod.jobs) {
                    if (j.workerId == null || JobApi.dayStart(j.start) != today) continue;
                    Map<String, Object> item = new HashMap<>();
                    item.put("cJob", cJob(s, m, j));
                    item.put("statusCode", "5".equals(j.status) ? (j.forced ? "8" : "7") : j.status);
                    item.put("statusDesc", JobApi.desc(j.status));
                    work.add(item);
                    done += "5".equals(j.status) ? 1 : 0;
                    for (String flag : new String[]{"1", "2"}) {
                        s.files.computeIfAbsent("qr-" + j.id + "-" + flag + ".png", k -> qr(j.id + "," + flag));
                    }
                }
            }
            Map<String, Object> state = new HashMap<>();
            state.put("msg", "今日智工" + work.size() + "名，已完成" + done + "名");
            state.put("tag", Merchants.fmt(JobApi.DATE, today));
            state.put("work", work);
            List<Map<String, Object>> order = new ArrayList<>();
            for (Merchants.Bill b : m.bills) {
                if (!b.paid) order.add(order(s, m, b));
            }
            if (!order.isEmpty()) state.put("order", order);
            return StubServer.ok(state);
        });
        Merchants.api(s, "work/begin", (r, user, m) -> {
            Merchants.Job j = mine(ms, m, r);
            if (j == null) return StubServer.fail(1, "工作不存在");
            if (JobApi.dayStart(j.start) != JobApi.dayStart(System.currentTimeMillis())) return StubServer.fail(1, "不是今天的工作");
            if (!"1".equals(j.status) && !"4".equals(j.status)) return StubServer.fail(1, "该工作无法开始");
            j.status = "6";
            j.acStart = System.currentTimeMillis();
            return Merchants.done("开始工作");
        });
        Merchants.api(s, "work/finish", (r, user, m) -> {
            Merchants.Job j = mine(ms, m, r);
            boolean forced = r.get("clickFinish") != null && !r.get("clickFinish").isEmpty();
            if (j == null) return StubServer.fail(1, "工作不存在");
            if (!"6".equals(j.status) && !(forced && ("1".equals(j.status) || "4".equals(j.status)))) {
                return StubServer.fail(1, "该工作尚未开始");
            }
            j.status = "5";
            j.forced = forced;
            j.acFinish = System.currentTimeMillis();
            Merchants.Bill bill = null;
            for (Merchants.Bill b : m.bills) {
                if (!b.paid && b.outTradeNo == null) bill = b;
            }
            if (bill == null) {
                bill = new Merchants.Bill();
                bill.id = ms.nextId();
                bill.userId = m.userId;
                m.bills.add(bill);
            }
            bill.jobs.add(j);
            ms.notify(m.userId, "账单通知", "智工" + ms.worker(j.workerId).name + "已完成工作，工资" + Merchants.yuan(j.price) + "元待支付");
            return Merchants.done("工作已完成");
        });
        Merchants.api(s, "work/pay", (r, user, m) -> {
            Merchants.Bill bill = null;
            for (Merchants.Bill b : m.bills) {
                if (b.id == Merchants.num(r, "prePayId") && !b.paid) bill = b;
            }
            if (bill == null) return StubServer.fail(1, "账单不存在或已支付");
            long toPay = toPay(ms, bill);
            if ("2".equals(r.get("payType"))) {
                if (toPay > m.balance()) return StubServer.fail(1, "余额不足");
                Merchants.log(m, "0", "支付工资", 0, toPay);
                Merchants.log(m, "1", "钱包支付工资", 0, toPay);
                bill.paid = true;
                return Merchants.done("支付成功");
            }
            if (!"0".equals(r.get("payType"))) return StubServer.fail(1, "支付方式错误");
            Map<String, Object> pay = ms.prepay(m.userId, toPay, bill.id);
            bill.outTradeNo = (String) pay.get("outTradeNo");
            return StubServer.ok(pay);
        });
        Merchants.api(s, "user/addRights", (r, user, m) -> {
            JsonElement body = JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8).trim());
            if (!body.isJsonArray()) return StubServer.fail(1, "参数错误");
            for (JsonElement e : body.getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                if (ms.worker(o.get("cId").getAsInt()) == null) return StubServer.fail(1, "智工不存在");
            }
            for (JsonElement e : body.getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                if ("0".equals(o.get("type").getAsString())) m.rights.add(o.get("cId").getAsInt());
                else m.rights.remove(o.get("cId").getAsInt());
            }
            return Merchants.done("操作成功");
        });
        Merchants.api(s, "user/getRights", (r, user, m) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (int id : m.rights) {
                Merchants.Worker w = ms.worker(id);
                Map<String, Object> b = new HashMap<>();
                b.put("id", w.id);
                b.put("nickName", w.name);
                b.put("headUrl", w.headUrl);
                list.add(b);
            }
            return StubServer.ok(list);
        });
    }

    private static Merchants.Job mine(Merchants ms, Merchants.Merchant m, StubServer.Request r) {
        Merchants.Job j = ms.job((int) Merchants.num(r, "jmId"));
        return j == null || j.userId != m.userId ? null : j;
    }

    static long toPay(Merchants ms, Merchants.Bill b) {
        return b.wages() + b.wages() * ms.seed.serviceRate / 100;
    }

    private static Map<String, Object> cJob(StubServer s, Merchants.Merchant m, Merchants.Job j) {
        Merchants ms = s.merchants;
        Merchants.Worker w = ms.worker(j.workerId);
        Merchants.Grade g = ms.grade(j.graId);
        Merchants.Centre c = ms.centre(w.centreId);
        Map<String, Object> b = new HashMap<>();
        b.put("id", j.id);
        b.put("nickName", w.name);
        b.put("headUrl", w.headUrl);
        b.put("sex", w.sex);
        b.put("age", w.age);
        b.put("mobile", w.mobile);
        b.put("occName", ms.occOf(j.graId).occName);
        b.put("graName", g.graName);
        b.put("salary", "1".equals(j.kind) ? Merchants.yuan(g.salaryDay) + "元/天" : Merchants.yuan(g.salaryFrom) + "元/小时");
        b.put("exStartTime", Merchants.fmt(JobApi.TIME, j.start));
        b.put("exFinishTime", Merchants.fmt(JobApi.TIME, j.end()));
        b.put("acStartTime", j.acStart == 0 ? null : Merchants.fmt(JobApi.TIME, j.acStart));
        b.put("acFinishTime", j.acFinish == 0 ? null : Merchants.fmt(JobApi.TIME, j.acFinish));
        b.put("businessCenter", c == null ? null : c.name);
        b.put("workTimeLong", JobApi.hours(w.hours * 60L + JobApi.workedMinutes(ms, w.id, null)));
        b.put("workLengthForU", JobApi.hours(JobApi.workedMinutes(ms, w.id, m.userId)));
        return b;
    }

    private static Map<String, Object> order(StubServer s, Merchants.Merchant m, Merchants.Bill b) {
        Merchants ms = s.merchants;
        long wages = b.wages(), toPay = toPay(ms, b);
        String time = Merchants.fmt("yyyy-MM-dd HH:mm:ss", b.created);
        Map<String, Object> pre = new HashMap<>();
        pre.put("id", b.id);
        pre.put("userId", m.userId);
        pre.put("body", "智工工资结算");
        pre.put("fee", toPay);
        pre.put("orderType", "1");
        pre.put("orderSource", "1");
        pre.put("status", b.outTradeNo == null ? "0" : "1");
        pre.put("cardName", m.cardName);
        pre.put("accountId", m.userId);
        pre.put("createtime", time);
        pre.put("updatetime", time);
        Map<Integer, Map<String, Object>> workers = new LinkedHashMap<>();
        for (Merchants.Job j : b.jobs) {
            Merchants.Worker w = ms.worker(j.workerId);
            Map<String, Object> wb = new HashMap<>();
            wb.put("id", w.id);
            wb.put("isRight", m.rights.contains(w.id));
            wb.put("nickName", w.name);
            wb.put("occName", ms.occOf(j.graId).occName);
            wb.put("salary", Merchants.yuan(j.price));
            wb.put("headUrl", w.headUrl);
            workers.putIfAbsent(w.id, wb);
        }
        Map<String, Object> o = new HashMap<>();
        o.put("allsalary", wages);
        o.put("allService", toPay - wages);
        // Nothing is frozen from the wallet in advance here, so the whole bill is still to pay.
        o.put("allFrozen", 0);
        o.put("toPay", toPay);
        o.put("prePayOrder", pre);
        o.put("workers", new ArrayList<>(workers.values()));
        return o;
    }

    /** A QR picture (PNG) of the text, as the worker's app shows it. */
    public static byte[] qr(String text) {
        try {
            BitMatrix bits = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage image = new BufferedImage(bits.getWidth(), bits.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < bits.getWidth(); x++) {
                for (int y = 0; y < bits.getHeight(); y++) image.setRGB(x, y, bits.get(x, y) ? 0 : 0xffffff);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
