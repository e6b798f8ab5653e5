/*
 * Booking on the stub server. jobV301/getOccs answers the seed's trades with grades and prices
 * (fen: salaryFrom per hour, salaryDay per day); jobV301/bPreCreateJobs prices a booking (hourly
 * shifts: workers × hourly salary × hours; a day range: workers × daily salary × working days, rest
 * days left out) and jobV301/bCreateJobs stores it, one block per shift or day with a job per
 * worker. job/getVipWorkersByEmpId groups the signed workers by trade (signed merchants only);
 * job/getCalendar answers a worker's open days and booked blocks (with cId) or my bookings;
 * job/bSelectCAndCreate books chosen slots of a signed worker, refusing slots that are not open;
 * job/cancelAppointment cancels a job not yet under way. dev/worker {jmId, act: accept | go} does
 * what the worker's app would: a worker takes the job, sets off to the shop.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class JobApi {
    static final String DATE = "yyyy-MM-dd", TIME = "HH:mm:ss";
    static final long DAY = 86_400_000;

    private JobApi() {
    }

    /** A booking asked for and priced: rows of {start, minutes, count, price of one job}. */
    static final class Ask {
        Merchants.Grade grade;
        boolean hour;
        long count, total;
        final List<long[]> rows = new ArrayList<>();
        BigDecimal units = BigDecimal.ZERO;
        String error;
    }

    static void register(StubServer s) {
        Merchants ms = s.merchants;
        for (Merchants.Worker w : ms.seed.workers) {
            Merchants.Grade g = ms.grade(w.graId);
            s.files.put("worker-" + w.id + ".html", ("<html><head><meta charset=\"utf-8\"><title>" + w.name + "的档案</title></head><body><h1>"
                    + w.name + "</h1><p>" + w.sex + "，" + w.age + "岁</p><p>" + ms.occOf(w.graId).occName + " · 专业梯度 " + g.graName
                    + "</p><p>手机：" + w.mobile + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
        }
        Merchants.api(s, "jobV301/getOccs", (r, user, m) -> {
            List<Map<String, Object>> occs = new ArrayList<>();
            for (Merchants.Occ o : ms.seed.occupations) {
                Map<String, Object> b = new HashMap<>();
                b.put("occId", o.occId);
                b.put("occName", o.occName);
                b.put("occIcon", o.occIcon);
                b.put("dayLong", o.dayLong);
                b.put("addCount", 1);
                b.put("graPriceList", o.grades);
                occs.add(b);
            }
            return StubServer.ok(occs);
        });
        Merchants.api(s, "jobV301/bPreCreateJobs", (r, user, m) -> {
            Ask a = ask(ms, r);
            if (a.error != null) return StubServer.fail(1, a.error);
            Map<String, Object> b = new HashMap<>();
            b.put("count", String.valueOf(a.count));
            b.put("salary", Merchants.yuan(a.hour ? a.grade.salaryFrom : a.grade.salaryDay));
            b.put("timeLong", Merchants.plain(a.units));
            b.put("totalTime", Merchants.plain(a.units.multiply(BigDecimal.valueOf(a.count))));
            b.put("totalSalary", Merchants.yuan(a.total));
            return StubServer.ok(b);
        });
        Merchants.api(s, "jobV301/bCreateJobs", (r, user, m) -> {
            Ask a = ask(ms, r);
            if (a.error != null) return StubServer.fail(1, a.error);
            if (m.compName == null) return StubServer.fail(1, "请先完善店铺信息");
            for (long[] row : a.rows) {
                ms.book(m, a.hour ? "0" : "1", a.grade.graId, row[0], (int) row[1], (int) row[2], row[3], null);
            }
            return Merchants.done("提交预约申请成功");
        });
        Merchants.api(s, "job/getVipWorkersByEmpId", (r, user, m) -> {
            if (!"2".equals(m.signState)) return StubServer.fail(1, "您还不是签约商户");
            Map<String, List<Map<String, Object>>> groups = new LinkedHashMap<>();
            for (Merchants.Worker w : ms.seed.workers) {
                Map<String, Object> b = new HashMap<>();
                b.put("id", w.id);
                b.put("graId", w.graId);
                b.put("name", w.name);
                b.put("headUrl", w.headUrl);
                b.put("workTime", hours(w.hours * 60L + workedMinutes(ms, w.id, null)));
                groups.computeIfAbsent(ms.occOf(w.graId).occName, k -> new ArrayList<>()).add(b);
            }
            return StubServer.ok(groups);
        });
        Merchants.api(s, "job/getCalendar", (r, user, m) -> {
            if (r.get("cId") != null) {
                Merchants.Worker w = ms.worker((int) Merchants.num(r, "cId"));
                return w == null ? StubServer.fail(1, "智工不存在") : StubServer.ok(workerCalendar(s, w));
            }
            m.calendarUnread = 0;
            List<Map<String, Object>> list = new ArrayList<>();
            for (Merchants.Module mod : m.modules) {
                Merchants.Job first = mod.jobs.get(0);
                StringBuilder ids = new StringBuilder();
                List<Map<String, Object>> jobs = new ArrayList<>();
                for (Merchants.Job j : mod.jobs) {
                    ids.append(ids.length() == 0 ? "" : ",").append(j.id);
                    Merchants.Worker w = j.workerId == null ? null : ms.worker(j.workerId);
                    Map<String, Object> b = new HashMap<>();
                    b.put("id", j.id);
                    b.put("bigId", mod.id);
                    b.put("fromDate", Merchants.fmt(DATE, j.start));
                    b.put("fromTime", Merchants.fmt(TIME, j.start));
                    b.put("occName", ms.occOf(j.graId).occName);
                    b.put("workerName", w == null ? null : w.name);
                    b.put("workTimelong", j.minutes);
                    b.put("statusCode", j.status);
                    b.put("statusDesc", desc(j.status));
                    b.put("type", j.kind);
                    b.put("checkInfo", w == null ? null : s.url() + "/files/worker-" + w.id + ".html");
                    b.put("price", Merchants.yuan(j.price) + "元");
                    jobs.add(b);
                }
                String status = status(mod);
                Map<String, Object> big = new HashMap<>();
                big.put("id", mod.id);
                big.put("userId", m.userId);
                big.put("moduleFromDate", Merchants.fmt(DATE, first.start));
                big.put("moduleToDate", Merchants.fmt(DATE, first.end()));
                big.put("fromTime", Merchants.fmt(TIME, first.start));
                big.put("toTime", Merchants.fmt(TIME, first.end()));
                big.put("bjobIds", ids.toString());
                big.put("statusCode", status);
                big.put("statusDesc", desc(status));
                Map<String, Object> item = new HashMap<>();
                item.put("bigModule", big);
                item.put("jobs", jobs);
                list.add(item);
            }
            return StubServer.ok(list);
        });
        Merchants.api(s, "job/bSelectCAndCreate", (r, user, m) -> {
            if (!"2".equals(m.signState)) return StubServer.fail(1, "您还不是签约商户");
            JsonElement body = JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8).trim());
            JsonArray slots = body.isJsonArray() ? body.getAsJsonArray() : new JsonArray();
            if (slots.size() == 0) return StubServer.fail(1, "请选择预约时间");
            List<long[]> taken = new ArrayList<>();
            for (JsonElement e : slots) {
                JsonObject o = e.getAsJsonObject();
                Merchants.Worker w = ms.worker(o.get("cId").getAsInt());
                long start = o.get("fromTime").getAsLong(), end = start + o.get("timeLong").getAsLong() * 60_000L;
                if (w == null) return StubServer.fail(1, "智工不存在");
                boolean clash = ms.busy(w.id, start, end);
                for (long[] t : taken) clash |= t[0] == w.id && t[1] < end && start < t[2];
                if (end <= start || start < System.currentTimeMillis() || !open(w, start) || !open(w, end - 1)
                        || dayStart(start) != dayStart(end - 1) || clash) {
                    return StubServer.fail(1, "所选时间不可预约：" + Merchants.fmt("MM月dd日 HH:mm", start));
                }
                taken.add(new long[]{w.id, start, end});
            }
            for (long[] t : taken) {
                Merchants.Worker w = ms.worker((int) t[0]);
                int minutes = (int) ((t[2] - t[1]) / 60_000);
                ms.book(m, "2", w.graId, t[1], minutes, 1, ms.grade(w.graId).salaryFrom * minutes / 60L, w.id);
            }
            return Merchants.done("预约成功");
        });
        Merchants.api(s, "job/cancelAppointment", (r, user, m) -> {
            // type ("0" by the hour, "1" by the day, "2" a signed worker) names the job's kind;
            // the job is found by its id in its block either way.
            Merchants.Module mod = ms.module(m, (int) Merchants.num(r, "bigId"));
            Merchants.Job job = null;
            for (Merchants.Job j : mod == null ? new ArrayList<Merchants.Job>() : mod.jobs) {
                if (j.id == Merchants.num(r, "id")) job = j;
            }
            if (job == null) return StubServer.fail(1, "预约不存在");
            if (!"0".equals(job.status) && !"1".equals(job.status)) return StubServer.fail(1, "工作已开始，无法取消");
            mod.jobs.remove(job);
            if (mod.jobs.isEmpty()) m.modules.remove(mod);
            return Merchants.done("取消成功");
        });
        s.api("dev/worker", r -> {
            try {
                if ("accept".equals(r.get("act"))) return StubServer.ok(ms.accept((int) Merchants.num(r, "jmId")).name);
                ms.go((int) Merchants.num(r, "jmId"));
                return StubServer.ok(null);
            } catch (IllegalStateException e) {
                return StubServer.fail(1, e.getMessage());
            }
        });
    }

    /** Reads and prices the booking of a pre-create or create request. */
    static Ask ask(Merchants ms, StubServer.Request r) {
        Ask a = new Ask();
        a.grade = ms.grade((int) Merchants.num(r, "graId"));
        a.count = Merchants.num(r, "count");
        a.hour = Merchants.num(r, "type") == 0;
        long now = System.currentTimeMillis();
        if (a.grade == null) {
            a.error = "请选择工种等级";
        } else if (a.count < 1) {
            a.error = "人数有误";
        } else if (a.hour) {
            JsonElement list = r.params.get("workList");
            for (JsonElement e : list != null && list.isJsonArray() ? list.getAsJsonArray() : new JsonArray()) {
                JsonObject o = e.getAsJsonObject();
                long start = o.get("fromTime").getAsLong(), minutes = o.get("timeLong").getAsLong();
                long count = o.has("count") ? o.get("count").getAsLong() : a.count;
                if (start < now) a.error = "工作时间已过";
                if (minutes <= 0 || count < 1) a.error = "工作时长有误";
                a.rows.add(new long[]{start, minutes, count, a.grade.salaryFrom * minutes / 60});
                a.units = a.units.add(BigDecimal.valueOf(minutes).divide(BigDecimal.valueOf(60), 2, RoundingMode.HALF_UP));
            }
            if (a.rows.isEmpty()) a.error = "请选择工作时间";
        } else {
            JsonObject w = r.params.has("work") && r.params.get("work").isJsonObject() ? r.params.getAsJsonObject("work") : new JsonObject();
            long from = Merchants.parse(DATE, str(w, "fromDate")), to = Merchants.parse(DATE, str(w, "endDate"));
            long begin = Merchants.parse(TIME, str(w, "fromTime")), finish = Merchants.parse(TIME, str(w, "endTime"));
            List<String> rest = new ArrayList<>();
            for (JsonElement h : w.has("holidaysByDate") ? w.getAsJsonArray("holidaysByDate") : new JsonArray()) {
                rest.add(str(h.getAsJsonObject(), "holiday"));
            }
            if (from < 0 || to < from) {
                a.error = "选择工作起始日期";
            } else if (begin < 0 || finish <= begin) {
                a.error = "工作时间有误";
            } else {
                long offset = begin - Merchants.parse(TIME, "00:00:00");
                for (long day = from; day <= to; day = dayStart(day + DAY + 3_600_000)) {
                    if (!rest.contains(Merchants.fmt(DATE, day))) {
                        a.rows.add(new long[]{day + offset, (finish - begin) / 60_000, a.count, a.grade.salaryDay});
                    }
                }
                if (a.rows.isEmpty()) a.error = "没有工作日";
                else if (a.rows.get(0)[0] < now) a.error = "工作时间已过";
            }
            a.units = BigDecimal.valueOf(a.rows.size());
        }
        for (long[] row : a.rows) a.total += row[3] * row[2];
        return a;
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    static long dayStart(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Whether the worker takes bookings on that day. */
    static boolean open(Merchants.Worker w, long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        int weekday = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        return w.openWeekdays.contains(weekday);
    }

    /** A signed worker's open days (type 3) from a week ago to two months ahead, and booked blocks. */
    static List<Map<String, Object>> workerCalendar(StubServer s, Merchants.Worker w) {
        List<Map<String, Object>> list = new ArrayList<>();
        long today = dayStart(System.currentTimeMillis());
        for (int i = -7; i <= 60; i++) {
            long day = dayStart(today + i * DAY + 3_600_000);
            if (!open(w, day)) continue;
            Map<String, Object> b = new HashMap<>();
            b.put("type", 3);
            b.put("id", 0);
            b.put("fromDate", Merchants.fmt(DATE, day));
            list.add(b);
        }
        for (Merchants.Job j : s.merchants.allJobs()) {
            if (j.workerId == null || j.workerId != w.id) continue;
            Merchants.Merchant m = s.merchants.of(j.userId);
            Merchants.Centre c = m.businessId == null ? null : s.merchants.centre(m.businessId);
            Map<String, Object> b = new HashMap<>();
            b.put("type", Integer.parseInt(j.kind));
            b.put("statusCode", j.status);
            b.put("statusDesc", desc(j.status));
            b.put("id", j.id);
            b.put("fromDate", Merchants.fmt(DATE, j.start));
            b.put("fromTime", Merchants.fmt(TIME, j.start));
            b.put("businessId", c == null ? 0 : Integer.parseInt(c.id));
            b.put("occName", s.merchants.occOf(j.graId).occName);
            b.put("workTimelong", j.minutes);
            b.put("price", Merchants.yuan(s.merchants.grade(j.graId).salaryFrom));
            b.put("totalPrice", Merchants.yuan(j.price));
            b.put("empName", m.compName);
            b.put("businessName", c == null ? null : c.name);
            list.add(b);
        }
        return list;
    }

    /** A block's status from its jobs: finished when all are, else the furthest one under way. */
    static String status(Merchants.Module mod) {
        boolean all5 = true, all1 = true;
        String best = "0";
        for (Merchants.Job j : mod.jobs) {
            all5 &= "5".equals(j.status);
            all1 &= !"0".equals(j.status);
            if ("6".equals(j.status) || "4".equals(j.status) && !"6".equals(best)) best = j.status;
        }
        return all5 ? "5" : !"0".equals(best) ? best : all1 ? "1" : "0";
    }

    static String desc(String status) {
        switch (status) {
            case "1": return "匹配成功";
            case "4": return "赶往中";
            case "6": return "工作中";
            case "5": return "已完成";
            default: return "正在预约";
        }
    }

    /** Minutes the worker has finished (for one merchant, or all when userId is null). */
    static long workedMinutes(Merchants ms, int workerId, Integer userId) {
        long minutes = 0;
        for (Merchants.Job j : ms.allJobs()) {
            if (j.workerId != null && j.workerId == workerId && "5".equals(j.status) && j.acFinish > 0
                    && (userId == null || j.userId == userId)) {
                minutes += j.acStart > 0 ? (j.acFinish - j.acStart) / 60_000 : 0;
            }
        }
        return minutes;
    }

    static String hours(long minutes) {
        return Merchants.plain(BigDecimal.valueOf(minutes).divide(BigDecimal.valueOf(60), 1, RoundingMode.HALF_UP)) + "小时";
    }
}
