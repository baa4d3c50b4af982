// Backend stand-in for the app's server, used by the tests and the start command: ads, canteens,
// week dates, windows and foods, the cart, settling, orders and wallet payments, cancelling with
// refund, trades, recharge, withdrawal, comments, messages and file uploads.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static stubserver.StubServer.*;

class OrderApi {

    static Object handle(String path, Req r) {
        switch (path) {
            case "/manager/getAdvList": return ok(all("ads", "sid", r.param("sid")));
            case "/manager/getCanteenList": return ok(all("canteens", "sid", r.param("sid")));
            case "/manager/getSchoolClassList": return UserApi.classList(r);
            case "/food/getFoodTimeWeek": return getFoodTimeWeek();
            case "/food/getWindowByCid": return ok(all("windows", "cid", r.param("cid")));
            case "/food/getWindowFoodListByStu": return getWindowFoodListByStu(r);
            case "/order/addCart": return addCart(r);
            case "/order/getCartIds": return getCartIds(r);
            case "/order/getCart": return getCart(r);
            case "/order/editCart": return editCart(r);
            case "/order/deleteCart": return deleteCart(r);
            case "/order/settleCart": return settleCart(r);
            case "/order/placeAnOrder": return placeAnOrder(r);
            case "/order/getMyOrderList": return getMyOrderList(r);
            case "/order/cancelOrder": return cancelOrder(r);
            case "/order/getTradeListByUid": return getTradeListByUid(r);
            case "/order/recharge": return recharge(r);
            case "/order/addComment": return addComment(r);
            case "/order/getCommentListByCidOrUid": return getCommentList(r);
            case "/order/replyComment": return replyComment(r);
            case "/msg/getMsgLogByUid": return getMsgLogByUid(r);
            case "/file/uploadFile": return uploadFile(r);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- home, canteens, dates


    /** Monday = 0 ... Sunday = 6, for today. */
    static int weekday() {
        return (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    /** The last bookable date: Sunday of next week. */
    static String lastBookable() {
        return day(13 - weekday());
    }

    /** {"本周": today to Sunday, "下周": next Monday to Sunday}, each [{week, date yyyy/MM/dd}]. */
    static Object getFoodTimeWeek() {
        String[] names = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
        JSONArray thisWeek = new JSONArray();
        JSONArray nextWeek = new JSONArray();
        int today = weekday();
        for (int offset = 0; offset <= 13 - today; offset++) {
            JSONObject d = new JSONObject(true);
            d.put("week", names[(today + offset) % 7]);
            d.put("date", day(offset).replace('-', '/'));
            (today + offset < 7 ? thisWeek : nextWeek).add(d);
        }
        JSONObject data = new JSONObject(true);
        data.put("本周", thisWeek);
        data.put("下周", nextWeek);
        return ok(data);
    }

    // ---------------------------------------------------------------- foods

    /** The day's supply left: dailySupply less the portions of paid orders for that date. */
    static int residue(JSONObject food, String date) {
        int sold = 0;
        for (JSONObject o : all("orders", "wfid", food.get("id"))) {
            int status = o.getIntValue("status");
            if (o.getString("subDate").equals(date) && (status == 3 || status == 4 || status == 6)) {
                sold += o.getIntValue("num");
            }
        }
        return Math.max(food.getIntValue("dailySupply") - sold, 0);
    }

    static boolean bookable(String date) {
        return date.compareTo(today()) >= 0 && date.compareTo(lastBookable()) <= 0;
    }

    static JSONObject cartLine(String uid, Object wfid, String date) {
        for (JSONObject line : all("carts", "uid", uid)) {
            if (line.getString("wfid").equals(String.valueOf(wfid)) && line.getString("subDate").equals(date)) {
                return line;
            }
        }
        return null;
    }

    /** Foods of a window (wid) or of a whole canteen (cid) for a meal type (0 = all) on a date, with this user's cart count. */
    static Object getWindowFoodListByStu(Req r) {
        String date = r.param("startTime");
        if (!bookable(date)) {
            return fail(20017, "超出餐品可预订时间");
        }
        List<String> wids = new ArrayList<>();
        if (!r.param("wid").isEmpty()) {
            wids.add(r.param("wid"));
        } else {
            for (JSONObject w : all("windows", "cid", r.param("cid"))) {
                wids.add(w.getString("wid"));
            }
        }
        int type = r.intParam("type");
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : table("foods")) {
            JSONObject f = (JSONObject) o;
            if (!wids.contains(f.getString("wid")) || (type > 0 && f.getIntValue("type") != type)) {
                continue;
            }
            JSONObject line = cartLine(r.param("uid"), f.get("id"), date);
            JSONObject row = new JSONObject(true);
            for (String k : new String[]{"id", "foodName", "foodRmk", "photo", "monthlySales"}) {
                row.put(k, f.getString(k));
            }
            row.put("price", moneyText(f.getDoubleValue("price")));
            row.put("cartNum", line == null ? 0 : line.getIntValue("num"));
            rows.add(row);
        }
        return ok(page(rows, r.intParam("pageNum"), r.intParam("pageSize")));
    }

    static String moneyText(double v) {
        return java.math.BigDecimal.valueOf(money(v)).stripTrailingZeros().toPlainString();
    }

    // ---------------------------------------------------------------- cart

    /** Sets the absolute count of a food for a date in the user's cart; 0 removes the line. */
    static Object addCart(Req r) {
        JSONObject food = find("foods", "id", r.param("wfid"));
        String date = r.param("subDate");
        if (!bookable(date)) {
            return fail(20017, "超出餐品可预订时间");
        }
        int num = r.intParam("num");
        JSONObject line = cartLine(r.param("uid"), food.get("id"), date);
        if (num <= 0) {
            if (line != null) {
                table("carts").remove(line);
            }
            return ok(null, "已移出购物车");
        }
        if (num > residue(food, date)) {
            return fail(20016, "超出餐品供应数量");
        }
        if (line == null) {
            line = new JSONObject(true);
            line.put("id", nextId("carts"));
            line.put("uid", r.param("uid"));
            line.put("wfid", food.getIntValue("id"));
            line.put("subDate", date);
            table("carts").add(line);
        }
        line.put("num", num);
        return ok(null, "已加入购物车");
    }

    /** A cart line as CartFoodInfo. */
    static JSONObject cartInfo(JSONObject line) {
        JSONObject food = find("foods", "id", line.get("wfid"));
        JSONObject window = find("windows", "wid", food.get("wid"));
        JSONObject row = new JSONObject(true);
        row.put("id", line.getIntValue("id"));
        row.put("num", line.getIntValue("num"));
        row.put("subDate", line.getString("subDate"));
        row.put("foodName", food.getString("foodName"));
        row.put("photo", food.getString("photo"));
        row.put("price", money(food.getDoubleValue("price")));
        row.put("wname", window.getString("wname"));
        row.put("cname", find("canteens", "cid", window.get("cid")).getString("cname"));
        return row;
    }

    static double lineTotal(JSONObject line) {
        return find("foods", "id", line.get("wfid")).getDoubleValue("price") * line.getIntValue("num");
    }

    static Object getCartIds(Req r) {
        JSONArray ids = new JSONArray();
        double total = 0;
        for (JSONObject line : all("carts", "uid", r.param("uid"))) {
            ids.add(line.getIntValue("id"));
            total += lineTotal(line);
        }
        JSONObject data = new JSONObject(true);
        data.put("totalPrice", money(total));
        data.put("cartIds", ids);
        return ok(data);
    }

    /** [{list: {date, info: [CartFoodInfo]}}], one group per date, by date. */
    static Object getCart(Req r) {
        Map<String, JSONArray> byDate = new TreeMap<>();
        for (JSONObject line : all("carts", "uid", r.param("uid"))) {
            byDate.computeIfAbsent(line.getString("subDate"), k -> new JSONArray()).add(cartInfo(line));
        }
        JSONArray groups = new JSONArray();
        for (Map.Entry<String, JSONArray> e : byDate.entrySet()) {
            JSONObject item = new JSONObject(true);
            item.put("date", e.getKey());
            item.put("info", e.getValue());
            JSONObject group = new JSONObject();
            group.put("list", item);
            groups.add(group);
        }
        return ok(groups);
    }

    static Object editCart(Req r) {
        JSONObject line = find("carts", "id", r.param("id"));
        int num = r.intParam("num");
        if (num > residue(find("foods", "id", line.get("wfid")), line.getString("subDate"))) {
            return fail(20016, "超出餐品供应数量");
        }
        line.put("num", num);
        return ok(null, "修改成功");
    }

    static List<String> ids(String csv) {
        List<String> ids = new ArrayList<>();
        for (String s : csv.split(",")) {
            if (!s.isEmpty()) {
                ids.add(s);
            }
        }
        return ids;
    }

    static Object deleteCart(Req r) {
        for (String id : ids(r.param("ids"))) {
            JSONObject line = find("carts", "id", id);
            if (line != null) {
                table("carts").remove(line);
            }
        }
        return ok(null, "删除成功");
    }

    // ---------------------------------------------------------------- settle and order

    /** The user's cart lines named by ids, or null if one is missing. */
    static List<JSONObject> lines(String uid, String csv) {
        List<JSONObject> lines = new ArrayList<>();
        for (String id : ids(csv)) {
            JSONObject line = find("carts", "id", id);
            if (line == null || !line.getString("uid").equals(uid)) {
                return null;
            }
            lines.add(line);
        }
        return lines;
    }

    /** The subsidy used: only when asked (useSubsidy=1) and the user is not a student (type 1). */
    static double subsidyFor(JSONObject u, String useSubsidy, double total) {
        if (!"1".equals(useSubsidy) || u.getIntValue("type") == 1) {
            return 0;
        }
        return money(Math.min(u.getDoubleValue("subsidyPrice"), total));
    }

    static String dates(List<JSONObject> lines) {
        List<String> dates = new ArrayList<>();
        for (JSONObject line : lines) {
            if (!dates.contains(line.getString("subDate"))) {
                dates.add(line.getString("subDate"));
            }
        }
        Collections.sort(dates);
        return String.join(",", dates);
    }

    static Object settleCart(Req r) {
        JSONObject u = UserApi.user(r);
        List<JSONObject> lines = lines(r.param("uid"), r.param("cardIds"));
        if (lines == null || lines.isEmpty()) {
            return fail(20018, "购物车商品不存在");
        }
        JSONArray list = new JSONArray();
        double total = 0;
        for (JSONObject line : lines) {
            list.add(cartInfo(line));
            total += lineTotal(line);
        }
        double subsidy = subsidyFor(u, r.param("useSubsidy"), total);
        JSONObject data = new JSONObject(true);
        data.put("disType", subsidy > 0 ? 1 : 0);
        data.put("enableSubsidy", u.getIntValue("type") != 1 && u.getDoubleValue("subsidyPrice") > 0 ? 1 : 0);
        data.put("totalPrice", money(total - subsidy));
        data.put("subDate", dates(lines));
        data.put("subSidyPrice", subsidy);
        data.put("list", list);
        return ok(data);
    }

    /**
     * Turns the cart lines into orders (one per line) and takes them out of the cart. Wallet (1):
     * needs a pay password verified just before, charges subsidy then balance, orders paid (3),
     * trades written. WeChat (2), Alipay (3), bank (4): orders unpaid (1) and the channel's pay
     * parameters returned.
     */
    static Object placeAnOrder(Req r) {
        JSONObject u = UserApi.user(r);
        List<JSONObject> lines = lines(r.param("uid"), r.param("cartIds"));
        int payType = r.intParam("payType");
        if (lines == null || lines.isEmpty()) {
            return fail(20018, "购物车商品不存在");
        }
        double total = 0;
        for (JSONObject line : lines) {
            JSONObject food = find("foods", "id", line.get("wfid"));
            if (line.getIntValue("num") > residue(food, line.getString("subDate"))) {
                return fail(20016, "超出餐品供应数量");
            }
            if (!bookable(line.getString("subDate"))) {
                return fail(20017, "超出餐品可预订时间");
            }
            total += lineTotal(line);
        }
        total = money(total);
        double subsidy = subsidyFor(u, r.param("useSubsidy"), total);
        double pay = money(total - subsidy);
        if (payType == 1) {
            if (!u.getBooleanValue("payVerified")) {
                return fail(20013, "请先验证支付密码");
            }
            if (u.getDoubleValue("balance") < pay) {
                return fail(20014, "钱包余额不足");
            }
            u.remove("payVerified");
            u.put("balance", money(u.getDoubleValue("balance") - pay));
            u.put("subsidyPrice", money(u.getDoubleValue("subsidyPrice") - subsidy));
        }
        double subsidyLeft = subsidy;
        for (JSONObject line : lines) {
            JSONObject order = new JSONObject(true);
            order.put("id", nextId("orders"));
            order.put("uid", u.getString("uid"));
            order.put("wfid", line.getIntValue("wfid"));
            order.put("num", line.getIntValue("num"));
            order.put("subDate", line.getString("subDate"));
            order.put("status", payType == 1 ? 3 : 1);
            double lineTotal = money(lineTotal(line));
            double share = money(Math.min(subsidyLeft, lineTotal));
            subsidyLeft = money(subsidyLeft - share);
            order.put("totalPrice", lineTotal);
            order.put("subsidy", share);
            order.put("payPrice", money(lineTotal - share));
            fillOrder(order, find("foods", "id", line.get("wfid")));
            table("orders").add(order);
            table("carts").remove(line);
            if (payType == 1) {
                trades(order, 2, 2);
            }
        }
        String orderNo = "SO" + System.currentTimeMillis() + randomDigits(4);
        return ok(payParams(payType, orderNo, pay), payType == 1 ? "支付成功" : "订单已生成，待支付");
    }

    /** The trades of an order's money: wallet part (payType 1) and subsidy part (payType 0). */
    static void trades(JSONObject order, int tradeType, int ie) {
        if (order.getDoubleValue("payPrice") > 0) {
            trade(order.getString("uid"), tradeType, 1, order.getIntValue("type"), order.getString("foodName"), order.getDoubleValue("payPrice"), ie);
        }
        if (order.getDoubleValue("subsidy") > 0) {
            trade(order.getString("uid"), tradeType, 0, order.getIntValue("type"), order.getString("foodName"), order.getDoubleValue("subsidy"), ie);
        }
    }

    static void trade(String uid, int tradeType, int payType, int supType, String foodName, double price, int ie) {
        JSONObject tr = new JSONObject(true);
        tr.put("id", nextId("trades"));
        tr.put("uid", uid);
        tr.put("tradeType", tradeType);
        tr.put("payType", payType);
        tr.put("supType", supType);
        if (foodName != null) {
            tr.put("foodName", foodName);
        }
        tr.put("price", money(price));
        tr.put("ie", ie);
        tr.put("crtime", now());
        table("trades").add(tr);
    }

    /** What each pay channel's caller reads: WeChat's PayReq fields, Alipay's orderStr, the bank's OrderNo. */
    static JSONObject payParams(int payType, String orderNo, double amount) {
        // Made up here: WeChat's prepay_id is built from the order number and both sign values are
        // MD5 digests of local strings, whereas WeChat Pay issues a live prepay_id and a live
        // Alipay order string is signed with the merchant's key.
        JSONObject data = new JSONObject(true);
        if (payType == 2) {
            String nonce = md5(orderNo + RANDOM.nextInt()).substring(0, 16);
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            data.put("package", "Sign=WXPay");
            data.put("partnerid", "1900000109");
            data.put("prepay_id", "wx" + orderNo);
            data.put("noncestr", nonce);
            data.put("timestamp", timestamp);
            data.put("sign", md5("wx" + orderNo + nonce + timestamp).toUpperCase());
        } else if (payType == 3) {
            String content = "out_trade_no=" + orderNo + "&total_amount=" + moneyText(amount) + "&subject=canteen";
            data.put("orderStr", content + "&sign=" + md5(content));
        } else if (payType == 4) {
            data.put("OrderNo", orderNo);
        }
        return data;
    }

    /** The user's orders booked for one day (all days when no date is sent). */
    static Object getMyOrderList(Req r) {
        String date = r.param("subDate");
        JSONArray list = new JSONArray();
        for (JSONObject o : all("orders", "uid", r.param("uid"))) {
            if (date.isEmpty() || o.getString("subDate").equals(date)) {
                list.add(orderInfo(o));
            }
        }
        return ok(list);
    }

    /** An order as OrderInfo, with the flags computed from its status and date. */
    static JSONObject orderInfo(JSONObject o) {
        int status = o.getIntValue("status");
        String date = o.getString("subDate");
        boolean past = date.compareTo(today()) < 0;
        JSONObject row = new JSONObject(true);
        row.put("id", o.getIntValue("id"));
        row.put("type", o.getIntValue("type"));
        row.put("status", status);
        row.put("refundEnable", !past && status >= 1 && status <= 3 ? 1 : 0);
        row.put("takeEnable", status != 3 || past ? 0 : date.equals(today()) ? 1 : 2);
        row.put("isExpire", past && status >= 1 && status <= 3 ? 1 : 0);
        row.put("photo", o.getString("photo"));
        row.put("foodName", o.getString("foodName"));
        row.put("wname", o.getString("wname"));
        row.put("cname", o.getString("cname"));
        row.put("subTime", date + " " + mealName(o.getIntValue("type")));
        row.put("num", o.getIntValue("num"));
        row.put("price", money(o.getDoubleValue("price")));
        row.put("totalPrice", money(o.getDoubleValue("totalPrice")));
        return row;
    }

    /** The order (ids holds one id): paid, it is refunded (balance and subsidy back, status 5); unpaid, closed (status 0). */
    static Object cancelOrder(Req r) {
        JSONObject o = find("orders", "id", r.param("ids"));
        if (orderInfo(o).getIntValue("refundEnable") != 1) {
            return fail(20015, "该订单不能取消");
        }
        if (o.getIntValue("status") == 3) {
            JSONObject u = find("users", "uid", o.get("uid"));
            u.put("balance", money(u.getDoubleValue("balance") + o.getDoubleValue("payPrice")));
            u.put("subsidyPrice", money(u.getDoubleValue("subsidyPrice") + o.getDoubleValue("subsidy")));
            trades(o, 3, 1);
            o.put("status", 5);
        } else {
            o.put("status", 0);
        }
        return ok(null, "订单已取消");
    }

    // ---------------------------------------------------------------- wallet

    /** The user's trades, newest first; the wallet's date (yyyy年, yyyy年M月 or yyyy年M月d日; "" for all) narrows them. */
    static Object getTradeListByUid(Req r) {
        String[] parts = r.param("date").split("\\D+");
        StringBuilder prefix = new StringBuilder(parts[0]);
        for (int i = 1; i < parts.length; i++) {
            prefix.append(String.format("-%02d", Integer.parseInt(parts[i])));
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject tr : all("trades", "uid", r.param("uid"))) {
            if (tr.getString("crtime").startsWith(prefix.toString())) {
                rows.add(tr);
            }
        }
        rows.sort((a, b) -> a.getString("crtime").equals(b.getString("crtime"))
                ? b.getIntValue("id") - a.getIntValue("id") : b.getString("crtime").compareTo(a.getString("crtime")));
        return ok(page(rows, r.intParam("pageNum"), r.intParam("pageSize")));
    }

    /**
     * Records an unpaid recharge and returns its pay channel's parameters. jsonString is fastjson of
     * RequestRecharge {uid, recharge_price, pay_price, payType (2 WeChat, 3 Alipay)}.
     */
    static Object recharge(Req r) {
        JSONObject req = JSON.parseObject(r.param("jsonString"));
        double pay = money(req.getDoubleValue("pay_price"));
        JSONObject row = new JSONObject(true);
        row.put("uid", req.getString("uid"));
        row.put("rechargePrice", money(req.getDoubleValue("recharge_price")));
        row.put("payPrice", pay);
        row.put("payType", req.getIntValue("payType"));
        row.put("status", 0);
        // Only records the recharge, unpaid (status 0); the wallet balance is not raised here.
        table("recharges").add(row);
        String orderNo = "RC" + System.currentTimeMillis() + randomDigits(4);
        return ok(payParams(req.getIntValue("payType"), orderNo, pay), "充值订单已生成，待支付");
    }

    /**
     * The withdrawal posted to the bare root: jsonString is fastjson of RequestCash {uid, cash_price,
     * pay_price, account (or openid), name, payType (1 WeChat, 2 Alipay), status}. Reply {status,
     * info} (and code, msg).
     */
    static Object withdraw(Req r) {
        JSONObject cash = JSON.parseObject(r.param("jsonString"));
        double amount = money(cash.getDoubleValue("cash_price"));
        JSONObject u = find("users", "uid", cash.getString("uid"));
        JSONObject reply;
        if (amount > u.getDoubleValue("balance")) {
            reply = fail(20014, "提现金额超过钱包余额");
        } else {
            // Lowers the balance and reports success at once; no money is sent to the given
            // account or openid.
            u.put("balance", money(u.getDoubleValue("balance") - amount));
            // RequestCash's 1 WeChat, 2 Alipay are trade payTypes 2 and 3.
            trade(u.getString("uid"), 4, cash.getIntValue("payType") + 1, 0, null, amount, 2);
            table("withdrawals").add(cash);
            reply = ok(null, "提现成功");
            reply.put("info", "提现成功");
        }
        reply.put("status", reply.getIntValue("code"));
        return reply;
    }

    // ---------------------------------------------------------------- comments

    /** A comment on a finished order (status 4), which then becomes 6 (commented). */
    static Object addComment(Req r) {
        JSONObject order = find("orders", "id", r.param("oid"));
        if (order.getIntValue("status") != 4) {
            return fail(20015, order.getIntValue("status") == 6 ? "该订单已评价" : "订单完成后才能评价");
        }
        JSONObject c = new JSONObject(true);
        c.put("id", nextId("comments"));
        c.put("oid", order.getIntValue("id"));
        c.put("uid", order.getString("uid"));
        c.put("foodName", order.getString("foodName"));
        c.put("anomy", r.intParam("anomy"));
        c.put("score", r.intParam("score"));
        c.put("remark", r.param("remark"));
        c.put("photo", r.param("photo"));
        c.put("reply", "");
        c.put("crtime", now());
        table("comments").add(c);
        order.put("status", 6);
        return ok(null, "评价成功");
    }

    /** The user's own comments, newest first, with replies. */
    static Object getCommentList(Req r) {
        JSONObject u = UserApi.user(r);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : all("comments", "uid", r.param("uid"))) {
            JSONObject row = new JSONObject(true);
            row.put("id", c.getIntValue("id"));
            row.put("username", c.getIntValue("anomy") == 1 ? "匿名" : u.getString("username"));
            if (c.getIntValue("anomy") != 1 && !u.getString("icon").isEmpty()) {
                row.put("icon", u.getString("icon"));
            }
            row.put("crtime", c.getString("crtime"));
            row.put("score", c.getIntValue("score"));
            row.put("foodname", c.getString("foodName"));
            row.put("remark", c.getString("remark"));
            row.put("photo", c.getString("photo"));
            row.put("reply", c.getString("reply"));
            rows.add(0, row);
        }
        return ok(page(rows, r.intParam("pageNum"), r.intParam("pageSize")));
    }

    static Object replyComment(Req r) {
        find("comments", "id", r.param("id")).put("reply", r.param("reply"));
        return ok(null, "回复成功");
    }

    // ---------------------------------------------------------------- messages and files

    static Object getMsgLogByUid(Req r) {
        JSONArray list = new JSONArray();
        for (JSONObject m : all("messages", "uid", r.param("uid"))) {
            list.add(0, m);
        }
        return ok(list);
    }

    /** Stores the multipart part "file" and returns [path]; GET /sorder/file/oss + path serves it. */
    static Object uploadFile(Req r) {
        JSONArray data = new JSONArray();
        data.add(store(r.param("business").toLowerCase(), r.files.get("file")));
        return ok(data, "上传成功");
    }
}
