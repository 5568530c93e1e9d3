package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * The backend stand-in's data and the logic of each key (see BackendStub). Every change made by a
 * request (codes, sessions, order states, time slots, advice, photos) lasts for the server's life.
 */
class BackendState {

    static final List<String> KEYS = Arrays.asList("/login", "/logout", "/sendCheckCode", "/chatOrderList",
            "/phoneDateTime", "/saveAdvice", "/appIMFirstInfo", "/qryIMOrderInfo", "/sendIMInfWithTmOut",
            "/orderFinishByDoc", "/checkUpdate", "/phoneOrderList", "/phoneOrderInfo", "/docPhoneMeetDate",
            "/docPhoneMeetMng", "/docCallUsrPhone", "/endPhoneOrder");

    final String base;
    private final JSONObject doctor, chatProd, phoneProd, version;
    private final String relayNo;
    final String serviceTel;
    private final Map<String, JSONObject> patients = new LinkedHashMap<String, JSONObject>();
    private final List<JSONObject> chatOrders = new ArrayList<JSONObject>();
    private final List<JSONObject> phoneOrders = new ArrayList<JSONObject>();
    private final JSONObject meetDates; // "yyyy-MM-dd" -> {"HH:mm": show_sts}, in file order
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, String> sessions = new HashMap<String, String>(); // token -> doc_no
    private final List<String> advices = new ArrayList<String>();
    private final Map<String, byte[]> photos = new HashMap<String, byte[]>();
    private final Map<String, String> photoTypes = new HashMap<String, String>();
    private final SecureRandom random = new SecureRandom();
    private int photoSeq;

    BackendState(String dataPath, String base) throws IOException {
        this.base = base;
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(dataPath)),
                StandardCharsets.UTF_8), Feature.OrderedField);
        doctor = data.getJSONObject("doctor");
        chatProd = data.getJSONObject("chat_product");
        phoneProd = data.getJSONObject("phone_product");
        version = data.getJSONObject("version");
        relayNo = data.getString("relay_no");
        serviceTel = data.getString("service_tel");
        meetDates = data.getJSONObject("meet_dates");
        for (Object p : data.getJSONArray("patients")) {
            patients.put(((JSONObject) p).getString("usr_no"), (JSONObject) p);
        }
        loadOrders(data.getJSONArray("chat_orders"), chatOrders, chatProd);
        loadOrders(data.getJSONArray("phone_orders"), phoneOrders, phoneProd);
        avatar(doctor.getString("pic_url"));
        for (JSONObject p : patients.values()) avatar(p.getString("usr_pic_url"));
    }

    private void loadOrders(JSONArray src, List<JSONObject> into, JSONObject prod) {
        long now = System.currentTimeMillis();
        for (Object o : src) {
            JSONObject order = (JSONObject) o;
            if (!patients.containsKey(order.getString("usr_no")))
                throw new IllegalArgumentException("unknown usr_no in order " + order.getString("psy_ord_id"));
            for (String k : prod.keySet()) if (!order.containsKey(k)) order.put(k, prod.get(k));
            if (order.containsKey("start_min_ago")) order.put("start_ms", now - order.getLongValue("start_min_ago") * 60000L);
            else if (order.containsKey("start")) order.put("start_ms", parse("yyyy-MM-dd HH:mm:ss", order.getString("start")));
            into.add(order);
        }
    }

    /** Draws a plain round avatar for a starting-data picture served under /photo/. */
    private void avatar(String path) throws IOException {
        if (path == null || !path.startsWith("/photo/")) return;
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
        Color c = new Color(Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
        for (int y = 0; y < 96; y++)
            for (int x = 0; x < 96; x++)
                if ((x - 47.5) * (x - 47.5) + (y - 47.5) * (y - 47.5) <= 48 * 48) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        String name = path.substring("/photo/".length());
        photos.put(name, out.toByteArray());
        photoTypes.put(name, "image/png");
    }

    // ---- answers ----

    /** The answer for a key of com.syreria.server.Service, or null when the key is unknown. */
    synchronized JSONObject answer(String key, JSONObject req) {
        if (!KEYS.contains(key)) return null;
        if ("/sendCheckCode".equals(key)) return sendCheckCode(req.getString("mbl_no"));
        if ("/login".equals(key)) return login(req.getString("mbl_no"), req.getString("chk_no"));
        if ("/checkUpdate".equals(key)) return checkUpdate(req.getString("ver_id"));
        String token = req.getString("token");
        if (token == null || !sessions.containsKey(token)) return err("401", "登录已失效，请重新登录");
        if ("/logout".equals(key)) {
            sessions.remove(token);
            return ok();
        }
        if ("/chatOrderList".equals(key)) return page(chatOrders, req, true);
        if ("/phoneOrderList".equals(key)) return page(phoneOrders, req, false);
        if ("/saveAdvice".equals(key)) return saveAdvice(req.getString("cpt_cont"));
        if ("/docPhoneMeetDate".equals(key)) {
            JSONObject o = ok();
            o.put("date_list", new JSONArray(new ArrayList<Object>(meetDates.keySet())));
            return o;
        }
        if ("/phoneDateTime".equals(key)) return phoneDateTime(req.getString("reg_date"));
        if ("/docPhoneMeetMng".equals(key))
            return docPhoneMeetMng(req.getString("reg_date"), req.getString("sta_tm"), req.getString("show_sts"));
        if ("/docCallUsrPhone".equals(key)) return docCallUsrPhone(req.getString("call_mbl_no"), req.getString("ans_mbl_no"));
        boolean chat = !"/phoneOrderInfo".equals(key) && !"/endPhoneOrder".equals(key);
        JSONObject order = find(chat ? chatOrders : phoneOrders, req.getString("psy_ord_id"));
        String usrNo = req.getString("usr_no");
        if (order == null || (chat && usrNo != null && !usrNo.equals(order.getString("usr_no"))))
            return err("1", "订单不存在");
        if ("/phoneOrderInfo".equals(key)) return phoneOrderInfo(order);
        if ("/endPhoneOrder".equals(key)) {
            order.put("psy_ord_sts", "S");
            JSONObject o = ok();
            o.put("psy_ord_id", order.getString("psy_ord_id"));
            return o;
        }
        if ("/appIMFirstInfo".equals(key) && order.get("start_ms") == null && !"S".equals(order.getString("psy_ord_sts"))) {
            order.put("start_ms", System.currentTimeMillis());
            order.put("psy_ord_sts", "G");
        } else if ("/sendIMInfWithTmOut".equals(key)) {
            order.put("has_send_info", "1");
        } else if ("/orderFinishByDoc".equals(key)) {
            order.put("psy_ord_sts", "S");
        }
        return imResp(order);
    }

    private JSONObject sendCheckCode(String mbl) {
        if (mbl == null || !mbl.equals(doctor.getString("mbl_no"))) return err("1", "该手机号未注册");
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(mbl, code);
        System.out.println("SMS code for " + mbl + ": " + code);
        return ok();
    }

    private JSONObject login(String mbl, String chk) {
        String code = mbl == null ? null : codes.get(mbl);
        if (code == null || !code.equals(chk)) return err("1", "验证码错误");
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, doctor.getString("doc_no"));
        JSONObject o = ok();
        for (String k : new String[]{"doc_nm", "id_no", "mbl_no", "doc_no"}) o.put(k, doctor.getString(k));
        o.put("pic_url", url(doctor.getString("pic_url")));
        o.put("token", token);
        o.put("im_token", UUID.randomUUID().toString().replace("-", ""));
        return o;
    }

    private JSONObject checkUpdate(String verId) {
        JSONObject o = ok();
        if (compareVersions(version.getString("ver_id"), verId) > 0) {
            o.put("ver_loc", url(version.getString("ver_loc")));
            o.put("ver_rek", version.getString("ver_rek"));
            o.put("for_up_flg", version.getString("for_up_flg"));
        }
        return o;
    }

    /** Compares dotted versions part by part as numbers ("2.10" > "2.9"); missing parts count as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a == null ? new String[0] : a.trim().split("\\."), y = b == null ? new String[0] : b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = part(x, i), q = part(y, i);
            if (p != q) return p < q ? -1 : 1;
        }
        return 0;
    }

    private static long part(String[] v, int i) {
        String digits = i < v.length ? v[i].replaceAll("^(\\d{0,18}).*$", "$1") : "";
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    private JSONObject page(List<JSONObject> orders, JSONObject req, boolean chat) {
        long num = positive(req.getString("page_num"), 1), size = positive(req.getString("page_size"), 10);
        long pages = Math.max(1, (orders.size() + size - 1) / size);
        JSONArray list = new JSONArray();
        if (num <= pages) {
            for (long i = (num - 1) * size; i < Math.min(orders.size(), num * size); i++) list.add(info(orders.get((int) i), chat));
        }
        JSONObject o = ok();
        o.put("page_num", String.valueOf(num));
        o.put("pages", String.valueOf(pages));
        o.put("list", list);
        return o;
    }

    private static long positive(String s, long def) {
        try {
            long v = Long.parseLong(s.trim());
            return v > 0 && v < 1000000 ? v : def;
        } catch (Exception e) {
            return def;
        }
    }

    /** One MyOrderInfo built from the order, its patient and the doctor. */
    private JSONObject info(JSONObject order, boolean chat) {
        JSONObject p = patients.get(order.getString("usr_no"));
        JSONObject i = new JSONObject();
        for (String k : new String[]{"act_fee", "prod_nm", "psy_ord_date", "psy_ord_time", "psy_ord_sts", "psy_ord_id", "usr_no", "usr_rmk"})
            i.put(k, order.getString(k));
        i.put("doc_nm", doctor.getString("doc_nm"));
        i.put("doc_no", doctor.getString("doc_no"));
        i.put("doc_pic_url", url(doctor.getString("pic_url")));
        i.put("usr_nm", p.getString("usr_nm"));
        i.put("usr_pic_url", url(p.getString("usr_pic_url")));
        i.put("psy_ord_date_str", order.getString("psy_ord_date") + " " + order.getString("psy_ord_time"));
        Long start = chat ? order.getLong("start_ms") : Long.valueOf(appointment(order));
        if (start != null) i.put("start_dt", fmt("yyyyMMdd", start));
        long left = order.getLongValue("count_tm");
        if ("S".equals(order.getString("psy_ord_sts"))) left = 0;
        else if (chat && start != null) left = Math.max(0, left - (System.currentTimeMillis() - start) / 60000L);
        i.put("surplus_time", String.valueOf(left));
        return i;
    }

    private JSONObject imResp(JSONObject order) {
        JSONObject o = ok();
        for (String k : new String[]{"psy_ord_id", "usr_no", "psy_ord_sts", "unit_num", "count_tm", "has_send_info"})
            o.put(k, order.getString(k));
        o.put("prod_unid", String.format("%18s", order.getString("psy_ord_id")).replace(' ', '0'));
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
        long start = appointment(order);
        o.put("start_dt", fmt("yyyyMMdd", start));
        o.put("start_tm", fmt("HHmmss", start));
        o.put("psy_ord_date_str", fmt("yyyy-MM-dd HH:mm", start));
        return o;
    }

    private JSONObject docCallUsrPhone(String call, String ans) {
        if (call == null || !call.equals(doctor.getString("mbl_no"))) return err("1", "主叫号码不是医生的手机号");
        for (JSONObject order : phoneOrders) {
            if (patients.get(order.getString("usr_no")).getString("mbl_no").equals(ans)) {
                JSONObject o = ok();
                o.put("enc_mbl_no", relayNo);
                return o;
            }
        }
        return err("1", "被叫号码不是您的电话咨询用户");
    }

    private JSONObject phoneDateTime(String regDate) {
        JSONObject slots = meetDates.getJSONObject(dashed(regDate));
        if (slots == null) return err("1", "该日期没有可设置的时间");
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Object> e : slots.entrySet()) {
            JSONObject t = new JSONObject();
            t.put("sta_tm", e.getKey());
            t.put("show_sts", e.getValue());
            list.add(t);
        }
        JSONObject o = ok();
        o.put("time_list", list);
        return o;
    }

    private JSONObject docPhoneMeetMng(String regDate, String staTm, String showSts) {
        JSONObject slots = meetDates.getJSONObject(dashed(regDate));
        if (slots == null) return err("1", "该日期没有可设置的时间");
        if (!"0".equals(showSts) && !"1".equals(showSts)) return err("1", "预约状态不正确");
        if (staTm == null || staTm.trim().isEmpty()) return err("1", "请选择时间段");
        String[] times = staTm.split("\\|");
        for (String t : times) if (!slots.containsKey(t.trim())) return err("1", "时间段不存在：" + t.trim());
        for (String t : times) slots.put(t.trim(), showSts);
        return ok();
    }

    private JSONObject saveAdvice(String text) {
        if (text == null || text.trim().isEmpty()) return err("1", "请输入投诉建议内容");
        advices.add(text);
        return ok();
    }

    // ---- photos, advice, codes (also used by BackendStub) ----

    /** Stores an uploaded photo; it becomes the doctor's picture. Returns its full URL. */
    synchronized String savePhoto(byte[] bytes, String ext, String type) {
        String name = "doc_" + doctor.getString("doc_no") + "_" + (++photoSeq) + "." + ext;
        photos.put(name, bytes);
        photoTypes.put(name, type);
        doctor.put("pic_url", "/photo/" + name);
        return url("/photo/" + name);
    }

    synchronized byte[] photo(String name) {
        return photos.get(name);
    }

    synchronized String photoType(String name) {
        return photoTypes.get(name);
    }

    synchronized String lastCode(String mblNo) {
        return codes.get(mblNo);
    }

    synchronized List<String> advices() {
        return new ArrayList<String>(advices);
    }

    // ---- helpers ----

    private static JSONObject find(List<JSONObject> orders, String id) {
        for (JSONObject o : orders) if (o.getString("psy_ord_id").equals(id)) return o;
        return null;
    }

    private static long appointment(JSONObject order) {
        return parse("yyyy-MM-dd HH:mm", order.getString("psy_ord_date") + " " + order.getString("psy_ord_time"));
    }

    /** "yyyyMMdd" as sent by the app to the "yyyy-MM-dd" used for dates in the data. */
    private static String dashed(String d) {
        return d != null && d.matches("\\d{8}") ? d.substring(0, 4) + "-" + d.substring(4, 6) + "-" + d.substring(6) : d;
    }

    private String url(String path) {
        return path != null && path.startsWith("/") ? base + path : path;
    }

    private static String fmt(String pattern, long ms) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(ms));
    }

    private static long parse(String pattern, String text) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("bad date in data: " + text, e);
        }
    }

    static JSONObject ok() {
        JSONObject o = new JSONObject();
        o.put("err_code", "0");
        o.put("err_msg", "成功");
        return o;
    }

    static JSONObject err(String code, String msg) {
        JSONObject o = new JSONObject();
        o.put("err_code", code);
        o.put("err_msg", msg);
        return o;
    }
}
