/*
 * Answers the JSON keys of com.syreria.server.Service from in-memory data parsed out of a starting
 * JSON text, which keeps its field order, and keeps every change for the object's life. The
 * constructor indexes patients by usr_no, turns each chat order's start_min_ago into an absolute
 * start_ms, and draws a plain 96×96 PNG for the doctor's and each patient's picture path under
 * /photo/. answer lets /sendCheckCode, /login and /checkUpdate through without a token; any other
 * key needs a token that login added to sessions and that /logout has not removed, otherwise it
 * gets err_code 401. Each reply is built on ok() or err(), and an unknown key gives null. answer
 * and the photo, code and advice accessors are synchronized on the instance, so concurrent
 * requests see the shared maps and lists one at a time.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * The backend stand-in's data and the logic of each key (see BackendStub). Every change made by a
 * request (codes, sessions, order states, time slots, advice, photos) lasts for the server's life.
 */
class BackendState {

    final String base;
    private final JSONObject doctor, chatProd, version;
    private final String relayNo;
    final String serviceTel;
    private final Map<String, JSONObject> patients = new HashMap<String, JSONObject>();
    private final List<JSONObject> chatOrders = new ArrayList<JSONObject>();
    private final List<JSONObject> phoneOrders = new ArrayList<JSONObject>();
    private final JSONObject meetDates; // "yyyy-MM-dd" -> {"HH:mm": show_sts}, in file order
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Set<String> sessions = new HashSet<String>(); // tokens not ended
    private final List<String> advices = new ArrayList<String>();
    private final Map<String, byte[]> photos = new HashMap<String, byte[]>();
    private final SecureRandom random = new SecureRandom();
    private int photoSeq;

    BackendState(String json, String base) throws IOException {
        this.base = base;
        JSONObject data = JSON.parseObject(json, Feature.OrderedField);
        doctor = data.getJSONObject("doctor");
        chatProd = data.getJSONObject("chat_product");
        version = data.getJSONObject("version");
        relayNo = data.getString("relay_no");
        serviceTel = data.getString("service_tel");
        meetDates = data.getJSONObject("meet_dates");
        for (Object p : data.getJSONArray("patients")) {
            patients.put(((JSONObject) p).getString("usr_no"), (JSONObject) p);
        }
        long now = System.currentTimeMillis();
        for (Object o : data.getJSONArray("chat_orders")) {
            JSONObject order = (JSONObject) o;
            if (order.containsKey("start_min_ago")) order.put("start_ms", now - order.getLongValue("start_min_ago") * 60000L);
            chatOrders.add(order);
        }
        for (Object o : data.getJSONArray("phone_orders")) phoneOrders.add((JSONObject) o);
        avatar(doctor.getString("pic_url"));
        for (JSONObject p : patients.values()) avatar(p.getString("usr_pic_url"));
    }

    /** Draws a plain picture for a starting-data picture served under /photo/. */
    private void avatar(String path) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 96; y++) for (int x = 0; x < 96; x++) img.setRGB(x, y, 0x7FA8D8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        photos.put(path.substring("/photo/".length()), out.toByteArray());
    }

    /** The answer for a key of com.syreria.server.Service, or null when the key is unknown. */
    synchronized JSONObject answer(String key, JSONObject req) {
        switch (key) {
            case "/sendCheckCode":
                return sendCheckCode(req.getString("mbl_no"));
            case "/login":
                return login(req.getString("mbl_no"), req.getString("chk_no"));
            case "/checkUpdate":
                return checkUpdate(req.getString("ver_id"));
        }
        String token = req.getString("token");
        if (!sessions.contains(token)) return err("401", "登录已失效，请重新登录");
        JSONObject order;
        switch (key) {
            case "/logout":
                sessions.remove(token);
                return ok();
            case "/chatOrderList":
                return page(chatOrders, req);
            case "/phoneOrderList":
                return page(phoneOrders, req);
            case "/saveAdvice":
                advices.add(req.getString("cpt_cont"));
                return ok();
            case "/docPhoneMeetDate":
                return ok().fluentPut("date_list", meetDates.keySet());
            case "/phoneDateTime":
                return phoneDateTime(req.getString("reg_date"));
            case "/docPhoneMeetMng":
                return docPhoneMeetMng(req.getString("reg_date"), req.getString("sta_tm"), req.getString("show_sts"));
            case "/docCallUsrPhone": // the relay number that connects the doctor to a patient's phone
                for (JSONObject p : patients.values()) {
                    if (p.getString("mbl_no").equals(req.getString("ans_mbl_no"))) return ok().fluentPut("enc_mbl_no", relayNo);
                }
                return err("1", "号码不存在");
            case "/phoneOrderInfo":
                order = find(phoneOrders, req);
                return order == null ? err("1", "订单不存在") : phoneOrderInfo(order);
            case "/endPhoneOrder":
                find(phoneOrders, req).put("psy_ord_sts", "S");
                return ok();
            case "/qryIMOrderInfo":
                return imResp(find(chatOrders, req));
            case "/appIMFirstInfo": // starts the consultation when it hasn't started
                order = find(chatOrders, req);
                if (!order.containsKey("start_ms")) order.fluentPut("start_ms", System.currentTimeMillis()).put("psy_ord_sts", "G");
                return imResp(order);
            case "/sendIMInfWithTmOut":
                return imResp(find(chatOrders, req).fluentPut("has_send_info", "1"));
            case "/orderFinishByDoc":
                return imResp(find(chatOrders, req).fluentPut("psy_ord_sts", "S"));
        }
        return null;
    }

    private JSONObject sendCheckCode(String mbl) {
        if (!doctor.getString("mbl_no").equals(mbl)) return err("1", "该手机号未注册");
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(mbl, code);
        System.out.println("SMS code for " + mbl + ": " + code);
        return ok();
    }

    private JSONObject login(String mbl, String chk) {
        String code = codes.get(mbl);
        if (code == null || !code.equals(chk)) return err("1", "验证码错误");
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.add(token);
        JSONObject o = ok();
        for (String k : new String[]{"doc_nm", "id_no", "doc_no"}) o.put(k, doctor.getString(k));
        o.put("pic_url", base + doctor.getString("pic_url"));
        o.put("token", token);
        o.put("im_token", UUID.randomUUID().toString().replace("-", ""));
        return o;
    }

    private JSONObject checkUpdate(String verId) {
        JSONObject o = ok();
        if (newer(version.getString("ver_id"), verId)) {
            o.put("ver_loc", base + version.getString("ver_loc"));
            o.put("ver_rek", version.getString("ver_rek"));
            o.put("for_up_flg", version.getString("for_up_flg"));
        }
        return o;
    }

    /** Whether dotted version a is above b, part by part as numbers ("2.10" > "2.9"; missing parts are 0). */
    private static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) return d > 0;
        }
        return false;
    }

    /** pages = ceil(total / page_size), at least 1. */
    private JSONObject page(List<JSONObject> orders, JSONObject req) {
        int num = req.getIntValue("page_num"), size = req.getIntValue("page_size");
        JSONArray list = new JSONArray();
        for (int i = (num - 1) * size; i < Math.min(orders.size(), num * size); i++) list.add(info(orders.get(i)));
        JSONObject o = ok();
        o.put("page_num", String.valueOf(num));
        o.put("pages", String.valueOf(Math.max(1, (orders.size() + size - 1) / size)));
        o.put("list", list);
        return o;
    }

    /** One MyOrderInfo built from the order, its patient and the doctor. */
    private JSONObject info(JSONObject order) {
        JSONObject p = patients.get(order.getString("usr_no"));
        JSONObject i = new JSONObject();
        for (String k : new String[]{"psy_ord_id", "usr_no", "usr_rmk", "psy_ord_sts", "psy_ord_date_str"}) i.put(k, order.getString(k));
        i.put("usr_nm", p.getString("usr_nm"));
        i.put("usr_pic_url", base + p.getString("usr_pic_url"));
        i.put("doc_nm", doctor.getString("doc_nm"));
        i.put("doc_no", doctor.getString("doc_no"));
        i.put("doc_pic_url", base + doctor.getString("pic_url"));
        return i;
    }

    private JSONObject imResp(JSONObject order) {
        JSONObject o = ok();
        for (String k : new String[]{"psy_ord_id", "usr_no", "psy_ord_sts", "has_send_info"}) o.put(k, order.getString(k));
        o.put("unit_num", chatProd.getString("unit_num"));
        o.put("count_tm", chatProd.getString("count_tm"));
        o.put("doc_no", doctor.getString("doc_no"));
        Long start = order.getLong("start_ms");
        if (start != null) {
            o.put("start_dt", fmt("yyyyMMdd", start));
            o.put("start_tm", fmt("HHmmss", start));
        }
        long now = System.currentTimeMillis();
        o.put("cur_dt", fmt("yyyyMMdd", now));
        o.put("cur_tm", fmt("HHmmss", now));
        return o;
    }

    private JSONObject phoneOrderInfo(JSONObject order) {
        JSONObject p = patients.get(order.getString("usr_no"));
        JSONObject o = ok();
        o.put("psy_ord_id", order.getString("psy_ord_id"));
        o.put("ord_usr_nm", p.getString("usr_nm"));
        o.put("ord_usr_age", p.getString("age"));
        o.put("ord_usr_sex", p.getString("sex"));
        o.put("usr_rmk", order.getString("usr_rmk"));
        o.put("mbl_no", p.getString("mbl_no"));
        o.put("start_dt", order.getString("psy_ord_date_str").substring(0, 10).replace("-", ""));
        return o;
    }

    private JSONObject phoneDateTime(String regDate) {
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Object> e : meetDates.getJSONObject(dashed(regDate)).entrySet()) {
            JSONObject t = new JSONObject();
            t.put("sta_tm", e.getKey());
            t.put("show_sts", e.getValue());
            list.add(t);
        }
        return ok().fluentPut("time_list", list);
    }

    /** Sets the show_sts of the slots in staTm ("09:00|10:00"). */
    private JSONObject docPhoneMeetMng(String regDate, String staTm, String showSts) {
        if (staTm == null || staTm.isEmpty()) return err("1", "请选择时间段");
        JSONObject slots = meetDates.getJSONObject(dashed(regDate));
        for (String t : staTm.split("\\|")) slots.put(t, showSts);
        return ok();
    }

    // ---- photos, advice, codes (also used by BackendStub) ----

    /** Stores an uploaded photo; it becomes the doctor's picture. Returns its full URL. */
    synchronized String savePhoto(byte[] bytes, String ext) {
        String name = "doc_" + doctor.getString("doc_no") + "_" + (++photoSeq) + "." + ext;
        photos.put(name, bytes);
        doctor.put("pic_url", "/photo/" + name);
        return base + "/photo/" + name;
    }

    synchronized byte[] photo(String name) {
        return photos.get(name);
    }

    synchronized String lastCode(String mblNo) {
        return codes.get(mblNo);
    }

    synchronized List<String> advices() {
        return new ArrayList<String>(advices);
    }

    // ---- helpers ----

    private static JSONObject find(List<JSONObject> orders, JSONObject req) {
        for (JSONObject o : orders) if (o.getString("psy_ord_id").equals(req.getString("psy_ord_id"))) return o;
        return null;
    }

    /** "yyyyMMdd" as sent by the app to the "yyyy-MM-dd" used for dates in the data. */
    private static String dashed(String d) {
        return d.substring(0, 4) + "-" + d.substring(4, 6) + "-" + d.substring(6);
    }

    private static String fmt(String pattern, long ms) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(ms));
    }

    static JSONObject ok() {
        return err("0", "成功");
    }

    static JSONObject err(String code, String msg) {
        JSONObject o = new JSONObject();
        o.put("err_code", code);
        o.put("err_msg", msg);
        return o;
    }
}
