/*
 * System messages on the stub server: user/getWebSite pages the merchant's messages, newest first;
 * user/setWebsiteAllRead clears the unread count sys/init reports. Messages come from what
 * happens to the merchant (merchants.notify).
 */
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class MessageApi {
    private MessageApi() {
    }

    static void register(StubServer s) {
        Merchants.api(s, "user/getWebSite", (r, user, m) -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int i = m.messages.size() - 1; i >= 0; i--) {
                Merchants.Message msg = m.messages.get(i);
                Map<String, Object> row = new HashMap<>();
                row.put("msgTypeDesc", msg.type);
                row.put("createtime", Merchants.fmt("yyyy-MM-dd HH:mm:ss", msg.time));
                row.put("content", msg.content);
                rows.add(row);
            }
            return StubServer.ok(WalletApi.page(rows, Math.max(1, Merchants.num(r, "pageNum"))));
        });
        Merchants.api(s, "user/setWebsiteAllRead", (r, user, m) -> {
            m.unread = 0;
            return Merchants.done("成功");
        });
    }
}
