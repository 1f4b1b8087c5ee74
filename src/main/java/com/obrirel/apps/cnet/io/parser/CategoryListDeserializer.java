/*
 * Turns a category-listing JSON response into a flat list of Category objects taken only from the
 * subcategories of the top-level category named "Videos". The walk goes root.categories.category[]
 * and picks the first "Videos" entry (case ignored) that has a subcategories.subcategory array.
 * Each subcategory becomes one Category holding a name and a feed URI. A missing container along
 * the way yields an empty list rather than an error.
 */
package com.obrirel.apps.cnet.io.parser;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.obrirel.apps.cnet.io.model.Category;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CategoryListDeserializer implements JsonDeserializer<List<Category>> {
    @Override
    public List<Category> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject rootObj = json.getAsJsonObject();
        final List<Category> categoryList = new ArrayList<Category>();
        JsonObject categoriesObj = rootObj.getAsJsonObject("categories");
        if (categoriesObj!=null) {
            JsonArray categoriesArr = categoriesObj.getAsJsonArray("category");
            if (categoriesArr != null) {
                // Categories are scanned in array order, so when several entries match "Videos"
                // only the earliest one with a subcategory array contributes.
                for (int i=0; i<categoriesArr.size(); i++) {
                    JsonObject categoryObj = categoriesArr.get(i).getAsJsonObject();
                    if (categoriesObj !=null && "Videos".equalsIgnoreCase(
                            categoryObj.get("name").getAsString())) {
                        JsonObject subcategoriesObj =
                                categoryObj.getAsJsonObject("subcategories");
                        if (subcategoriesObj!=null) {
                            JsonArray subcategoriesArr =
                                    subcategoriesObj.getAsJsonArray("subcategory");
                            if (subcategoriesArr!=null) {
                                for (int j=0; j<subcategoriesArr.size(); j++) {
                                    JsonObject subcategoryObj =
                                            subcategoriesArr.get(j).getAsJsonObject();
                                    if (subcategoryObj!=null) {
                                        Category category = new Category();
                                        category.setName(subcategoryObj.get("name").getAsString());
                                        String feedUri = subcategoryObj.get("feedURI").getAsString();
                                        // Only one leading slash is removed, so "/videos/news/"
                                        // becomes "videos/news/" and "//x" becomes "/x"; an empty
                                        // value is stored as is.
                                        if (!TextUtils.isEmpty(feedUri) && feedUri.startsWith("/")) {
                                            feedUri = feedUri.substring(1);
                                        }
                                        category.setFeedUri(feedUri);
                                        categoryList.add(category);
                                    }
                                }
                                // exit the loop when we're done
                                break;
                            }
                        }
                    }
                }
            }
        }
        return categoryList;
    }
}
