/*
 * Shop and account calls on the stub server. user/singB takes the signing application (signData:
 * [{name, fileKey}] for the three photos, each a key the Qiniu upload received) and puts the shop
 * under review (signState "1"; an operator's approval, "2", is merchants.of(id).signState);
 * user/getBindAccounts lists the accounts bound to the shop (msg tells why no more can be bound);
 * user/bAccountBind binds a mobile checked by its SMS code (type 2); job/getOrders answers the
 * finished work of the month of date (ms), grouped by shop, with totals.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class ShopApi {
    static final List<String> PHOTOS = Arrays.asList("身份证正面照", "营业执照", "手持营业执照");
    static final int MAX_BOUND = 5;

    private ShopApi() {
    }

    static void register(StubServer s) {
        Merchants ms = s.merchants;
        Merchants.api(s, "user/singB", (r, user, m) -> {
            if (m.compName == null) return StubServer.fail(1, "请先完善店铺信息");
            if (!"0".equals(m.signState)) return StubServer.fail(1, "已提交过签约申请");
            JsonElement data;
            try {
                data = JsonParser.parseString(String.valueOf(r.get("signData")));
            } catch (RuntimeException e) {
                data = null;
            }
            List<String> names = new ArrayList<>();
            for (JsonElement e : data != null && data.isJsonArray() ? data.getAsJsonArray() : new JsonArray()) {
                String key = e.getAsJsonObject().has("fileKey") ? e.getAsJsonObject().get("fileKey").getAsString() : "";
                if (!s.files.containsKey(key)) return StubServer.fail(1, "文件未上传");
                names.add(e.getAsJsonObject().get("name").getAsString());
            }
            if (!names.containsAll(PHOTOS)) return StubServer.fail(1, "请上传全部签约材料");
            m.signData = data.toString();
            m.signState = "1";
            return Merchants.done("签约审核提交成功");
        });
        Merchants.api(s, "user/getBindAccounts", (r, user, m) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Merchants.Bound b : m.bound) {
                Map<String, Object> a = HomeApi.author(s, m);
                a.put("id", b.id);
                a.put("cardName", b.cardName);
                a.put("compMobile", b.mobile);
                a.put("shoptypeId", m.shopType == null ? 0 : Integer.parseInt(m.shopType));
                a.put("createtime", Merchants.fmt("yyyy-MM-dd HH:mm:ss", b.time));
                list.add(a);
            }
            Map<String, Object> answer = new HashMap<>();
            answer.put("list", list);
            answer.put("msg", m.cardNumber == null ? "请先完成实名认证" : m.bound.size() >= MAX_BOUND ? "最多绑定" + MAX_BOUND + "个账号" : "");
            return StubServer.ok(answer);
        });
        Merchants.api(s, "user/bAccountBind", (r, user, m) -> {
            String mobile = r.get("mobile");
            if (m.cardNumber == null) return StubServer.fail(1, "请先完成实名认证");
            if (m.bound.size() >= MAX_BOUND) return StubServer.fail(1, "最多绑定" + MAX_BOUND + "个账号");
            for (Merchants.Bound b : m.bound) {
                if (b.mobile.equals(mobile)) return StubServer.fail(1, "该账号已绑定");
            }
            if (mobile == null || !s.accounts.useCode(mobile, "2", r.get("code"))) return StubServer.fail(1, "验证码错误");
            Accounts.User owner = s.accounts.byMobile(mobile);
            Merchants.Merchant om = owner == null ? null : ms.byUser.get(owner.id);
            Merchants.Bound b = new Merchants.Bound();
            b.id = ms.nextId();
            b.mobile = mobile;
            b.cardName = om != null && om.cardName != null ? om.cardName : mobile;
            m.bound.add(b);
            return Merchants.done("绑定成功");
        });
        Merchants.api(s, "job/getOrders", (r, user, m) -> {
            long date = Merchants.num(r, "date");
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(date < 0 ? System.currentTimeMillis() : date);
            String month = Merchants.fmt("yyyy-MM", c.getTimeInMillis());
            Map<String, Map<String, Object>> shops = new TreeMap<>();
            long minutes = 0, cost = 0;
            for (Merchants.Module mod : m.modules) {
                for (Merchants.Job j : mod.jobs) {
                    if (!"5".equals(j.status) || !Merchants.fmt("yyyy-MM", j.start).equals(month)) continue;
                    Merchants.Worker w = ms.worker(j.workerId);
                    long worked = j.acStart > 0 ? (j.acFinish - j.acStart) / 60_000 : 0;
                    Map<String, Object> jm = new HashMap<>();
                    jm.put("fee", Merchants.yuan(j.price) + "元");
                    jm.put("occName", ms.occOf(j.graId).occName);
                    jm.put("workTimeLong", JobApi.hours(worked));
                    jm.put("headUrl", w.headUrl);
                    jm.put("nickName", w.name);
                    Map<String, Object> shop = shops.computeIfAbsent(String.valueOf(m.compName), k -> new HashMap<>());
                    shop.put("fee", String.valueOf(Long.parseLong((String) shop.getOrDefault("fee", "0")) + j.price));
                    ((List<Object>) shop.computeIfAbsent("jms", k -> new ArrayList<>())).add(jm);
                    minutes += worked;
                    cost += j.price;
                }
            }
            Map<String, Object> answer = new HashMap<>();
            answer.put("timeLong", JobApi.hours(minutes));
            answer.put("allCost", String.format("%.2f元", cost / 100.0));
            answer.put("list", shops);
            return StubServer.ok(answer);
        });
    }
}
