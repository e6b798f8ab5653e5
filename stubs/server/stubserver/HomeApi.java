/*
 * Home data on the stub server. sys/init answers the merchant's InitBean from its state (ID check,
 * shop, signing, unread counts) and the seed (shop types, rule, service number);
 * user/idCardEasyCheck verifies a name and an 18-character ID number with a valid check digit;
 * user/empEasyCheck stores the shop (its business centre: the one given, else the one whose circle
 * holds the point); sys/businessCenter answers the seed's centres of a city.
 */
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class HomeApi {
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private HomeApi() {
    }

    static void register(StubServer s) {
        Merchants.api(s, "sys/init", (r, user, m) -> {
            Map<String, Object> init = new HashMap<>();
            Map<String, Object> info = LoginApi.bean(s, user);
            info.put("vb", "2".equals(m.signState));
            info.put("b", true);
            init.put("userInfo", info);
            init.put("userAuthor", author(s, m));
            init.put("signState", m.signState);
            init.put("isCardEasyCheck", m.cardNumber != null);
            init.put("isEmpEasyCheck", m.compName != null);
            init.put("isVipB", "2".equals(m.signState));
            init.put("unReadCount", count(m.unread));
            init.put("calendarUnReadCount", count(m.calendarUnread));
            init.put("serviceNum", s.merchants.seed.serviceNum);
            Merchants.Centre centre = m.businessId == null ? null : s.merchants.centre(m.businessId);
            init.put("businessCenterName", centre == null ? "" : centre.name);
            init.put("shopTypes", s.merchants.seed.shopTypes);
            init.put("userRuleInfo", s.merchants.seed.rule);
            return StubServer.ok(init);
        });
        Merchants.api(s, "user/idCardEasyCheck", (r, user, m) -> {
            String name = r.get("cardName");
            String id = r.get("cardId");
            if (name == null || name.trim().isEmpty()) return StubServer.fail(1, "姓名不能为空");
            if (!idValid(id)) return StubServer.fail(1, "身份证号码有误");
            m.cardName = name.trim();
            m.cardNumber = id.toUpperCase();
            m.cardSex = (id.charAt(16) - '0') % 2 == 1 ? "男" : "女";
            m.authorTime = System.currentTimeMillis();
            return Merchants.done("认证成功");
        });
        Merchants.api(s, "user/empEasyCheck", (r, user, m) -> {
            if (m.cardNumber == null) return StubServer.fail(1, "请先完成实名认证");
            String name = r.get("compName");
            String type = r.get("shopType");
            String address = r.get("address");
            double lon = r.params.has("lon") ? r.params.get("lon").getAsDouble() : 0;
            double lat = r.params.has("lat") ? r.params.get("lat").getAsDouble() : 0;
            boolean known = false;
            for (Map<String, String> t : s.merchants.seed.shopTypes) known |= t.get("id").equals(type);
            if (name == null || name.trim().isEmpty()) return StubServer.fail(1, "请输入店名");
            if (!known) return StubServer.fail(1, "请选择行业分类");
            if (address == null || address.trim().isEmpty() || lat == 0 || lon == 0) return StubServer.fail(1, "请选择店铺地址");
            Merchants.Centre centre = r.get("businessId") == null ? null : s.merchants.centre(r.get("businessId"));
            if (centre == null) centre = s.merchants.centreAt(lat, lon);
            m.compName = name.trim();
            m.shopType = type;
            m.compAddress = address;
            m.lat = lat;
            m.lon = lon;
            m.businessId = centre == null ? null : centre.id;
            m.shopTime = System.currentTimeMillis();
            return Merchants.done("提交成功");
        });
        Merchants.api(s, "sys/businessCenter", (r, user, m) -> {
            String city = r.get("city");
            List<Map<String, Object>> centres = new ArrayList<>();
            double lat = 0, lon = 0;
            for (Merchants.Centre c : s.merchants.seed.centres) {
                if (!c.city.equals(city)) continue;
                Map<String, Object> b = new HashMap<>();
                b.put("id", c.id);
                b.put("businessName", c.name);
                b.put("businessR", c.r);
                b.put("businessLatitude", c.lat);
                b.put("businessLongitude", c.lon);
                b.put("status", "0");
                b.put("isDelete", "0");
                b.put("createtime", Merchants.fmt(TIME, m.created));
                centres.add(b);
                lat += c.lat;
                lon += c.lon;
            }
            Map<String, Object> answer = new HashMap<>();
            answer.put("businessCenters", centres);
            if (!centres.isEmpty()) {
                answer.put("lat", lat / centres.size());
                answer.put("lan", lon / centres.size());
            }
            return StubServer.ok(answer);
        });
    }

    /** The merchant's ID and shop record (InitBean.userAuthor), its fields null until given. */
    static Map<String, Object> author(StubServer s, Merchants.Merchant m) {
        Map<String, Object> a = new HashMap<>();
        a.put("id", m.userId);
        a.put("userId", m.userId);
        a.put("cardName", m.cardName);
        a.put("cardNumber", m.cardNumber);
        a.put("cardSex", m.cardSex);
        a.put("compName", m.compName);
        a.put("compAddress", m.compAddress);
        a.put("compLongitude", m.lon);
        a.put("compLatitude", m.lat);
        a.put("compMobile", s.accounts.users.get(m.userId).mobile);
        a.put("compContacter", m.cardName);
        a.put("businessIds", m.businessId);
        a.put("userRole", "1");
        a.put("shoptypeId", m.shopType);
        a.put("createtime", m.authorTime == 0 ? null : Merchants.fmt(TIME, m.authorTime));
        a.put("updatetime", m.shopTime == 0 ? null : Merchants.fmt(TIME, m.shopTime));
        return a;
    }

    private static Map<String, Object> count(int n) {
        Map<String, Object> c = new HashMap<>();
        c.put("data", n);
        c.put("msg", "成功");
        c.put("success", true);
        return c;
    }

    /** 18 characters: 17 digits and the ISO 7064 MOD 11-2 check character. */
    static boolean idValid(String id) {
        if (id == null || !id.matches("\\d{17}[0-9Xx]")) return false;
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * weights[i];
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }
}
