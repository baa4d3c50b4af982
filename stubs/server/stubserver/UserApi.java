// Backend stand-in for the app's server, used by the tests and the start command: the account and
// profile endpoints under /sorder/user/ (login, SMS codes, register, passwords, pay password, user
// info, review details, face photo, feedback, students' meals, class lists).
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.*;

class UserApi {

    static Object handle(String name, Req r) {
        switch (name) {
            case "login": return login(r);
            case "sendPhoneCode": return sendPhoneCode(r);
            case "register": return register(r);
            case "perfectUserInfo": return perfectUserInfo(r);
            case "getSchoolComboBoxList": return classList(r);
            case "forgetPassword": return forgetPassword(r);
            case "resetPassword": return resetPassword(r);
            case "resetPayPwd": return resetPayPwd(r);
            case "verifyPayPwd": return verifyPayPwd(r);
            case "getUserInfo": return getUserInfo(r);
            case "editUserInfo": return editUserInfo(r);
            case "addFace": return addFace(r);
            case "submitFeedback": return submitFeedback(r);
            case "getStuEatingInfo": return getStuEatingInfo(r);
            default: return null;
        }
    }

    static JSONObject user(Req r) {
        return find("users", "uid", r.param("uid"));
    }

    /** The user's fields as login and getUserInfo return them; fields the user lacks are left out. */
    static JSONObject profile(JSONObject u) {
        JSONObject p = new JSONObject(true);
        p.put("uid", u.getString("uid"));
        p.put("status", u.getIntValue("status"));
        p.put("type", u.getIntValue("type"));
        p.put("phone", u.getString("phone"));
        p.put("token", u.getString("token"));
        p.put("username", u.getString("username"));
        p.put("sex", u.getIntValue("sex"));
        p.put("stuNum", u.getString("stuNum"));
        p.put("icon", u.getString("icon"));
        p.put("isPayPassWord", u.getString("payPwd").isEmpty() ? "0" : "1");
        p.put("balance", money(u.getDoubleValue("balance")));
        p.put("subsidyPrice", money(u.getDoubleValue("subsidyPrice")));
        p.put("subStatus", u.getDoubleValue("subsidyPrice") > 0 ? 1 : 0);
        p.put("subPrice", (int) u.getDoubleValue("subsidyPrice"));
        JSONObject school = find("schools", "sid", u.get("sid"));
        if (school != null) {
            p.put("sid", school.getIntValue("sid"));
            p.put("sname", school.getString("sname"));
        }
        JSONObject cls = find("classes", "scid", u.get("cid"));
        if (cls != null) {
            p.put("cid", cls.getIntValue("scid"));
            p.put("grade", cls.getIntValue("grade"));
            p.put("classNum", cls.getIntValue("classNum"));
        }
        return p;
    }

    static Object login(Req r) {
        JSONObject u;
        if (r.has("token")) {
            u = find("users", "token", r.param("token"));
            if (u == null) {
                return fail(20001, "登录已失效，请重新登录");
            }
        } else {
            u = find("users", "phone", r.param("phone"));
            if (u == null || !u.getString("password").equals(r.param("password"))) {
                return fail(20001, "手机号或密码错误");
            }
        }
        return ok(profile(u), "登录成功");
    }

    /**
     * type 1: a register code for a new phone; type 2: a forgot-password (or pay password) code for a
     * known phone. The code goes only to the phone (the codes table); register, forgetPassword and
     * resetPayPwd check it.
     */
    static Object sendPhoneCode(Req r) {
        String phone = r.param("phone");
        boolean known = find("users", "phone", phone) != null;
        String type = r.param("type");
        if (type.equals("1") && known) {
            return fail(20002, "该手机号已注册");
        }
        if (type.equals("2") && !known) {
            return fail(20003, "该手机号未注册");
        }
        String code = randomDigits(6);
        JSONObject row = new JSONObject(true);
        row.put("phone", phone);
        row.put("code", code);
        table("codes").add(row);
        return ok(null, "验证码已发送");
    }

    /** Whether the request's code is the last one sent to its phone; a matching code is used up. */
    static boolean codeMatches(Req r) {
        JSONObject last = null;
        for (Object o : table("codes")) {
            if (r.param("phone").equals(((JSONObject) o).getString("phone"))) {
                last = (JSONObject) o;
            }
        }
        return last != null && last.getString("code").equals(r.param("code")) && table("codes").remove(last);
    }

    static Object register(Req r) {
        String phone = r.param("phone");
        if (find("users", "phone", phone) != null) {
            return fail(20002, "该手机号已注册");
        }
        if (!codeMatches(r)) {
            return fail(20004, "验证码错误");
        }
        int max = 1000;
        for (Object o : table("users")) {
            max = Math.max(max, toInt(((JSONObject) o).getString("uid"), 0));
        }
        JSONObject u = new JSONObject(true);
        String uid = String.valueOf(max + 1);
        u.put("uid", uid);
        u.put("phone", phone);
        u.put("password", r.param("password"));
        u.put("payPwd", "");
        u.put("token", "tk-" + uid);
        u.put("status", 0);
        u.put("type", 1);
        u.put("username", "");
        u.put("sex", 1);
        u.put("stuNum", "");
        u.put("icon", "");
        u.put("sid", 0);
        u.put("cid", 0);
        u.put("balance", 0.0);
        u.put("subsidyPrice", 0.0);
        table("users").add(u);
        return ok(uid, "注册成功");
    }

    /** The review form's details (ReviewActivity): uid, username, stuNum, cid (a class of the class list). */
    static Object perfectUserInfo(Req r) {
        JSONObject u = user(r);
        JSONObject cls = find("classes", "scid", r.param("cid"));
        u.put("username", r.param("username"));
        u.put("stuNum", r.param("stuNum"));
        u.put("cid", cls.getIntValue("scid"));
        u.put("sid", cls.getIntValue("sid"));
        u.put("status", 2);
        return ok(null, "资料已提交，请等待审核");
    }

    /** Classes of a school (all schools when no sid), paged: {totalPage, list of {scid, grade, classNum, sname}}. */
    static Object classList(Req r) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : table("classes")) {
            JSONObject c = (JSONObject) o;
            if (!r.param("sid").isEmpty() && !r.param("sid").equals(c.getString("sid"))) {
                continue;
            }
            JSONObject row = new JSONObject(true);
            row.put("scid", c.getString("scid"));
            row.put("grade", c.getIntValue("grade"));
            row.put("classNum", c.getIntValue("classNum"));
            row.put("sname", find("schools", "sid", c.get("sid")).getString("sname"));
            rows.add(row);
        }
        return ok(page(rows, r.intParam("pageNum"), r.intParam("pageSize")));
    }

    static Object forgetPassword(Req r) {
        if (!codeMatches(r)) {
            return fail(20004, "验证码错误");
        }
        find("users", "phone", r.param("phone")).put("password", r.param("password"));
        return ok(null, "密码已重置");
    }

    static Object resetPassword(Req r) {
        JSONObject u = user(r);
        if (!u.getString("password").equals(r.param("oldPassword"))) {
            return fail(20010, "原密码错误");
        }
        u.put("password", r.param("newPassword"));
        return ok(null, "密码修改成功，请重新登录");
    }

    /** A first pay password is set without a code; changing one needs the SMS code. */
    static Object resetPayPwd(Req r) {
        JSONObject u = find("users", "phone", r.param("phone"));
        if (!u.getString("payPwd").isEmpty() && !codeMatches(r)) {
            return fail(20004, "验证码错误");
        }
        u.put("payPwd", r.param("payPwd"));
        return ok(null, "支付密码设置成功");
    }

    /** A match also lets the next wallet order of this user through (placeAnOrder carries no password). */
    static Object verifyPayPwd(Req r) {
        JSONObject u = user(r);
        if (!u.getString("payPwd").equals(r.param("payPwd"))) {
            return fail(20012, "支付密码错误");
        }
        u.put("payVerified", true);
        return ok(null, "验证通过");
    }

    static Object getUserInfo(Req r) {
        return ok(profile(user(r)));
    }

    /** Updates only the fields sent; an empty cid keeps the class. */
    static Object editUserInfo(Req r) {
        JSONObject u = user(r);
        if (!r.param("cid").isEmpty()) {
            JSONObject cls = find("classes", "scid", r.param("cid"));
            u.put("cid", cls.getIntValue("scid"));
            u.put("sid", cls.getIntValue("sid"));
        }
        if (r.has("username")) {
            u.put("username", r.param("username"));
        }
        if (r.has("stuNum")) {
            u.put("stuNum", r.param("stuNum"));
        }
        if (r.has("sex")) {
            u.put("sex", r.intParam("sex"));
        }
        if (r.has("icon")) {
            u.put("icon", r.param("icon"));
        }
        return ok(null, "修改成功");
    }

    static Object addFace(Req r) {
        JSONObject u = user(r);
        u.put("face", store("face", r.files.get("file")));
        return ok(u.getString("face"), "人脸照片已保存");
    }

    static Object submitFeedback(Req r) {
        JSONObject row = new JSONObject(true);
        row.put("uid", r.param("uid"));
        row.put("content", r.param("content"));
        table("feedbacks").add(row);
        return ok(null, "反馈已提交");
    }

    /**
     * Students of a class with today's meals: zc/wc/dc = how many paid orders of breakfast,
     * lunch, dinner (plain or 特色) the student has today.
     */
    static Object getStuEatingInfo(Req r) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject u : all("users", "cid", r.param("cid"))) {
            if (u.getIntValue("type") != 1 || u.getIntValue("status") != 1) {
                continue;
            }
            int[] meals = new int[4];
            for (JSONObject o : all("orders", "uid", u.getString("uid"))) {
                int status = o.getIntValue("status");
                if (o.getString("subDate").equals(today()) && (status == 3 || status == 4 || status == 6)) {
                    int type = o.getIntValue("type");
                    int meal = type > 5 ? type - 5 : type;
                    if (meal <= 3) {
                        meals[meal] += o.getIntValue("num");
                    }
                }
            }
            JSONObject row = new JSONObject(true);
            row.put("username", u.getString("username"));
            row.put("zc", meals[1]);
            row.put("wc", meals[2]);
            row.put("dc", meals[3]);
            rows.add(row);
        }
        return ok(page(rows, r.intParam("pageNum"), r.intParam("pageSize")));
    }
}
