// Stand-in for the feed servers' content (part of the stand-in server, see FeedServer): holds the
// content set of the data files and answers the phone feed (JSON read by the app's Jackson models
// and streaming parsers), the TV feed (the shapes its Gson deserializers read), the ad list and
// VAST documents, the platform SMIL, search suggestions and the asset web pages, each built from
// that data.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import stubserver.FeedServer.Reply;

final class FeedData {

    static final ObjectMapper M = new ObjectMapper();
    private static final int ARTICLE = 6, GALLERY = 9, REVIEW = 2, VIDEO = 14;

    private final File dir;
    private final String base;
    private final JsonNode nav;
    private final JsonNode productCategories;
    private final JsonNode configs;
    private final JsonNode ads;
    private final JsonNode facets;
    private final Map<String, JsonNode> authors = new HashMap<String, JsonNode>();
    /** Every asset, newest first. */
    private final List<JsonNode> items = new ArrayList<JsonNode>();

    FeedData(File dir, String base) {
        this.dir = dir;
        this.base = base;
        nav = absolute(read("navigation.json"));
        productCategories = absolute(read("productCategories.json"));
        configs = read("config.json");
        ads = absolute(read("ads.json"));
        JsonNode content = read("content.json");
        facets = content.path("facets");
        for (JsonNode a : content.path("authors")) authors.put(a.path("id").asText(), a);
        for (JsonNode it : content.path("items")) items.add(it);
        Collections.sort(items, new Comparator<JsonNode>() {
            @Override
            public int compare(JsonNode a, JsonNode b) {
                return b.path("date").asText().compareTo(a.path("date").asText());
            }
        });
    }

    private JsonNode read(String name) {
        try {
            return M.readTree(new File(dir, name));
        } catch (IOException e) {
            throw new IllegalStateException("stub server: can't read " + new File(dir, name), e);
        }
    }

    String file(String name) {
        try {
            return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("stub server: can't read " + new File(dir, name), e);
        }
    }

    /** Makes every "/img/" or "/media/" path in the tree a URL on this server. */
    private JsonNode absolute(JsonNode node) {
        if (node.isObject()) {
            ObjectNode o = (ObjectNode) node;
            Iterator<Map.Entry<String, JsonNode>> it = o.fields();
            while (it.hasNext()) {
                Map.Entry<String, JsonNode> e = it.next();
                if (e.getValue().isTextual()) e.setValue(new TextNode(url(e.getValue().asText())));
                else absolute(e.getValue());
            }
        } else if (node.isArray()) {
            for (JsonNode n : node) absolute(n);
        }
        return node;
    }

    private String url(String path) {
        return path.startsWith("/img/") || path.startsWith("/media/") ? base + path : path;
    }

    // ---------------------------------------------------------------------------------------
    // Phone and TV feed: /feed/...

    Reply answer(String path, Map<String, String> q) {
        String[] seg = path.substring(1).split("/");
        String what = seg[0];
        String key = seg.length > 1 ? seg[1] : null;
        boolean body = seg.length > 2 && "body".equals(seg[2]);
        if ("category".equals(what)) return json("3_2".equals(q.get("version")) ? tvCategories() : nav);
        if ("curated".equals(what)) return json(curated());
        if ("river".equals(what)) return json(river(q, false));
        if ("productRiver".equals(what)) return json(river(q, true));
        if ("productFacets".equals(what)) return json(productFacets(q));
        if ("productCategory".equals(what)) return json(productCategories);
        if ("config".equals(what)) return json(config(q.get("bundle_id")));
        if ("trackingmap".equals(what)) return new Reply(200, "application/json; charset=utf-8", FeedServer.utf8(file("trackingmap.json")));
        if (key == null) return notFound("No feed at " + path);
        JsonNode it;
        if ("article".equals(what) && (it = find(key, ARTICLE)) != null) return body ? Reply.html(200, bodyPage(it)) : json(article(it));
        if ("gallery".equals(what) && (it = find(key, GALLERY)) != null) return json(gallery(it));
        if ("techproduct".equals(what) && (it = find(key, REVIEW)) != null) return body ? Reply.html(200, bodyPage(it)) : json(techProduct(it));
        if ("video".equals(what) && (it = find(key, VIDEO)) != null) return json(video(it));
        return notFound("No " + what + " for '" + key + "'");
    }

    private static Reply json(JsonNode node) {
        return Reply.json(200, node.toString());
    }

    /** The error body the app's error parsers read: CNETResponse/Error with @code and a message. */
    static String errorBody(int code, String message) {
        ObjectNode root = M.createObjectNode();
        ObjectNode err = root.putObject("CNETResponse").putObject("Error");
        err.put("@code", Integer.toString(code));
        err.putObject("ErrorMessage").put("$", message);
        return root.toString();
    }

    private static Reply notFound(String message) {
        return Reply.json(404, errorBody(404, message));
    }

    /** An asset of the type by slug, asset id or (products) UPC. */
    private JsonNode find(String key, int type) {
        for (JsonNode it : items) {
            if (it.path("assetType").asInt() != type) continue;
            if (key.equals(it.path("slug").asText()) || key.equals(it.path("id").asText())
                    || key.equals(it.path("product").path("upc").asText())) return it;
        }
        return null;
    }

    private JsonNode findAny(String slug) {
        for (JsonNode it : items) if (slug.equals(it.path("slug").asText())) return it;
        return null;
    }

    /** The TV app's category list: each category with its subcategories' feed URIs. */
    private JsonNode tvCategories() {
        ObjectNode root = M.createObjectNode();
        ArrayNode out = root.putObject("categories").putArray("category");
        for (JsonNode section : nav.path("sections").path("sections")) {
            for (JsonNode c : section.path("categories").path("categories")) {
                ObjectNode tc = out.addObject();
                tc.put("id", c.path("id").asText());
                tc.put("name", c.path("name").asText());
                ArrayNode subs = tc.putObject("subcategories").putArray("subcategory");
                for (JsonNode s : c.path("subcategories").path("subcategories")) {
                    String feed = s.path("feedURL").asText("/river?topic=" + s.path("id").asText());
                    subs.addObject().put("name", s.path("name").asText()).put("feedURI", feed);
                }
            }
        }
        return root;
    }

    private JsonNode curated() {
        ObjectNode root = M.createObjectNode();
        ArrayNode list = root.putObject("items").putArray("item");
        for (JsonNode it : items) if (it.path("curated").asBoolean()) list.add(riverItem(it));
        root.set("adUnitIds", ads.path("adUnitIds"));
        return root;
    }

    private JsonNode config(String bundleId) {
        ObjectNode root = M.createObjectNode();
        JsonNode c = bundleId != null && configs.has(bundleId) ? configs.get(bundleId) : configs.path("default");
        root.set("config", c);
        return root;
    }

    // River, product river and search

    private JsonNode river(Map<String, String> q, boolean products) {
        final String[] words = words(q.get("keyword"));
        Set<Integer> types = contentTypes(q.get("contentTypes"));
        String topic = q.get("topic");
        String collection = q.get("collection");
        Date before = parseDate(q.get("endStartDate"), "yyyyMMddHHmmss");
        int minPrice = intParam(q.get("minPrice"), Integer.MIN_VALUE);
        int maxPrice = intParam(q.get("maxPrice"), Integer.MAX_VALUE);
        Map<String, Set<String>> filter = filter(q.get("filter"));

        List<JsonNode> found = new ArrayList<JsonNode>();
        for (JsonNode it : items) {
            int type = it.path("assetType").asInt();
            JsonNode p = it.path("product");
            if (products && type != REVIEW) continue;
            if (types != null && !types.contains(type)) continue;
            if (!empty(topic) && !topic.equals(it.path("topic").asText()) && !topic.equals(p.path("node").asText())) continue;
            if (!empty(collection) && !contains(it.path("collections"), collection)) continue;
            if (words != null && score(it, words) == 0) continue;
            if (before != null && date(it).after(before)) continue;
            if (products) {
                int low = p.path("low").asInt();
                if (low < minPrice || low > maxPrice) continue;
                boolean ok = true;
                for (Map.Entry<String, Set<String>> f : filter.entrySet())
                    ok &= f.getValue().contains(p.path("facets").path(f.getKey()).asText());
                if (!ok) continue;
            }
            found.add(it);
        }
        sort(found, q.get("sort"), words);

        int start = Math.max(0, intParam(q.get("start"), 0));
        int limit = Math.max(0, Math.min(100, intParam(q.get("limit"), 20)));
        ObjectNode root = M.createObjectNode();
        ObjectNode list = root.putObject("river").putObject("items");
        list.put("start", start);
        list.put("numFound", found.size());
        ArrayNode page = list.putArray("item");
        for (int i = start; i < found.size() && i < start + limit; i++) page.add(riverItem(found.get(i)));
        list.put("numReturned", page.size());
        root.set("adUnitIds", ads.path("adUnitIds"));
        if (products && !empty(topic)) {
            for (JsonNode c : productCategories.path("productCategories").path("categories"))
                if (topic.equals(c.path("id").asText())) root.set("productCategory", c);
        }
        return root;
    }

    private static void sort(List<JsonNode> list, String sort, final String[] words) {
        if (empty(sort)) return; // newest first
        String[] s = sort.trim().split("\\s+");
        final String field = s[0];
        final int dir = s.length > 1 && "asc".equalsIgnoreCase(s[1]) ? 1 : -1;
        Collections.sort(list, new Comparator<JsonNode>() {
            @Override
            public int compare(JsonNode a, JsonNode b) {
                if ("score".equals(field)) return words == null ? 0 : score(b, words) - score(a, words);
                if ("popularity".equals(field)) return dir * Integer.compare(num(a, "popularity"), num(b, "popularity"));
                if ("lowPrice".equals(field)) return dir * Integer.compare(num(a, "low"), num(b, "low"));
                if ("edRating".equals(field)) return dir * Double.compare(a.path("product").path("rating").asDouble(),
                        b.path("product").path("rating").asDouble());
                return 0;
            }
        });
    }

    private static int num(JsonNode it, String field) {
        return it.path("product").path(field).asInt();
    }

    private static String[] words(String keyword) {
        return empty(keyword) || keyword.trim().isEmpty() ? null : keyword.toLowerCase().trim().split("\\s+");
    }

    /** How often the words occur in the headline; 0 unless every word occurs. */
    private static int score(JsonNode it, String[] words) {
        String h = it.path("headline").asText().toLowerCase();
        int score = 0;
        for (String w : words) {
            int n = 0;
            for (int i = h.indexOf(w); i >= 0; i = h.indexOf(w, i + w.length())) n++;
            if (n == 0) return 0;
            score += n;
        }
        return score;
    }

    private static Set<Integer> contentTypes(String param) {
        if (empty(param)) return null;
        Set<Integer> types = new HashSet<Integer>();
        for (String t : param.split(",")) {
            t = t.trim();
            if (t.equals("content_article") || t.equals("content_feature")) types.add(ARTICLE);
            else if (t.equals("content_gallery")) types.add(GALLERY);
            else if (t.equals("content_review")) types.add(REVIEW);
            else if (t.equals("content_video")) types.add(VIDEO);
        }
        return types;
    }

    /** "5=1;2|7=3": facet group 5 is 1 or 2, and group 7 is 3. */
    private static Map<String, Set<String>> filter(String param) {
        Map<String, Set<String>> f = new HashMap<String, Set<String>>();
        if (empty(param)) return f;
        for (String group : param.split("\\|")) {
            int eq = group.indexOf('=');
            if (eq <= 0) continue;
            Set<String> values = new HashSet<String>();
            for (String v : group.substring(eq + 1).split(";")) if (!v.isEmpty()) values.add(v);
            f.put(group.substring(0, eq), values);
        }
        return f;
    }

    /** The facet groups of the products in a topic, with counts, and the top price. */
    private JsonNode productFacets(Map<String, String> q) {
        String topic = q.get("topic");
        int valueLimit = intParam(q.get("valueLimit"), 20);
        int facetLimit = intParam(q.get("facetLimit"), 4);
        List<JsonNode> products = new ArrayList<JsonNode>();
        int maxPrice = 0;
        for (JsonNode it : items) {
            JsonNode p = it.path("product");
            if (it.path("assetType").asInt() != REVIEW || (!empty(topic) && !topic.equals(p.path("node").asText()))) continue;
            products.add(p);
            maxPrice = Math.max(maxPrice, p.path("high").asInt());
        }
        ObjectNode root = M.createObjectNode();
        ObjectNode sf = root.putObject("searchFacets");
        sf.putObject("price").put("value", maxPrice);
        sf.set("brands", facetGroup(facets.path("brands"), products, valueLimit));
        ArrayNode other = sf.putArray("other");
        for (JsonNode g : facets.path("other")) if (other.size() < facetLimit - 1) other.add(facetGroup(g, products, valueLimit));
        return root;
    }

    private static JsonNode facetGroup(JsonNode group, List<JsonNode> products, int valueLimit) {
        ObjectNode out = M.createObjectNode();
        String id = group.path("id").asText();
        out.put("id", id);
        out.put("name", group.path("name").asText());
        ArrayNode values = out.putArray("values");
        for (JsonNode v : group.path("values")) {
            int count = 0;
            for (JsonNode p : products) if (v.path("id").asText().equals(p.path("facets").path(id).asText())) count++;
            if (count > 0 && values.size() < valueLimit)
                values.addObject().put("id", v.path("id").asText()).put("name", v.path("name").asText()).put("count", count);
        }
        return out;
    }

    // Assets

    private String img(JsonNode it, String variant) {
        return base + "/img/" + it.path("slug").asText() + "/" + variant + ".png";
    }

    private String permalink(JsonNode it) {
        return base + "/" + sectionPath(it.path("assetType").asInt()) + "/" + it.path("slug").asText() + "/";
    }

    private static String sectionPath(int type) {
        return type == REVIEW ? "products" : type == GALLERY ? "pictures" : type == VIDEO ? "videos" : "news";
    }

    private JsonNode author(JsonNode it) {
        JsonNode a = authors.get(it.path("author").asText());
        ObjectNode out = M.createObjectNode();
        if (a == null) return out;
        out.put("id", a.path("id").asText());
        out.put("displayName", a.path("displayName").asText());
        out.put("bio", a.path("bio").asText());
        out.put("photo", base + "/img/authors/" + a.path("id").asText() + ".png");
        out.put("twitter", a.path("twitter").asText());
        return out;
    }

    private String authorName(JsonNode it) {
        JsonNode a = authors.get(it.path("author").asText());
        return a == null ? "" : a.path("displayName").asText();
    }

    /** The river entry of an asset (phone RiverItem/HeaderFeedItem, TV river item). */
    private ObjectNode riverItem(JsonNode it) {
        ObjectNode o = M.createObjectNode();
        int type = it.path("assetType").asInt();
        o.put("assetId", it.path("id").asText());
        o.put("slug", it.path("slug").asText());
        o.put("assetType", type);
        o.put("timestamp", it.path("date").asText());
        o.put("updateDate", it.path("date").asText());
        o.put("headline", it.path("headline").asText());
        o.put("description", it.path("description").asText());
        o.put("permalink", permalink(it));
        o.put("author", authorName(it));
        o.put("authorId", it.path("author").asText());
        o.put("primaryTopicId", it.path("topic").asText());
        o.put("categoryId", it.path("topic").asText());
        o.put("thumbNailRiverImageUrl", img(it, "thumb"));
        o.put("riverImageUrl", img(it, "river"));
        o.put("padHeroRiverImageUrl", img(it, "hero"));
        o.put("defaultPhoneReviewGalleryImageUrl", img(it, "review"));
        o.put("padLandscapeFiveeightsRiverImageUrl", img(it, "land58"));
        o.put("padLandscapeThireeeightsRiverImageUrl", img(it, "land38"));
        o.put("padLandscapeOnethirdRiverImageUrl", img(it, "land13"));
        o.put("padLandscape4x3HalfRiverImageUrl", img(it, "land43"));
        o.put("padLandscape16x9HalfRiverImageUrl", img(it, "land169"));
        o.put("padPortraitTwothirdsRiverImageUrl", img(it, "port23"));
        o.put("padPortraitHalfRiverImageUrl", img(it, "port12"));
        o.put("padPortraitOnethridRiverImageUrl", img(it, "port13"));
        if (type == GALLERY) o.put("photoCount", it.path("photos").size());
        if (type == REVIEW) {
            JsonNode p = it.path("product");
            o.put("lowPrice", "$" + p.path("low").asText());
            o.put("highPrice", "$" + p.path("high").asText());
            o.put("editorsRating", p.path("rating").asText());
            o.put("starRating", p.path("stars").asText());
        }
        return o;
    }

    private JsonNode article(JsonNode it) {
        ObjectNode root = M.createObjectNode();
        ObjectNode a = root.putObject("article");
        a.put("id", it.path("id").asText());
        a.put("slug", it.path("slug").asText());
        a.put("headline", it.path("headline").asText());
        a.put("byline", "By " + authorName(it));
        a.put("date", it.path("date").asText());
        a.put("promoImage", img(it, "promo"));
        a.put("bodyUrl", "/article/" + it.path("slug").asText() + "/body");
        a.put("assetType", ARTICLE);
        a.set("author", author(it));
        a.put("permalink", permalink(it));
        a.put("section", it.path("section").asText());
        a.put("topicName", it.path("topicName").asText());
        a.put("primaryTopicId", it.path("topic").asText());
        root.set("adUnitIds", ads.path("adUnitIds"));
        return root;
    }

    /**
     * The body HTML of an article or review, with a placeholder per inline video and the script
     * that asks the app (the "Android" bridge) for their thumbnails.
     */
    private String body(JsonNode it) {
        StringBuilder s = new StringBuilder(it.path("body").asText("<p>" + it.path("description").asText() + "</p>"));
        JsonNode videos = it.path("videos");
        if (videos.size() > 0) {
            for (JsonNode v : videos) {
                s.append("<div class=\"video-embed\" data-video-id=\"").append(v.asText()).append("\"><img src=\"")
                        .append(base).append("/img/video-placeholder.png\" alt=\"\"/></div>");
            }
            s.append("<script>window.replaceVideoThumb=window.replaceVideoThumb||function(id,url){")
                    .append("var e=document.querySelector('[data-video-id=\"'+id+'\"] img');if(e)e.src=url;};")
                    .append("(function(){var n=document.querySelectorAll('[data-video-id]'),ids=[];")
                    .append("for(var i=0;i<n.length;i++)ids.push(n[i].getAttribute('data-video-id'));")
                    .append("if(ids.length&&window.Android)Android.onRequestedVideoIds(ids.join(','));})();</script>");
        }
        return s.toString();
    }

    /** The body URL's answer: a page whose body element holds the body (the app takes what is inside it). */
    private String bodyPage(JsonNode it) {
        return "<html><head></head><body>" + body(it) + "</body></html>";
    }

    private JsonNode gallery(JsonNode it) {
        ObjectNode root = M.createObjectNode();
        ObjectNode g = root.putObject("gallery");
        g.put("id", it.path("id").asText());
        g.put("assetId", it.path("id").asText());
        g.put("slug", it.path("slug").asText());
        g.put("assetType", GALLERY);
        g.put("headline", it.path("headline").asText());
        g.put("publishDate", it.path("date").asText());
        g.put("permalink", permalink(it));
        g.put("author", authorName(it));
        g.put("section", it.path("section").asText());
        g.put("topicName", it.path("topicName").asText());
        g.put("primaryTopicId", it.path("topic").asText());
        ArrayNode photos = g.putArray("photos");
        int seq = 0;
        for (JsonNode p : it.path("photos")) {
            seq++;
            ObjectNode o = photos.addObject();
            o.put("seq", seq);
            o.put("caption", p.path("caption").asText());
            o.put("altText", p.path("altText").asText());
            o.put("credit", p.path("credit").asText());
            o.putObject("thumbNailImage").put("url", img(it, "photo" + seq + "-thumb"));
            o.putObject("largeImage").put("url", img(it, "photo" + seq));
        }
        return root;
    }

    private JsonNode techProduct(JsonNode it) {
        JsonNode p = it.path("product");
        String slug = it.path("slug").asText();
        ObjectNode root = M.createObjectNode();
        ObjectNode t = root.putObject("techproduct");
        t.put("id", it.path("id").asText());
        t.put("slug", slug);
        t.put("headline", it.path("headline").asText());
        t.put("assetType", REVIEW);
        t.put("publishDate", it.path("date").asText());
        t.put("permalink", permalink(it));
        t.put("imageUrl", img(it, "product"));
        t.put("section", it.path("section").asText());
        t.put("topicName", it.path("topicName").asText());
        t.putArray("topicIds").add(p.path("node").asText());
        t.put("cnetReview", true);
        ObjectNode sum = t.putObject("summary");
        sum.put("good", p.path("good").asText());
        sum.put("bad", p.path("bad").asText());
        sum.put("bottomLine", p.path("bottomLine").asText());
        sum.put("editorsRating", p.path("rating").asText());
        sum.put("starRating", p.path("stars").asText());
        sum.put("editorsChoice", p.path("editorsChoice").asBoolean());
        if (p.path("editorsChoice").asBoolean()) sum.put("editorsChoiceDate", it.path("date").asText());
        sum.put("averageUserRating", p.path("userRating").asText());
        sum.put("totalUserReviews", p.path("userReviews").asText());
        ArrayNode subs = sum.putObject("subRatings").putArray("data");
        for (JsonNode sr : p.path("subRatings")) {
            ObjectNode o = subs.addObject();
            o.putObject("subRating").put("name", sr.path(0).asText());
            o.put("rating", sr.path(1).asText());
        }
        ArrayNode attrs = t.putObject("specs").putArray("attribute");
        for (JsonNode spec : p.path("specs")) attrs.addObject().put("name", spec.path(0).asText()).set("value", spec.path(1));
        ObjectNode price = t.putObject("price");
        price.put("low", "$" + p.path("low").asText());
        price.put("high", "$" + p.path("high").asText());
        price.put("msrp", "$" + p.path("msrp").asText());
        ArrayNode resellers = t.putArray("resellers");
        int n = 0;
        for (JsonNode r : p.path("resellers")) {
            n++;
            ObjectNode o = resellers.addObject();
            o.put("id", Integer.toString(n));
            o.put("name", r.path("name").asText());
            o.put("price", "$" + r.path("price").asText());
            o.put("logoURL", base + "/img/resellers/" + n + ".png");
            o.put("imageURL", base + "/img/resellers/" + n + ".png");
            o.put("linkURL", permalink(it) + "?buy=" + n);
            o.put("destURL", permalink(it) + "?buy=" + n);
            o.put("certified", "true");
            o.put("availability", "In stock");
        }

        ObjectNode review = root.putObject("techreview");
        review.put("bodyUrl", "/techproduct/" + slug + "/body");
        review.put("publishDate", it.path("date").asText());
        review.set("primaryAuthor", author(it));
        ObjectNode gallery = review.putObject("techImageGallery");
        gallery.putObject("techProduct").put("id", it.path("id").asText());
        ArrayNode slides = gallery.putArray("slides");
        for (int i = 1; i <= 3; i++) slides.addObject().put("url", img(it, "slide" + i));
        gallery.put("slideSize", slides.size());
        JsonNode video = relatedVideo(it);
        ObjectNode v = review.putObject("videos").putObject("video");
        v.put("id", video.path("id").asText());
        v.put("imageUrl", img(video, "thumb"));
        root.set("adUnitIds", ads.path("adUnitIds"));
        return root;
    }

    /** The newest video on the asset's topic or product category, else the newest video. */
    private JsonNode relatedVideo(JsonNode it) {
        JsonNode first = null;
        for (JsonNode v : items) {
            if (v.path("assetType").asInt() != VIDEO) continue;
            if (first == null) first = v;
            String topic = v.path("topic").asText();
            if (topic.equals(it.path("topic").asText()) || topic.equals(it.path("product").path("node").asText())) return v;
        }
        return first;
    }

    private JsonNode video(JsonNode it) {
        String id = it.path("id").asText();
        String slug = it.path("slug").asText();
        ObjectNode root = M.createObjectNode();
        ObjectNode list = root.putObject("videos");
        list.put("start", 0);
        list.put("numFound", 1);
        list.put("numReturned", 1);
        ObjectNode v = list.putObject("video");
        v.put("id", id);
        v.put("assetId", id);
        v.put("slug", slug);
        v.put("headline", it.path("headline").asText());
        v.put("dek", it.path("description").asText());
        v.put("assetType", VIDEO);
        v.put("assetTypeString", "video");
        v.put("publishDate", it.path("date").asText());
        v.put("updateDate", it.path("date").asText());
        v.put("mpxId", it.path("mpxId").asText());
        v.putObject("mpxFileData").putObject("high").put("mpxId", it.path("mpxId").asText());
        v.put("duration", it.path("duration").asInt());
        ArrayNode media = v.putArray("videoMedia");
        for (JsonNode b : it.path("bitrates"))
            media.addObject().put("bitrate", b.asInt()).put("deliveryUrl", mediaUrl(it, b.asInt()));
        ArrayNode calls = v.putArray("adCall");
        Set<String> locations = new LinkedHashSet<String>();
        for (JsonNode ad : ads.path("ads")) locations.add(ad.path("location").asText());
        for (String loc : locations) calls.addObject().put("location", loc).put("url", base + "/ads?asset=" + id + "&location=" + loc);
        v.set("author", author(it));
        ArrayNode related = v.putArray("relatedVideos");
        for (JsonNode o : items) {
            if (o.path("assetType").asInt() != VIDEO || related.size() >= 5) continue;
            if (o == it || o.path("topic").asText().equals(it.path("topic").asText())) {
                ObjectNode r = related.addObject();
                r.put("id", o.path("id").asText());
                r.putObject("image").put("url", img(o, "thumb"));
            }
        }
        v.put("permalink", permalink(it));
        v.put("topicName", it.path("topicName").asText());
        v.put("section", it.path("section").asText());
        v.put("primaryTopicId", it.path("topic").asText());
        v.putObject("image").put("url", img(it, "hero"));
        root.set("adUnitIds", ads.path("adUnitIds"));
        return root;
    }

    /** The duration in seconds of the video a media path (/media/<slug>-<bitrate>.mp4) names, or 0. */
    int mediaSeconds(String path) {
        int dash = path.lastIndexOf('-');
        String slug = dash > "/media/".length() ? path.substring("/media/".length(), dash) : "";
        for (JsonNode it : items) if (it.path("assetType").asInt() == VIDEO && slug.equals(it.path("slug").asText())) return it.path("duration").asInt();
        return 0;
    }

    private String mediaUrl(JsonNode video, int bitrate) {
        return base + "/media/" + video.path("slug").asText() + "-" + bitrate + ".mp4";
    }

    // ---------------------------------------------------------------------------------------
    // Ads, SMIL, suggestions, pages

    /** The ad list a video's ad call fetches (read by VideoAdParser): one element per ad slot. */
    String adList(String assetId, String location) {
        StringBuilder s = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ads>");
        for (JsonNode ad : ads.path("ads")) {
            String loc = ad.path("location").asText();
            if (location != null && !location.equals(loc)) continue;
            s.append('<').append(loc).append("><Ad>").append(base).append("/vast/").append(ad.path("id").asText())
                    .append("?asset=").append(esc(assetId == null ? "" : assetId)).append("</Ad></").append(loc).append('>');
        }
        return s.append("</ads>").toString();
    }

    /** A VAST 2.0 document for the ad, or one without ads for an unknown id. */
    String vast(String adId) {
        StringBuilder s = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><VAST version=\"2.0\">");
        for (JsonNode ad : ads.path("ads")) {
            if (!adId.equals(ad.path("id").asText())) continue;
            String track = base + "/track?ad=" + esc(adId) + "&amp;e=";
            s.append("<Ad id=\"").append(esc(adId)).append("\"><InLine><AdSystem>stubserver</AdSystem><AdTitle>")
                    .append(esc(ad.path("title").asText())).append("</AdTitle><Impression>").append(track).append("impression</Impression>")
                    .append("<Creatives><Creative><Linear><Duration>").append(ad.path("duration").asText()).append("</Duration><TrackingEvents>");
            for (String e : new String[] {"start", "firstQuartile", "midpoint", "thirdQuartile", "complete"})
                s.append("<Tracking event=\"").append(e).append("\">").append(track).append(e).append("</Tracking>");
            s.append("</TrackingEvents><VideoClicks><ClickThrough>").append(esc(base + ad.path("clickThrough").asText()))
                    .append("</ClickThrough><ClickTracking>").append(track).append("click</ClickTracking></VideoClicks>")
                    .append("<MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"").append(ad.path("width").asInt())
                    .append("\" height=\"").append(ad.path("height").asInt()).append("\">").append(esc(ad.path("media").asText()))
                    .append("</MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad>");
        }
        return s.append("</VAST>").toString();
    }

    /** The platform SMIL for an mpx id: the video's MP4 at its top bitrate, or a ref saying it is unavailable. */
    String smil(String mpxId) {
        StringBuilder s = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><smil xmlns=\"http://www.w3.org/2005/SMIL21/Language\"><body><seq>");
        JsonNode video = null;
        for (JsonNode it : items) if (it.path("assetType").asInt() == VIDEO && mpxId.equals(it.path("mpxId").asText())) video = it;
        if (video == null) {
            s.append("<ref src=\"\" title=\"Unavailable\" abstract=\"The requested media is not available.\" exception=\"InvalidMediaId\"/>");
        } else {
            int top = 0;
            for (JsonNode b : video.path("bitrates")) top = Math.max(top, b.asInt());
            s.append("<video src=\"").append(esc(mediaUrl(video, top))).append("\" title=\"").append(esc(video.path("headline").asText()))
                    .append("\" type=\"video/mp4\" guid=\"").append(esc(mpxId)).append("\" dur=\"").append(video.path("duration").asInt() * 1000)
                    .append("ms\"><param name=\"trackingData\" value=\"pid=").append(esc(mpxId)).append("|aid=")
                    .append(video.path("id").asText()).append("\"/></video>");
        }
        return s.append("</seq></body></smil>").toString();
    }

    /** Suggestions for a prefix: the headline phrases (up to three words) that start with it. */
    String suggest(String q) {
        Set<String> found = new LinkedHashSet<String>();
        String prefix = q == null ? "" : q.trim().toLowerCase();
        if (!prefix.isEmpty()) {
            for (JsonNode it : items) {
                String[] w = it.path("headline").asText().toLowerCase().replaceAll("[^a-z0-9 ]", " ").trim().split("\\s+");
                for (int i = 0; i < w.length && found.size() < 10; i++) {
                    StringBuilder phrase = new StringBuilder();
                    for (int j = i; j < w.length && j < i + 3; j++) phrase.append(j > i ? " " : "").append(w[j]);
                    if (phrase.toString().startsWith(prefix)) found.add(phrase.toString());
                }
            }
        }
        StringBuilder s = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><lst name=\"suggestions\"><arr name=\"")
                .append(esc(prefix)).append("\">");
        for (String f : found) s.append("<str>").append(esc(f)).append("</str>");
        return s.append("</arr></lst></response>").toString();
    }

    /** The web page of an asset (its permalink), or 404. */
    Reply page(String path) {
        String[] seg = path.replaceAll("^/+|/+$", "").split("/");
        JsonNode it = seg.length == 2 ? findAny(seg[1]) : null;
        if (it == null) return Reply.html(404, "<html><body><h1>Not found</h1><p>" + esc(path) + "</p></body></html>");
        return Reply.html(200, "<html><head><title>" + esc(it.path("headline").asText()) + "</title></head><body><h1>"
                + esc(it.path("headline").asText()) + "</h1><p>By " + esc(authorName(it)) + "</p>" + body(it) + "</body></html>");
    }

    // ---------------------------------------------------------------------------------------

    private static Date date(JsonNode it) {
        Date d = parseDate(it.path("date").asText(), "yyyy-MM-dd HH:mm:ss.SSS");
        return d == null ? new Date(0) : d;
    }

    private static Date parseDate(String s, String pattern) {
        if (empty(s)) return null;
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return f.parse(s);
        } catch (ParseException e) {
            return null;
        }
    }

    private static boolean contains(JsonNode array, String value) {
        for (JsonNode n : array) if (value.equals(n.asText())) return true;
        return false;
    }

    private static int intParam(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
