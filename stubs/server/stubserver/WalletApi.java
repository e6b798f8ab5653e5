/*
 * The wallet on the stub server, kept as a ledger in fen. user/getAccount answers the balance
 * (yuan); pay/wxPay answers a WeChat prepay record for a top-up, which reaches the balance only
 * when WeChat Pay confirms it (merchants.confirm, which only a test's own call makes: no WeChat
 * here pays); pay/withDraw refuses more than the balance, else logs the withdrawal;
 * user/getAccountLog pages the ledger of a type ("0" wallet, "1" bill payments), newest first.
 */
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class WalletApi {
    static final int PAGE = 10;

    private WalletApi() {
    }

    static void register(StubServer s) {
        Merchants.api(s, "user/getAccount", (r, user, m) -> {
            Map<String, Object> w = new HashMap<>();
            w.put("type", "0");
            w.put("name", m.cardName != null ? m.cardName : user.nickname);
            w.put("account", String.format("%.2f", m.balance() / 100.0));
            return StubServer.ok(w);
        });
        Merchants.api(s, "pay/wxPay", (r, user, m) -> {
            long fee = Merchants.num(r, "fee");
            if (fee <= 0) return StubServer.fail(1, "金额格式错误");
            return StubServer.ok(s.merchants.prepay(user.id, fee, null));
        });
        Merchants.api(s, "pay/withDraw", (r, user, m) -> {
            long amount = Merchants.num(r, "amount");
            if (amount <= 0) return StubServer.fail(1, "金额格式错误");
            if (amount > m.balance()) return StubServer.fail(1, "余额不足");
            Merchants.log(m, "0", "提现", 0, amount);
            return Merchants.done("提现成功");
        });
        Merchants.api(s, "user/getAccountLog", (r, user, m) -> {
            long page = Math.max(1, Merchants.num(r, "pageNum"));
            long until = Merchants.num(r, "searchDate");
            String type = r.get("type") == null ? "0" : r.get("type");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int i = m.ledger.size() - 1; i >= 0; i--) {
                Merchants.Entry e = m.ledger.get(i);
                if (!type.equals(e.type) || until > 0 && e.time > until) continue;
                Map<String, Object> row = new HashMap<>();
                row.put("billTypeDesc", e.desc);
                row.put("createtime", Merchants.fmt("yyyy-MM-dd HH:mm:ss", e.time));
                row.put("amountIn", e.in);
                row.put("amountOut", e.out);
                row.put("itemExt1", user.headurl);
                rows.add(row);
            }
            return StubServer.ok(page(rows, page));
        });
    }

    /** One page of rows (pages from 1) with hasNextPage. */
    static Map<String, Object> page(List<?> rows, long page) {
        int from = (int) Math.min(rows.size(), (page - 1) * PAGE);
        int to = Math.min(rows.size(), from + PAGE);
        Map<String, Object> answer = new HashMap<>();
        answer.put("list", rows.subList(from, to));
        answer.put("hasNextPage", to < rows.size());
        return answer;
    }
}
