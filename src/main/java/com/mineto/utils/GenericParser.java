/*
 * Turns JSON responses into the app's model beans: timeline content, beverage details and
 * listings, restaurants, filters, tag sets, user statistics, palate charts, addresses, search
 * counts and promo codes. Each public static method takes one org.json object, reads known keys
 * and returns a newly built bean, list or map, and keeps no state between calls. The four private
 * helpers at the end turn null or missing keys into empty text, 0, 0.0 or false, while direct getX
 * calls on a JSONObject mark keys that must be present and throw JSONException otherwise. Image
 * URLs are taken from a screen-density key where one is given, with "original" as the fallback.
 */
package com.mineto.utils;

import android.content.Context;

import com.mineto.model.AddressBean;
import com.mineto.model.BeverageBean;
import com.mineto.model.ContentBean;
import com.mineto.model.FilterBean;
import com.mineto.model.FilterDataBean;
import com.mineto.model.GrapeBean;
import com.mineto.model.PairingBean;
import com.mineto.model.PalateBean;
import com.mineto.model.PromocodeBean;
import com.mineto.model.RestaurantBean;
import com.mineto.model.ReviewBean;
import com.mineto.model.SearchBean;
import com.mineto.model.TagItem;
import com.mineto.model.UserBean;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, only static methods, so nothing carries over from one call to the next and every
 * result is built from scratch.
 */
public class GenericParser {

    //***********************************MY CONTENT*********************************************************
    public static ArrayList<ContentBean> parseContent(JSONObject js, Context context) throws NullPointerException, JSONException {
        // "timeline" must be an array or JSONException is thrown. Each entry becomes one
        // ContentBean, in array order.
        JSONArray timeline = js.getJSONArray("timeline");
        ArrayList<ContentBean> contentBeans = new ArrayList<>();
        for (int i = 0; i < timeline.length(); i++) {
            JSONObject timobj = timeline.getJSONObject(i);
            ContentBean bean = new ContentBean();
            // For restaurant targets this id is replaced below by target_id, so the bean points at
            // the restaurant and not at the timeline entry.
            bean.setId(getString(timobj, "id"));
            bean.setMainTitle(getString(timobj, "name"));
            bean.setDesc(getString(timobj, "description"));
            bean.setLinkTitle(getString(timobj, "anothertitle"));
            // Every timeline entry must carry an "image" object, because getJSONObject throws when
            // it is absent.
            JSONObject image = timobj.getJSONObject("image");
            // Uses the URL under the key from Utils.getDeviceType(context) when that value is
            // non-empty, otherwise the "original" URL. The helper is called twice, once for the
            // test and once for the value.
            bean.setImage(getString(image, Utils.getDeviceType(context)).length() != 0 ? getString(image, Utils.getDeviceType(context)) : getString(image, "original"));
            // "target" is read with a direct getter, so it must exist. A target that is neither
            // restaurant nor beverage leaves the type unset and fills only the shared fields.
            String targ = timobj.getString("target");
            if (targ.equalsIgnoreCase("restaurant")) {
                bean.setType(ContentBean.Type.RESTAURANT);
                bean.setDate(getString(timobj, "time"));
                bean.setId(getString(timobj, "target_id"));
            } else if (targ.equalsIgnoreCase("beverage")) {
                // Beverage entries must have beverage_type. Any value other than wine, whisky or
                // beer leaves the type unset and does not throw.
                String bev = timobj.getString("beverage_type");
                if (bev.equalsIgnoreCase("wine")) {
                    bean.setType(ContentBean.Type.WINE);
                } else if (bev.equalsIgnoreCase("whisky")) {
                    bean.setType(ContentBean.Type.WHISKY);
                } else if (bev.equalsIgnoreCase("beer")) {
                    bean.setType(ContentBean.Type.BEER);
                }
            }

            // list_of_bevs is optional, and when it is null or absent the beverages list is not
            // set here. The list is created just before the loop so the adds below have a target.
            if (!timobj.isNull("list_of_bevs")) {
                bean.setBeverages(new ArrayList<>());
                JSONArray jsonArray = timobj.getJSONArray("list_of_bevs");
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject jstb = jsonArray.getJSONObject(j);
                    String bevtype = getString(jstb, "beverage_type");
                    // imagev2 is used when present, otherwise the older image object. One of the
                    // two must exist or getJSONObject throws.
                    JSONObject tbimg = (jstb.isNull("imagev2") ? jstb.getJSONObject("image") : jstb.getJSONObject("imagev2"));
                    ContentBean.ContentBev contentBev = new ContentBean.ContentBev()
                            .setId(getString(jstb, "id"))
                            .setName(getString(jstb, "name"))
                            .setType(bevtype)
                            .setProducer(bevtype.equalsIgnoreCase("wine") ? getString(jstb, "winery") : bevtype.equalsIgnoreCase("beer") ? getString(jstb, "brewery") : getString(jstb, "distillery"))
                            .setImageUrl(getString(tbimg, Utils.getDeviceType(context)).length() != 0 ? getString(tbimg, Utils.getDeviceType(context)) : getString(tbimg, "original"))
                            .setPrice(getString(jstb, "display_price"))
                            .setCountry(getString(jstb, "country"))
                            .setBody(getString(jstb.getJSONObject("id1"), "strenth"))
                            .setUserNotes(getString(jstb, "user_notes"))
                            .setBook(notZero(getString(jstb, "user_favorite")))
                            .setHad(notZero(getString(jstb, "user_like")))
                            .setUserRating(getInt(jstb, "user_rating"))
                            .setScore((int) getDouble(jstb, "relative_score"))
                            .setVintage(getString(jstb, "vintage"))
                            .setMinqty(getInt(jstb, "minqty") > 0 ? getInt(jstb, "minqty") : 1)
                            .setDiscount((float) getDouble(jstb, "discount"))
                            .setSelling(getString(jstb, "selling"));
                    // place_available is an array of plain strings, copied in order into a list
                    // created only when the key is present.
                    if (!jstb.isNull("place_available")) {
                        contentBev.setAreas(new ArrayList<>());
                        JSONArray jsplaces = jstb.getJSONArray("place_available");
                        for (int k = 0; k < jsplaces.length(); k++) {
                            contentBev.getAreas().add(jsplaces.getString(k));
                        }
                    }
                    // Appends to the list created before the loop, so that creation must stay
                    // ahead of this loop.
                    bean.getBeverages().add(contentBev);
                }
            }
            contentBeans.add(bean);
        }
        return contentBeans;
    }


    //*******************************************PARSE BEV AND TAGS****************************************************


    public static BeverageBean parseBeverage(JSONObject jsO, String devType) throws NullPointerException, JSONException {
        // Builds the detail bean for one beverage record. devType is the image key to prefer.
        // Optional sections are skipped when null, but some nested keys are read with direct
        // getters and must exist once their parent exists.
        BeverageBean beverageBean = new BeverageBean();
        beverageBean.setBevName(getString(jsO, "name"));
        beverageBean.setBevId(getString(jsO, "id"));
        beverageBean.setBevAbout(getString(jsO, "tasting"));
        // A missing, zero, negative or unparsable minqty falls back to 1.
        beverageBean.setMinqty(getInt(jsO, "minqty") > 0 ? getInt(jsO, "minqty") : 1);
        beverageBean.setPrice(getString(jsO, "display_price"));
        beverageBean.setDiscountprice(getString(jsO, "discount_price"));
        // Blank discount text is replaced by "0" first because Float.parseFloat("") throws
        // NumberFormatException. Non-blank text that is not numeric still throws.
        String disc = getString(jsO, "discount");
        if (disc.trim().length() == 0) {
            disc = "0";
        }
        beverageBean.setDiscount(Float.parseFloat(disc));
        beverageBean.setBevType(getString(jsO, "beverage_type"));
        beverageBean.setId2(getString(jsO, "id2"));
        beverageBean.setUserNote(getString(jsO, "user_notes"));
        beverageBean.setUserRating(getInt(jsO, "user_rating"));

        // user_like is read only when present. Any positive count marks the beverage as had, and a
        // value JSONObject cannot read as a number throws JSONException.
        if (!jsO.isNull("user_like")) {
            if (jsO.getInt("user_like") > 0) {
                beverageBean.setHad(true);
            }
        }

        // Same rule for user_favorite, which sets the bookmark flag.
        if (!jsO.isNull("user_favorite")) {
            if (jsO.getInt("user_favorite") > 0) {
                beverageBean.setBook(true);
            }
        }


        // modified.sec holds seconds and is multiplied by 1000 to get milliseconds, so 1500
        // becomes 1500000. A stored 0 is replaced by the current time.
        if (!jsO.isNull("modified")) {
            if (!jsO.getJSONObject("modified").isNull("sec")) {
                beverageBean.setModified(jsO.getJSONObject("modified").getLong("sec") * 1000L);
                if (beverageBean.getModified() == 0L) {
                    beverageBean.setModified(Calendar.getInstance().getTimeInMillis());
                }
            }
        }
        // selling is kept as text, and is empty when absent.
        beverageBean.setSelling(getString(jsO, "selling"));
        if (!jsO.isNull("place_available")) {
            beverageBean.setAreas(new ArrayList<>());
            JSONArray jsplaces = jsO.getJSONArray("place_available");
            for (int k = 0; k < jsplaces.length(); k++) {
                beverageBean.getAreas().add(jsplaces.getString(k));
            }
        }

        // Rating and relative_score default to 0 only when null or missing. A present value must
        // be numeric text, because an empty or non-numeric string makes Float.parseFloat throw
        // NumberFormatException.
        beverageBean.setRating(!jsO.isNull("rating") ? Float.parseFloat(getString(jsO, "rating")) : 0);
        beverageBean.setScore(!jsO.isNull("relative_score") ? Float.parseFloat(getString(jsO, "relative_score")) : 0);
        beverageBean.setCountry(getString(jsO, "country"));
        // These optional descriptive fields become "" rather than null when absent.
        beverageBean.setWineType(!jsO.isNull("wine_type") ? getString(jsO, "wine_type") : "");
        beverageBean.setIbu(!jsO.isNull("ibu") ? getString(jsO, "ibu") : "");
        beverageBean.setBevVintage(!jsO.isNull("vintage") ? getString(jsO, "vintage") : "");
        // The producer key depends on beverage_type, which is set above, so that assignment has to
        // stay before this line. The mapping is wine to winery, beer to brewery and anything else
        // to distillery.
        beverageBean.setProducer(beverageBean.getBevType().equalsIgnoreCase("wine") ? getString(jsO, "winery") : beverageBean.getBevType().equalsIgnoreCase("beer") ? getString(jsO, "brewery") : getString(jsO, "distillery"));


        // When the id1 object exists, its own id1 key is required. Strength and temperature fall
        // back to "".
        if (!jsO.isNull("id1")) {
            JSONObject jsI = jsO.getJSONObject("id1");
            beverageBean.setId1(jsI.getString("id1"));
            beverageBean.setBevStrength(!jsI.isNull("strenth") ? jsI.getString("strenth") : "");
            beverageBean.setBevTemp(!jsI.isNull("temperature") ? jsI.getString("temperature") : "");
        }

        // The pinch-zoom image always uses "original". The display image uses devType unless that
        // key is null, and in that case "original" must exist.
        if (!jsO.isNull("imagev2")) {
            beverageBean.setPinchZoomImageUrl(getString(jsO.getJSONObject("imagev2"), "original"));
            beverageBean.setImageUrl(jsO.getJSONObject("imagev2").isNull(devType) ? jsO.getJSONObject("imagev2").getString("original") : jsO.getJSONObject("imagev2").getString(devType));
        }

        beverageBean.setId2(getString(jsO, "id2"));

        // Pairings and grapes are parsed only for wine. For other types they are ignored even if
        // the JSON has them.
        if (beverageBean.getBevType().equalsIgnoreCase("wine")) {
            if (!jsO.isNull("food_pair")) {
                // Each key of food_pair maps to its own list of pairings. The result is a HashMap,
                // so the order of the JSON keys is not kept.
                Map<String, ArrayList<PairingBean>> pMap = new HashMap<>();
                JSONObject pair = jsO.getJSONObject("food_pair");
                Iterator<String> it = pair.keys();
                while (it.hasNext()) {
                    String t = it.next();
                    ArrayList<PairingBean> plist = new ArrayList<>();
                    JSONArray jsArr = pair.getJSONArray(t);
                    // Each pairing must have name, id, type and idfood, or getString throws and
                    // the whole beverage parse fails.
                    for (int i = 0; i < jsArr.length(); i++) {
                        JSONObject pairdata = jsArr.getJSONObject(i);
                        PairingBean pb = new PairingBean();
                        pb.setName(pairdata.getString("name"));
                        pb.setId(pairdata.getString("id"));
                        pb.setType(pairdata.getString("type"));
                        pb.setIdfood(pairdata.getString("idfood"));
                        plist.add(pb);
                    }
                    pMap.put(t, plist);
                }
                beverageBean.setPairings(pMap);
            }
            // Each grape needs grape, pronunciation, description and a nested "_id" object with
            // "$id". A missing one aborts the parse.
            if (!jsO.isNull("grapes")) {
                ArrayList<GrapeBean> gList = new ArrayList<>();
                JSONArray grapes = jsO.getJSONArray("grapes");
                for (int i = 0; i < grapes.length(); i++) {
                    JSONObject grape = grapes.getJSONObject(i);
                    GrapeBean gb = new GrapeBean();
                    gb.setName(grape.getString("grape"));
                    gb.setPronunciation(grape.getString("pronunciation"));
                    gb.setDescription(grape.getString("description"));
                    gb.setId(grape.getJSONObject("_id").getString("$id"));
                    gList.add(gb);
                }
                beverageBean.setGrapes(gList);
            }
        }


        // The similar list is always set, so it is empty rather than null when the section is
        // missing.
        ArrayList<BeverageBean> simbevs = new ArrayList<>();
        if (!jsO.isNull("similar")) {
            JSONArray similar = jsO.getJSONArray("similar");
            if (similar != null) {
                for (int i = 0; i < similar.length(); i++) {
                    // Each similar beverage becomes a lighter BeverageBean with no tags, reviews
                    // or pairings.
                    JSONObject simel = similar.getJSONObject(i);
                    BeverageBean bb = new BeverageBean();
                    if (!simel.isNull("display_price")) {
                        bb.setPrice(simel.getString("display_price"));
                    }
                    bb.setBevId(simel.getString("id"));
                    // Type is copied from the parent. That same parent type picks the producer key
                    // further down.
                    bb.setBevType(beverageBean.getBevType());
                    bb.setPrice(getString(simel, "display_price"));
                    bb.setUserNote(getString(simel, "user_notes"));
                    bb.setSelling(getString(simel, "selling"));
                    // Same minqty floor of 1 as for the main beverage.
                    bb.setMinqty(getInt(simel, "minqty") > 0 ? getInt(simel, "minqty") : 1);
                    bb.setDiscount((float) getDouble(simel, "discount"));

                    if (!simel.isNull("place_available")) {
                        bb.setAreas(new ArrayList<>());
                        JSONArray jsplaces = simel.getJSONArray("place_available");
                        for (int k = 0; k < jsplaces.length(); k++) {
                            bb.getAreas().add(jsplaces.getString(k));
                        }
                    }
                    // As for the parent, a present rating or relative_score must be numeric text
                    // or parsing throws.
                    bb.setRating(!simel.isNull("rating") ? Float.parseFloat(simel.getString("rating")) : 0);
                    bb.setScore(!simel.isNull("relative_score") ? Float.parseFloat(simel.getString("relative_score")) : 0);
                    bb.setCountry(getString(simel, "country"));
                    // The producer field is read with a direct getter, so the matching winery,
                    // brewery or distillery key must exist on every similar entry.
                    bb.setProducer(beverageBean.getBevType().equalsIgnoreCase("wine") ? simel.getString("winery") : beverageBean.getBevType().equalsIgnoreCase("beer") ? simel.getString("brewery") : simel.getString("distillery"));
                    // name and id2 are required on each similar entry.
                    bb.setBevName(simel.getString("name"));
                    bb.setId2(simel.getString("id2"));

                    // If id1 is present its inner id1 key is required, and strength falls back to
                    // "".
                    if (!simel.isNull("id1")) {
                        JSONObject jsI = simel.getJSONObject("id1");
                        bb.setId1(jsI.getString("id1"));
                        bb.setBevStrength(!jsI.isNull("strenth") ? jsI.getString("strenth") : "");
                    }

                    if (!simel.isNull("user_like")) {
                        if (simel.getInt("user_like") > 0) {
                            bb.setHad(true);
                        }
                    }
                    if (!simel.isNull("user_favorite")) {
                        if (simel.getInt("user_favorite") > 0) {
                            bb.setBook(true);
                        }
                    }

                    // Similar items take the image from a fixed order of mdpi, then hdpi, then
                    // original, and ignore devType. If all three are null the image URL stays
                    // unset.
                    if (!simel.isNull("imagev2")) {
                        if (!simel.getJSONObject("imagev2").isNull("mdpi")) {
                            bb.setImageUrl(simel.getJSONObject("imagev2").getString("mdpi"));
                        } else if (!simel.getJSONObject("imagev2").isNull("hdpi")) {
                            bb.setImageUrl(simel.getJSONObject("imagev2").getString("hdpi"));
                        } else if (!simel.getJSONObject("imagev2").isNull("original")) {
                            bb.setImageUrl(simel.getJSONObject("imagev2").getString("original"));
                        }
                    }

                    simbevs.add(bb);
                }
            }
        }

        beverageBean.setSimilarBevs(simbevs);

        // ptag may be an object, whose values are used and keys ignored, or an array of strings.
        // Either way each non-blank value becomes a primary tag.
        if (!jsO.isNull("ptag")) {
            beverageBean.setTags(new HashMap<>());
            if (jsO.get("ptag") instanceof JSONObject) {
                Iterator<String> it = jsO.getJSONObject("ptag").keys();
                while (it.hasNext()) {
                    String s = jsO.getJSONObject("ptag").getString(it.next());
                    if (s != null && s.trim().length() != 0) {
                        // Tags are keyed by lowercase text, so "Oak" and "oak" collapse into one
                        // entry and the later one wins. The original spelling is kept in the
                        // value.
                        beverageBean.getTags().put(s.toLowerCase(), new BeverageBean.Tag().setType(BeverageBean.Tag.TAG.PRI).setVal(s));
                    }
                }
            } else {
                // Array form of ptag, with the same blank-skip and lowercase-key rules.
                JSONArray jsTags = jsO.getJSONArray("ptag");
                for (int i = 0; i < jsTags.length(); i++) {
                    String s = jsTags.getString(i);
                    if (s != null && s.trim().length() != 0) {
                        beverageBean.getTags().put(s.toLowerCase(), new BeverageBean.Tag().setType(BeverageBean.Tag.TAG.PRI).setVal(s));
                    }
                }
            }
        }
        // Secondary tags go into the same map after the primary ones. A stag equal to a ptag
        // ignoring case replaces it, so ptag "Fruity" followed by stag "fruity" leaves one SEC
        // entry valued "fruity".
        if (!jsO.isNull("stag")) {
            // The map is created here only when ptag was absent. Otherwise the map from the ptag
            // step is reused.
            if (beverageBean.getTags() == null) {
                beverageBean.setTags(new HashMap<>());
            }
            if (jsO.get("stag") instanceof JSONObject) {
                Iterator<String> it = jsO.getJSONObject("stag").keys();
                while (it.hasNext()) {
                    String s = jsO.getJSONObject("stag").getString(it.next());
                    if (s != null && s.trim().length() != 0) {
                        beverageBean.getTags().put(s.toLowerCase(), new BeverageBean.Tag().setType(BeverageBean.Tag.TAG.SEC).setVal(s));
                    }
                }
            } else {
                JSONArray jsTags = jsO.getJSONArray("stag");
                for (int i = 0; i < jsTags.length(); i++) {
                    String s = jsTags.getString(i);
                    if (s != null && s.trim().length() != 0) {
                        beverageBean.getTags().put(s.toLowerCase(), new BeverageBean.Tag().setType(BeverageBean.Tag.TAG.SEC).setVal(s));
                    }
                }
            }
        }

        // The reviews list is always set, so it is empty rather than null when there are no usable
        // notes.
        ArrayList<ReviewBean> reviewBeans = new ArrayList<>();
        if (!jsO.isNull("notes")) {
            // notes is read only when it is a JSON array. Any other shape leaves the review list
            // empty.
            if (jsO.get("notes") instanceof JSONArray) {
                JSONArray jsReviews = jsO.getJSONArray("notes");
                // One formatter serves the whole loop. It writes day/month/year in English using
                // the device's default time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                for (int i = 0; i < jsReviews.length(); i++) {
                    ReviewBean reviewBean = new ReviewBean();
                    JSONObject rev = jsReviews.getJSONObject(i);

                    // Entries without user_name or with an empty or null note are skipped before
                    // any direct getter runs. So they cannot throw, but the rating and created
                    // keys are then required.
                    if (rev.isNull("user_name") || getString(rev, "note").length() == 0) {
                        continue;
                    }

                    reviewBean.setName(rev.getString("user_name"));
                    reviewBean.setDesc(rev.getString("note"));
                    // rating is read as a double and cast to int, so 4.5 is stored as 4.
                    reviewBean.setRating((int) rev.getDouble("rating"));
                    // created.sec holds seconds since the epoch, and multiplying by 1000 gives
                    // milliseconds, so 90 becomes 90000.
                    long l = rev.getJSONObject("created").getLong("sec");
                    // The Date from Calendar only serves as an instance. Its time is replaced on
                    // the next line.
                    Date d = Calendar.getInstance().getTime();
                    d.setTime(l * 1000);
                    reviewBean.setDate(sdf.format(d));
                    reviewBeans.add(reviewBean);
                }
            }
        }

        beverageBean.setReviews(reviewBeans);

        return beverageBean;
    }


    /**
     * Builds short restaurant summaries from the "restaurants" array, which must exist. Every
     * field goes through the lenient helpers, so a record with missing keys still yields a bean.
     */
    public static ArrayList<RestaurantBean> parseResturants(JSONObject jsO) throws NullPointerException, JSONException {
        JSONArray jsonArray = jsO.getJSONArray("restaurants");
        ArrayList<RestaurantBean> rs = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            RestaurantBean rb = new RestaurantBean();
            rb.setId(getString(jsonObject, "id"));
            rb.setName(getString(jsonObject, "name"));
            rb.setCuisine(getString(jsonObject, "cuisine"));
            rb.setLocation(getString(jsonObject, "locality"));
            // Distance is kept only when non-blank and is formatted to one decimal, so "3.26"
            // becomes "3.3". Text that is not numeric but not blank becomes "0.0" through
            // getDouble.
            rb.setDistance(getString(jsonObject, "distance").trim().length() != 0 ? new DecimalFormat("0.0").format(getDouble(jsonObject, "distance")) : "");
            rb.setCity(getString(jsonObject, "city"));
            rs.add(rb);
        }
        return rs;
    }

    /**
     * Builds the full restaurant bean, including location and dish pairings. devType picks the
     * image key, falling back to "original" when that key is null.
     */
    public static RestaurantBean parseResturant(JSONObject jsonObject, String devType) throws NullPointerException, JSONException {

        RestaurantBean rb = new RestaurantBean();
        // id, name, cuisine and city are read with direct getters and must be present. The other
        // fields default to "".
        rb.setId(jsonObject.getString("id"));
        rb.setName(jsonObject.getString("name"));
        rb.setDistance(getString(jsonObject, "distance"));
        rb.setTime(getString(jsonObject, "time"));
        rb.setCuisine(jsonObject.getString("cuisine"));
        // A null or empty-text rating gives 0. Any other value goes to JSONObject.getInt, which
        // throws JSONException if it cannot be read as a number.
        rb.setRating(!jsonObject.isNull("rating") && jsonObject.get("rating").toString().length() != 0 ? jsonObject.getInt("rating") : 0);
        rb.setContact(getString(jsonObject, "phone_number"));
        rb.setAddress(getString(jsonObject, "address"));
        rb.setLocation(getString(jsonObject, "locality"));
        rb.setDistance(getString(jsonObject, "distance"));
        rb.setCity(jsonObject.getString("city"));
        // When location is absent, lat and lng are not set at all. When it is present, each null
        // coordinate becomes "".
        if (!jsonObject.isNull("location")) {
            JSONObject jslo = jsonObject.getJSONObject("location");
            rb.setLat(!jslo.isNull("lat") ? jslo.getString("lat") : "");
            rb.setLng(!jslo.isNull("lng") ? jslo.getString("lng") : "");
        }

        // The pairing list is always attached, so it is empty rather than null when pairs or
        // pairs.pairing is missing.
        ArrayList<RestaurantBean.RestaurantPairing> pairs = new ArrayList<>();

        if (!jsonObject.isNull("pairs")) {
            if (!jsonObject.getJSONObject("pairs").isNull("pairing")) {
                JSONArray jsonArray = jsonObject.getJSONObject("pairs").getJSONArray("pairing");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jspair = jsonArray.getJSONObject(i);
                    // Each pairing instance comes from RestaurantBean.getNewPair, and its fields
                    // are filled from the lenient helpers.
                    RestaurantBean.RestaurantPairing rp = RestaurantBean.getNewPair();
                    rp.setId(getString(jspair, "id"));
                    rp.setBevName(getString(jspair, "beverage_name"));
                    // A blank rating gives 0. Any other text goes to Integer.valueOf, which throws
                    // NumberFormatException for values such as "4.5".
                    rp.setRating(getString(jspair, "rating").trim().length() == 0 ? 0 : Integer.valueOf(getString(jspair, "rating")));
                    rp.setBevPrice(getString(jspair, "beverage_price"));
                    rp.setDescription(getString(jspair, "description"));
                    rp.setFoodName(getString(jspair, "dish_name"));
                    rp.setFoodPrice(getString(jspair, "dish_price"));
                    rp.setType(getString(jspair, "dish_type"));
                    pairs.add(rp);
                }
            }
        }
        // When image is present, "original" is required if the devType key is null.
        if (!jsonObject.isNull("image")) {
            rb.setImageUrl(jsonObject.getJSONObject("image").isNull(devType) ? jsonObject.getJSONObject("image").getString("original") : jsonObject.getJSONObject("image").getString(devType));
        }
        rb.setPairings(pairs);
        return rb;
    }




    //*****************************ALL BEVERAGES****************************************************************


    public static ArrayList<BeverageBean> parseBeverages(JSONObject js, Constant.BEV type) throws JSONException, NullPointerException {
        // Listing beverages sit at data[0].data. An empty outer array or a missing key throws
        // JSONException, so callers must handle that.
        JSONArray jsArr = js.getJSONArray("data").getJSONObject(0).getJSONArray("data");
        ArrayList<BeverageBean> bevlist = new ArrayList<>();
        String s;
        // WINE maps to "wine" and BEER to "beer". Every other type, not just WHISKY, is labelled
        // "whisky".
        if (type == Constant.BEV.WINE) {
            s = "wine";
        } else if (type == Constant.BEV.BEER) {
            s = "beer";
        } else {
            s = "whisky";
        }
        for (int i = 0; i < jsArr.length(); i++) {
            JSONObject bev = jsArr.getJSONObject(i);
            BeverageBean beverageBean = new BeverageBean();
            beverageBean.setBevName(getString(bev, "name"));
            // This listing takes the id from "_id", unlike the detail parser, which reads "id".
            beverageBean.setBevId(getString(bev, "_id"));
            beverageBean.setPrice(getString(bev, "display_price"));
            beverageBean.setBevType(s);
            // id2 is read directly, so every listed beverage must have it.
            beverageBean.setId2(bev.getString("id2"));
            beverageBean.setUserNote(getString(bev, "user_notes"));
            beverageBean.setSelling(getString(bev, "selling"));
            // A present rating or relative_score must be numeric text, or Float.parseFloat throws.
            beverageBean.setRating(!bev.isNull("rating") ? Float.parseFloat(bev.getString("rating")) : 0);
            beverageBean.setScore(!bev.isNull("relative_score") ? Float.parseFloat(bev.getString("relative_score")) : 0);
            beverageBean.setCountry(getString(bev, "country"));

            if (!bev.isNull("place_available")) {
                beverageBean.setAreas(new ArrayList<>());
                JSONArray jsplaces = bev.getJSONArray("place_available");
                for (int k = 0; k < jsplaces.length(); k++) {
                    beverageBean.getAreas().add(jsplaces.getString(k));
                }
            }

            // minqty falls back to 1 when missing, zero, negative or unparsable.
            beverageBean.setMinqty(getInt(bev, "minqty") > 0 ? getInt(bev, "minqty") : 1);

            // wine_type is stored only for WINE listings and is "" when null.
            if (type == Constant.BEV.WINE) {
                beverageBean.setWineType(!bev.isNull("wine_type") ? bev.getString("wine_type") : "");
            }

            // The producer key follows the requested type, not each record's own type, and it is
            // read with a direct getter, so it must exist.
            beverageBean.setProducer(type == Constant.BEV.WINE ? bev.getString("winery") : type == Constant.BEV.BEER ? bev.getString("brewery") : bev.getString("distillery"));

            // When id1 is present its inner id1 key is required, and strength falls back to "".
            if (!bev.isNull("id1")) {
                JSONObject jsI = bev.getJSONObject("id1");
                beverageBean.setId1(jsI.getString("id1"));
                beverageBean.setBevStrength(!jsI.isNull("strenth") ? jsI.getString("strenth") : "");
            }

            // Positive user_like and user_favorite counts set the had and bookmark flags. A
            // missing or null value leaves them unset.
            if (!bev.isNull("user_like")) {
                if (bev.getInt("user_like") > 0) {
                    beverageBean.setHad(true);
                }
            }
            if (!bev.isNull("user_favorite")) {
                if (bev.getInt("user_favorite") > 0) {
                    beverageBean.setBook(true);
                }
            }

            // Image preference is mdpi, then hdpi, then original. If all three are null the URL
            // stays unset.
            if (!bev.isNull("imagev2")) {
                if (!bev.getJSONObject("imagev2").isNull("mdpi")) {
                    beverageBean.setImageUrl(bev.getJSONObject("imagev2").getString("mdpi"));
                } else if (!bev.getJSONObject("imagev2").isNull("hdpi")) {
                    beverageBean.setImageUrl(bev.getJSONObject("imagev2").getString("hdpi"));
                } else if (!bev.getJSONObject("imagev2").isNull("original")) {
                    beverageBean.setImageUrl(bev.getJSONObject("imagev2").getString("original"));
                }
            }

            bevlist.add(beverageBean);
        }
        return bevlist;
    }


    /**
     * Builds filter groups for one beverage type. The result pairs the list of filter names with
     * one list of options per name, at the same index.
     */
    public static FilterDataBean parseFilters(JSONObject js, Constant.BEV typ) throws JSONException, NullPointerException {
        // Row 0 of FilterDialogHelper.filters serves WINE and row 1 serves WHISKY. Every other
        // type uses row 2.
        String[] keys;
        if (typ == Constant.BEV.WINE) {
            keys = FilterDialogHelper.filters[0];
        } else if (typ == Constant.BEV.WHISKY) {
            keys = FilterDialogHelper.filters[1];
        } else {
            keys = FilterDialogHelper.filters[2];
        }
        // filterId is the index of the filter name in keys. Every option in a group shares that
        // id, which ties it back to its group.
        int filterId = 0;
        FilterDataBean filterDataBean = new FilterDataBean();
        filterDataBean.setKeys(keys);
        filterDataBean.setmFilter(new ArrayList<>());
        for (String filter : keys) {
            ArrayList<FilterBean> fbl = new ArrayList<>();
            // JSON keys are the lowercased filter names. A missing key still yields an empty group
            // below.
            if (!js.isNull(filter.toLowerCase())) {
                JSONArray jsfil = js.getJSONArray(filter.toLowerCase());
                // Non-price groups are arrays of objects. Each needs total_beverages and a field
                // named after the lowercased filter, or getString throws.
                if (!filter.equalsIgnoreCase("price")) {
                    for (int j = 0; j < jsfil.length(); j++) {
                        FilterBean fb = new FilterBean();
                        JSONObject jsf = jsfil.getJSONObject(j);
                        fb.setCount(jsf.getString("total_beverages"));
                        fb.setTitle(jsf.getString(filter.toLowerCase()));
                        fb.setId(filterId);
                        fb.setFilterKey(filter.toLowerCase());
                        fbl.add(fb);
                    }
                } else {
                    // The price group is an array of plain strings, so its options carry an empty
                    // count.
                    for (int j = 0; j < jsfil.length(); j++) {
                        FilterBean fb = new FilterBean();
                        fb.setCount("");
                        fb.setTitle(jsfil.getString(j));
                        fb.setId(filterId);
                        fb.setFilterKey(filter.toLowerCase());
                        fbl.add(fb);
                    }
                }
            }
            // The group is added even when empty, which keeps mFilter indices aligned with keys
            // and with filterId.
            filterDataBean.getmFilter().add(fbl);
            filterId++;
        }

        return filterDataBean;
    }


    /**
     * Returns a map whose values have mixed types: the "ptags" and "ftags" TagItem lists,
     * "bottomtext" as String, "bottomenable" as Boolean, and, when sent, "ptagScreen" as a map to
     * Constant.BEV. Callers must cast by key.
     */
    public static Map<String, Object> parseInitTags(JSONObject js) throws JSONException, NullPointerException {
        ArrayList<TagItem> ptags = new ArrayList<>();
        ArrayList<TagItem> ftags = new ArrayList<>();
        // ptags, foodtype and ptag_color are required, and a missing one throws JSONException.
        JSONArray jsonPTags = js.getJSONArray("ptags");
        JSONArray jsonFTags = js.getJSONArray("foodtype");
        String bottomtext = getString(js, "bottom_text");
        // Only the exact text "1" enables the bottom text. "true", " 1" or a missing value give
        // false.
        boolean bottomenable = getString(js, "bottom_text_enable").equals("1");


        JSONObject jsptagcolor = js.getJSONObject("ptag_color");

        for (int i = 0; i < jsonPTags.length(); i++) {
            // Ids are 1-based text, so the first tag gets "1", and the group is "ptag".
            TagItem item = new TagItem().setId("" + (i + 1)).setLabel(jsonPTags.getString(i)).setGroupId("ptag");
            // The colour is looked up by label. A label with no entry in ptag_color keeps the
            // default style.
            if (!jsptagcolor.isNull(item.getLabel()))
                item.setStyle(jsptagcolor.getInt(item.getLabel()));
            ptags.add(item);
        }
        for (int i = 0; i < jsonFTags.length(); i++) {
            // Food-type tags use the same 1-based ids under group "ftag".
            ftags.add(new TagItem().setId("" + (i + 1)).setLabel(jsonFTags.getString(i)).setGroupId("ftag"));
        }

        Map<String, Object> mp = new HashMap<>();
        mp.put("ptags", ptags);
        mp.put("ftags", ftags);
        mp.put("bottomtext", bottomtext);
        mp.put("bottomenable", bottomenable);

        if (!js.isNull("ptagScreen")) {
            Map<String, Constant.BEV> screens = new HashMap<>();
            JSONObject jsScreen = js.getJSONObject("ptagScreen");

            Iterator<String> it = jsScreen.keys();
            while (it.hasNext()) {
                String nxt = it.next();
                // Each ptagScreen key maps to a Constant.BEV resolved by Utils.getBevfromKey from
                // its string value.
                screens.put(nxt, Utils.getBevfromKey(jsScreen.getString(nxt)));
            }
            mp.put("ptagScreen", screens);
        }

        return mp;
    }


    /**
     * Groups secondary tags by beverage style. Seven optional sections of stag become seven lists
     * keyed by the string form of the matching Constant.BEV value.
     */
    public static Map<String, ArrayList<TagItem>> parseSecTags(JSONObject js) throws JSONException, NullPointerException {

        // stag must be an object or JSONException is thrown. Its sections are optional.
        JSONObject jsonObject = js.getJSONObject("stag");
        int i;
        ArrayList<TagItem> beertags = new ArrayList<>();
        ArrayList<TagItem> whiskytags = new ArrayList<>();
        ArrayList<TagItem> whitetags = new ArrayList<>();
        ArrayList<TagItem> winetags = new ArrayList<>();
        ArrayList<TagItem> redtags = new ArrayList<>();
        ArrayList<TagItem> rosetags = new ArrayList<>();
        ArrayList<TagItem> sparktags = new ArrayList<>();

        // Each section is an object whose values, not keys, become labels. Ids are 0-based in key
        // iteration order, and the group id is the enum's string form.
        if (!jsonObject.isNull("white_wine")) {
            JSONObject jsArr = jsonObject.getJSONObject("white_wine");
            // The counter is reset for every section, so ids restart at "0" in each list.
            i = 0;
            Iterator<String> it = jsArr.keys();
            while (it.hasNext()) {
                TagItem item = new TagItem();
                whitetags.add(item.setId("" + (i++)).setLabel(jsArr.getString(it.next())).setGroupId("" + Constant.BEV.WHITE));
            }
        }

        if (!jsonObject.isNull("red_wine")) {
            JSONObject jsArr = jsonObject.getJSONObject("red_wine");
            i = 0;
            Iterator<String> it = jsArr.keys();
            while (it.hasNext()) {
                TagItem item = new TagItem();
                redtags.add(item.setId("" + (i++)).setLabel(jsArr.getString(it.next())).setGroupId("" + Constant.BEV.RED));
            }
        }
        if (!jsonObject.isNull("rose_wine")) {
            JSONObject jsArr = jsonObject.getJSONObject("rose_wine");
            i = 0;
            Iterator<String> it = jsArr.keys();
            while (it.hasNext()) {
                TagItem item = new TagItem();
                rosetags.add(item.setId("" + (i++)).setLabel(jsArr.getString(it.next())).setGroupId("" + Constant.BEV.ROSE));
            }
        }

        if (!jsonObject.isNull("sparkling_wine")) {
            JSONObject jsArr = jsonObject.getJSONObject("sparkling_wine");
            i = 0;
            Iterator<String> it = jsArr.keys();
            while (it.hasNext()) {
                TagItem item = new TagItem();
                sparktags.add(item.setId("" + (i++)).setLabel(jsArr.getString(it.next())).setGroupId("" + Constant.BEV.SPARKLING));
            }
        }

        if (!jsonObject.isNull("beer")) {
            JSONObject jsArr = jsonObject.getJSONObject("beer");
            i = 0;
            Iterator<String> it = jsArr.keys();
            while (it.hasNext()) {
                TagItem item = new TagItem();
                beertags.add(item.setId("" + (i++)).setLabel(jsArr.getString(it.next())).setGroupId("" + Constant.BEV.BEER));
            }
        }

        if (!jsonObject.isNull("whisky")) {
            JSONObject jsArr = jsonObject.getJSONObject("whisky");
            i = 0;
            Iterator<String> it = jsArr.keys();
            while (it.hasNext()) {
                TagItem item = new TagItem();
                whiskytags.add(item.setId("" + (i++)).setLabel(jsArr.getString(it.next())).setGroupId("" + Constant.BEV.WHISKY));
            }
        }

        if (!jsonObject.isNull("wine")) {
            JSONObject jsArr = jsonObject.getJSONObject("wine");
            i = 0;
            Iterator<String> it = jsArr.keys();
            while (it.hasNext()) {
                TagItem item = new TagItem();
                winetags.add(item.setId("" + (i++)).setLabel(jsArr.getString(it.next())).setGroupId("" + Constant.BEV.WINE));
            }
        }

        // All seven keys are always present, so a missing section gives an empty list rather than
        // no entry.
        Map<String, ArrayList<TagItem>> mp = new HashMap<>();
        mp.put("" + Constant.BEV.BEER, beertags);
        mp.put("" + Constant.BEV.RED, redtags);
        mp.put("" + Constant.BEV.WHITE, whitetags);
        mp.put("" + Constant.BEV.ROSE, rosetags);
        mp.put("" + Constant.BEV.SPARKLING, sparktags);
        mp.put("" + Constant.BEV.WHISKY, whiskytags);
        mp.put("" + Constant.BEV.WINE, winetags);

        return mp;
    }




    //******************************************PARSE USER*****************************


    public static UserBean parseUserDetails(JSONObject jso) throws JSONException, NullPointerException {
        // Builds profile counts from the favorites, likes and notes sections. Counts stay as text,
        // empty when absent, and each section is optional except the creation time.
        UserBean ub = new UserBean();
        ub.setFname(getString(jso, "first_name"));
        ub.setLname(getString(jso, "last_name"));
        ub.setEmail(getString(jso, "email"));
        Calendar cal = Calendar.getInstance();
        // created.sec is required and holds seconds, and multiplying by 1000 gives milliseconds,
        // so 90 becomes 90000.
        cal.setTimeInMillis(jso.getJSONObject("created").getLong("sec") * 1000L);
        // Joined date uses day, abbreviated English month and year in the device's default time
        // zone.
        ub.setJoined(new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(cal.getTime()));
        int i;
        if (!jso.isNull("favorites")) {
            JSONObject favobj = jso.getJSONObject("favorites");
            if (!favobj.isNull("beverage")) {
                JSONArray jsArr = favobj.getJSONArray("beverage");
                for (i = 0; i < jsArr.length(); i++) {
                    // Each entry sets the count for its beverage_type. Unknown types are ignored,
                    // and if a type repeats the last entry wins.
                    if (getString(jsArr.getJSONObject(i), "beverage_type").equalsIgnoreCase("wine")) {
                        ub.setBookwinecount(getString(jsArr.getJSONObject(i), "total_beverages"));
                    } else if (getString(jsArr.getJSONObject(i), "beverage_type").equalsIgnoreCase("beer")) {
                        ub.setBookbeercount(getString(jsArr.getJSONObject(i), "total_beverages"));
                    } else if (getString(jsArr.getJSONObject(i), "beverage_type").equalsIgnoreCase("whisky")) {
                        ub.setBookwhiskycount(getString(jsArr.getJSONObject(i), "total_beverages"));
                    }
                }
            }

            // The per-wine-type counts become a map keyed by wine_type. Duplicate keys keep the
            // later count.
            if (!favobj.isNull("wine_type")) {
                JSONArray jsArr = favobj.getJSONArray("wine_type");
                Map<String, String> mMapFav = new HashMap<>();
                for (i = 0; i < jsArr.length(); i++) {
                    mMapFav.put(getString(jsArr.getJSONObject(i), "wine_type"), getString(jsArr.getJSONObject(i), "total_beverages"));
                }
                ub.setmBook(mMapFav);
            }

            // The pairing count is read from favorites directly and is "" when absent.
            ub.setBookpaircount(getString(favobj, "pairing"));

        }


        if (!jso.isNull("likes")) {
            JSONObject hadobj = jso.getJSONObject("likes");
            // total_count is the overall likes count, kept as text.
            ub.setHaditcount(getString(hadobj, "total_count"));
            if (!hadobj.isNull("beverage")) {
                JSONArray jsArr = hadobj.getJSONArray("beverage");
                for (i = 0; i < jsArr.length(); i++) {
                    // Same type split as favorites: beer, whisky and wine set their own counts and
                    // other types are ignored.
                    if (getString(jsArr.getJSONObject(i), "beverage_type").equalsIgnoreCase("beer")) {
                        ub.setHaditbeercount(getString(jsArr.getJSONObject(i), "total_beverages"));
                    } else if (getString(jsArr.getJSONObject(i), "beverage_type").equalsIgnoreCase("whisky")) {
                        ub.setHaditwhiskycount(getString(jsArr.getJSONObject(i), "total_beverages"));
                    } else if (getString(jsArr.getJSONObject(i), "beverage_type").equalsIgnoreCase("wine")) {
                        ub.setHaditwinecount(getString(jsArr.getJSONObject(i), "total_beverages"));
                    }
                }
            }
            if (!hadobj.isNull("wine_type")) {
                JSONArray jsArr = hadobj.getJSONArray("wine_type");
                Map<String, String> mMapHad = new HashMap<>();
                for (i = 0; i < jsArr.length(); i++) {
                    mMapHad.put(getString(jsArr.getJSONObject(i), "wine_type"), getString(jsArr.getJSONObject(i), "total_beverages"));
                }
                ub.setmLike(mMapHad);

            }
        }


        if (!jso.isNull("notes")) {
            JSONObject notesObj = jso.getJSONObject("notes");
            // total_count is the overall review count. Per-type and per-wine-type counts follow
            // the same rules as likes.
            ub.setReviewcount(getString(notesObj, "total_count"));
            if (!notesObj.isNull("beverage")) {
                JSONArray jsArr = notesObj.getJSONArray("beverage");
                for (i = 0; i < jsArr.length(); i++) {
                    if (getString(jsArr.getJSONObject(i), "beverage_type").equalsIgnoreCase("beer")) {
                        ub.setReviewBeercount(getString(jsArr.getJSONObject(i), "total_beverages"));
                    } else if (getString(jsArr.getJSONObject(i), "beverage_type").equalsIgnoreCase("whisky")) {
                        ub.setReviewWhiskycount(getString(jsArr.getJSONObject(i), "total_beverages"));
                    } else if (getString(jsArr.getJSONObject(i), "beverage_type").equalsIgnoreCase("wine")) {
                        ub.setReviewWinecount(getString(jsArr.getJSONObject(i), "total_beverages"));
                    }
                }
            }
            if (!notesObj.isNull("wine_type")) {
                JSONArray jsArr = notesObj.getJSONArray("wine_type");
                Map<String, String> mMapReview = new HashMap<>();
                for (i = 0; i < jsArr.length(); i++) {
                    mMapReview.put(getString(jsArr.getJSONObject(i), "wine_type"), getString(jsArr.getJSONObject(i), "total_beverages"));
                }
                ub.setmReview(mMapReview);
            }
        }

        return ub;
    }


    //****************Palate*************************************

    public static PalateBean parseUserPalate(JSONObject js) throws JSONException, NullPointerException {

        // Builds chart data for the user's palate. Grape, whisky-country and beer-style shares are
        // sorted and capped at five plus "Others", tags are capped at six, and the remaining
        // series keep JSON key order.
        PalateBean pb = new PalateBean();
        ArrayList<PalateBean.KeyValue> tpgrplist = new ArrayList<>();
        // otherval accumulates the tail of each sorted series. It is reset before the whisky and
        // beer folds so sums do not carry over.
        float otherval = 0f;
        PalateBean.KeyValue kbothers = new PalateBean.KeyValue();
        if (!js.isNull("top_grapes")) {
            JSONObject topgrapes = js.getJSONObject("top_grapes");
            Iterator<String> it = topgrapes.keys();
            while (it.hasNext()) {
                PalateBean.KeyValue kb = new PalateBean.KeyValue();
                String key = it.next();
                kb.setKey(key).setVal((float) topgrapes.getDouble(key));
                tpgrplist.add(kb);
            }
            // Sorts by value, largest first, so the first five are the largest.
            Collections.sort(tpgrplist, new Comparator<PalateBean.KeyValue>() {
                @Override
                public int compare(PalateBean.KeyValue lhs, PalateBean.KeyValue rhs) {
                    return Float.compare(rhs.getVal(), lhs.getVal());
                }
            });
            // keep the five largest entries and fold the rest into "Others"
            kbothers.setKey("Others");
            // With values 30, 20, 15, 10, 8, 5 and 2, indices 5 and up are summed, giving Others =
            // 7.
            for (int i = 5; i < tpgrplist.size(); i++) {
                otherval += tpgrplist.get(i).getVal();
            }
            kbothers.setVal(otherval);
            // The list is trimmed and Others added only when the tail sums to non-zero. Five or
            // fewer entries leave the list as it was.
            if (otherval != 0) {
                tpgrplist.subList(5, tpgrplist.size()).clear();
                tpgrplist.add(kbothers);
            }
        }

        pb.setGrapeDistribution(tpgrplist);

        int i;

        // Wine countries are not sorted or capped and keep the key iteration order.
        ArrayList<PalateBean.KeyValue> winecountrylist = new ArrayList<>();
        if (!js.isNull("wine_country_count")) {
            JSONObject winecountry = js.getJSONObject("wine_country_count");
            Iterator<String> it = winecountry.keys();
            while (it.hasNext()) {
                PalateBean.KeyValue kb = new PalateBean.KeyValue();
                String key = it.next();
                // A boolean value, such as false, is stored as 0. Otherwise the value must be
                // readable as a double or getDouble throws.
                kb.setKey(key).setVal((float) (winecountry.get(key) instanceof Boolean ? 0f : winecountry.getDouble(key)));
                winecountrylist.add(kb);
            }
        }
        pb.setWineCountries(winecountrylist);

        // Food types, food names, ptags and stags are merged into one list. The same label can
        // appear once per group.
        ArrayList<TagItem> tags = new ArrayList<>();
        if (!js.isNull("tags_used")) {
            if (!js.getJSONObject("tags_used").isNull("food_type")) {
                JSONObject jstags = js.getJSONObject("tags_used").getJSONObject("food_type");
                Iterator<String> it = jstags.keys();
                while (it.hasNext()) {
                    TagItem ti = new TagItem();
                    String key = it.next();
                    ti.setLabel(key).setCount(jstags.getInt(key));
                    tags.add(ti);
                }
            }

            if (!js.getJSONObject("tags_used").isNull("food_name")) {
                JSONObject jstags = js.getJSONObject("tags_used").getJSONObject("food_name");
                Iterator<String> it = jstags.keys();
                while (it.hasNext()) {
                    TagItem ti = new TagItem();
                    String key = it.next();
                    ti.setLabel(key).setCount(jstags.getInt(key));
                    tags.add(ti);
                }
            }
            if (!js.getJSONObject("tags_used").isNull("ptag")) {
                JSONObject jstags = js.getJSONObject("tags_used").getJSONObject("ptag");
                Iterator<String> it = jstags.keys();
                while (it.hasNext()) {
                    TagItem ti = new TagItem();
                    String key = it.next();
                    ti.setLabel(key).setCount(jstags.getInt(key));
                    tags.add(ti);
                }
            }
            if (!js.getJSONObject("tags_used").isNull("stag")) {
                JSONObject jstags = js.getJSONObject("tags_used").getJSONObject("stag");
                Iterator<String> it = jstags.keys();
                while (it.hasNext()) {
                    TagItem ti = new TagItem();
                    String key = it.next();
                    ti.setLabel(key).setCount(jstags.getInt(key));
                    tags.add(ti);
                }
            }
        }
        // Sorted by count, highest first. Collections.sort is stable, so equal counts keep their
        // merge order.
        Collections.sort(tags, new Comparator<TagItem>() {
            @Override
            public int compare(TagItem lhs, TagItem rhs) {
                return rhs.getCount() - lhs.getCount();
            }
        });
        // Only the six most-used tags are kept.
        if (tags.size() > 6) {
            tags.subList(6, tags.size()).clear();
        }
        pb.setWinetags(tags);


        if (!js.isNull("likes")) {
            if (!js.getJSONObject("likes").isNull("beverage")) {
                JSONArray hadits = js.getJSONObject("likes").getJSONArray("beverage");
                for (i = 0; i < hadits.length(); i++) {
                    JSONObject bevhad = hadits.getJSONObject(i);
                    // wine and beer set their own totals. Any other beverage_type, not only
                    // whisky, sets the whisky total.
                    if (bevhad.getString("beverage_type").equalsIgnoreCase("wine")) {
                        pb.setWineHad(bevhad.getInt("total_beverages"));
                    } else if (bevhad.getString("beverage_type").equalsIgnoreCase("beer")) {
                        pb.setBeerHad(bevhad.getInt("total_beverages"));
                    } else {
                        pb.setWhiskyHad(bevhad.getInt("total_beverages"));
                    }
                }
            }
        }
        // Whisky countries get the same sort and fold as grapes: top five plus an Others sum when
        // the tail is non-zero.
        ArrayList<PalateBean.KeyValue> tpwhiskylist = new ArrayList<>();
        if (!js.isNull("whisky_country_count")) {
            JSONObject topwhiskycountries = js.getJSONObject("whisky_country_count");
            Iterator<String> it = topwhiskycountries.keys();
            while (it.hasNext()) {
                PalateBean.KeyValue kb = new PalateBean.KeyValue();
                String key = it.next();
                kb.setKey(key).setVal((float) topwhiskycountries.getDouble(key));
                tpwhiskylist.add(kb);
            }
            Collections.sort(tpwhiskylist, new Comparator<PalateBean.KeyValue>() {
                @Override
                public int compare(PalateBean.KeyValue lhs, PalateBean.KeyValue rhs) {
                    return Float.compare(rhs.getVal(), lhs.getVal());
                }
            });
            PalateBean.KeyValue kbothers1 = new PalateBean.KeyValue();
            kbothers1.setKey("Others");
            otherval = 0f;
            for (i = 5; i < tpwhiskylist.size(); i++) {
                otherval += tpwhiskylist.get(i).getVal();
            }
            kbothers1.setVal(otherval);
            if (otherval != 0) {
                tpwhiskylist.subList(5, tpwhiskylist.size()).clear();
                tpwhiskylist.add(kbothers1);
            }
        }
        pb.setWhiskyCountries(tpwhiskylist);

        // Whisky styles are neither sorted nor capped.
        ArrayList<PalateBean.KeyValue> whiskyStylesList = new ArrayList<>();
        if (!js.isNull("whisky_style")) {
            JSONObject whiskyStyles = js.getJSONObject("whisky_style");
            Iterator<String> it = whiskyStyles.keys();
            while (it.hasNext()) {
                PalateBean.KeyValue kb = new PalateBean.KeyValue();
                String key = it.next();
                kb.setKey(key).setVal((float) whiskyStyles.getDouble(key));
                whiskyStylesList.add(kb);
            }
        }
        pb.setWhiskyStyleDistribution(whiskyStylesList);


        // Beer styles get the same top-five fold with Others.
        ArrayList<PalateBean.KeyValue> beerstylelist = new ArrayList<>();
        if (!js.isNull("beer_style")) {
            JSONObject beerstyles = js.getJSONObject("beer_style");
            Iterator<String> it = beerstyles.keys();
            while (it.hasNext()) {
                PalateBean.KeyValue kb = new PalateBean.KeyValue();
                String key = it.next();
                kb.setKey(key).setVal((float) beerstyles.getDouble(key));
                beerstylelist.add(kb);
            }
            Collections.sort(beerstylelist, new Comparator<PalateBean.KeyValue>() {
                @Override
                public int compare(PalateBean.KeyValue lhs, PalateBean.KeyValue rhs) {
                    return Float.compare(rhs.getVal(), lhs.getVal());
                }
            });
            PalateBean.KeyValue kbothers1 = new PalateBean.KeyValue();
            kbothers1.setKey("Others");
            otherval = 0f;
            for (i = 5; i < beerstylelist.size(); i++) {
                otherval += beerstylelist.get(i).getVal();
            }
            kbothers1.setVal(otherval);
            if (otherval != 0) {
                beerstylelist.subList(5, beerstylelist.size()).clear();
                beerstylelist.add(kbothers1);
            }
        }
        pb.setBeerStylesDivide(beerstylelist);

        // Beer strengths are neither sorted nor capped and keep key order.
        ArrayList<PalateBean.KeyValue> beerStrengthlist = new ArrayList<>();
        if (!js.isNull("beer_strength")) {
            JSONObject beerStrength = js.getJSONObject("beer_strength");
            Iterator<String> it = beerStrength.keys();
            while (it.hasNext()) {
                PalateBean.KeyValue kb = new PalateBean.KeyValue();
                String key = it.next();
                kb.setKey(key).setVal((float) beerStrength.getDouble(key));
                beerStrengthlist.add(kb);
            }
        }
        pb.setBeerStrengths(beerStrengthlist);
        return pb;
    }

    //******************address manager************************************************

    public static ArrayList<AddressBean> parseAddress(JSONObject js) throws JSONException, NullPointerException {
        // Returns an empty list when data or data.address is missing. Every address field defaults
        // to "".
        ArrayList<AddressBean> dataList = new ArrayList<>();
        if (!js.isNull("data")) {
            if (!js.getJSONObject("data").isNull("address")) {
                JSONArray jsonArray = js.getJSONObject("data").getJSONArray("address");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonad = jsonArray.getJSONObject(i);
                    dataList.add(new AddressBean().setId(getString(jsonad, "id")).setPart1(getString(jsonad, "part1"))
                            .setPart2(getString(jsonad, "part2"))
                            .setLocality(getString(jsonad, "locality"))
                            .setLandmark(getString(jsonad, "landmark")));
                }
            }
        }
        return dataList;
    }

    //*************fetch food types*****************************************

    public static ArrayList<TagItem> parseFoodTags(JSONObject js) throws JSONException, NullPointerException {
        // "data" must be an array of strings or JSONException is thrown.
        ArrayList<TagItem> data = new ArrayList<>();
        JSONArray jsArr = js.getJSONArray("data");
        for (int i = 0; i < jsArr.length(); i++) {
            // Ids here are 0-based, unlike the 1-based ids in parseInitTags, and every food tag is
            // in group "2".
            data.add(new TagItem().setId("" + i).setLabel(jsArr.getString(i)).setGroupId("2"));
        }
        return data;
    }


    //**********search fetch**************

    public static ArrayList<SearchBean> parseSearch(JSONObject js) throws JSONException, NullPointerException {
        // Builds one row per non-empty result group. Beverage groups come first, then restaurants.
        ArrayList<SearchBean> data = new ArrayList<>();
        JSONObject jsonObject = js.getJSONObject("data");
        if (!jsonObject.isNull("beverages")) {
            if (!jsonObject.getJSONObject("beverages").isNull("groups")) {
                JSONObject bevs = jsonObject.getJSONObject("beverages").getJSONObject("groups");
                // This array fixes the order of the beverage rows in the result.
                Constant.BEV[] bevtypes = {Constant.BEV.WINE, Constant.BEV.WHISKY, Constant.BEV.BEER, Constant.BEV.SPARKLING, Constant.BEV.ROSE, Constant.BEV.WHITE, Constant.BEV.RED};
                for (Constant.BEV bv : bevtypes) {
                    String key = Utils.getBevSpecKey(bv);
                    // The JSON key comes from Utils.getBevSpecKey and doubles as the row title. A
                    // missing group or a count of 0 or unparsable text adds no row.
                    if (!bevs.isNull(key) && getInt(bevs.getJSONObject(key), "count") != 0) {
                        data.add(new SearchBean().setTitle(key).setCount(getInt(bevs.getJSONObject(key), "count")).setTarget(Constant.TARGET.BEVERAGE));
                    }
                }
            }
        }
        // Restaurants are added last under the fixed title "Restaurants", and only with a non-zero
        // count.
        if (!jsonObject.isNull("restaurants")) {
            if (getInt(jsonObject.getJSONObject("restaurants"), "count") != 0) {
                data.add(new SearchBean().setTitle("Restaurants").setCount(getInt(jsonObject.getJSONObject("restaurants"), "count")).setTarget(Constant.TARGET.RESTAURANT));
            }
        }
        return data;
    }

    /**
     * Returns the coupon list, empty when data or data.coupon is missing. An expiry that cannot be
     * parsed throws ParseException, and the whole list is lost.
     */
    public static ArrayList<PromocodeBean> parsePromocode(JSONObject js) throws JSONException, NullPointerException, ParseException {
        ArrayList<PromocodeBean> dataList = new ArrayList<>();
        if (!js.isNull("data")) {
            if (!js.getJSONObject("data").isNull("coupon")) {
                JSONArray jsonArray = js.getJSONObject("data").getJSONArray("coupon");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonpc = jsonArray.getJSONObject(i);
                    // Each coupon must have an "_id" object. Its "$id" becomes the id, or "" when
                    // null.
                    dataList.add(new PromocodeBean()
                            .setId(getString(jsonpc.getJSONObject("_id"), "$id"))
                            .setCode(getString(jsonpc, "name"))
                            .setTitle(getString(jsonpc, "app_title"))
                            .setDesc(getString(jsonpc, "app_desc"))
                            .setExpiry(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(getString(jsonpc, "expiry_date")).getTime()));
                }
            }
        }
        return dataList;
    }


    //*************Tools***************************************************************

    private static String getString(JSONObject js, String key) throws JSONException {
        // Null or absent keys give "" so callers can call length() or trim() without a null check.
        // Any other value comes back through getString.
        return (js.isNull(key) ? "" : js.getString(key));
    }

    private static int getInt(JSONObject js, String key) throws JSONException {
        // Returns 0 for a null or missing key and also for any text Integer.parseInt rejects, so
        // "12" gives 12 while "4.5" or "abc" give 0.
        int val = 0;
        if (!js.isNull(key)) {
            try {
                val = Integer.parseInt(js.getString(key));
            } catch (Exception e) {
                val = 0;
            }
        }
        return val;
    }

    private static double getDouble(JSONObject js, String key) throws JSONException {
        // Returns 0.0 for a null or missing key and for unparsable text, so "2.5" gives 2.5 and
        // "n/a" gives 0.0.
        double val = 0.0;
        if (!js.isNull(key)) {
            try {
                val = Double.parseDouble(js.getString(key));
            } catch (Exception e) {
                val = 0.0;
            }
        }
        return val;
    }

    private static boolean notZero(String s) {
        // Blank or "0" after trimming gives false, and anything else gives true, so " 0 " is false
        // and "2" or "00" are true. A null argument is not handled, and the callers pass getString
        // results, which are never null.
        return s.trim().length() != 0 && !s.trim().equals("0");
    }


}
