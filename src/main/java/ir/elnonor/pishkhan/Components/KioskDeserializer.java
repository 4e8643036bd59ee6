/*
 * Gson deserializer that builds a KCollection from a JSON object. It copies id, title, type and
 * has_more, then parses the items array. The element type of items is chosen from the type field;
 * any other type leaves items unassigned.
 */
package ir.elnonor.pishkhan.Components;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import ir.elnonor.pishkhan.model.Issue;
import ir.elnonor.pishkhan.model.KCollection;
import ir.elnonor.pishkhan.model.Promotion;

import java.lang.reflect.Type;
import java.util.Collection;

public class KioskDeserializer implements JsonDeserializer<KCollection> {
    @Override
    public KCollection deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        KCollection collection = new KCollection();
        collection.mId = json.getAsJsonObject().get("id").getAsString();
        collection.mTitle =  json.getAsJsonObject().get("title").getAsString();
        // An absent field makes get return null and the chained call throw; a type string matching
        // no enum constant makes valueOf throw IllegalArgumentException.
        collection.mType = KCollection.Type.valueOf(json.getAsJsonObject().get("type").getAsString());
        collection.hasMore = json.getAsJsonObject().get("has_more").getAsBoolean();

        JsonArray items = json.getAsJsonObject().getAsJsonArray("items");

        // For example, "type":"promotion" parses items as Collection<Promotion>, while an unlisted
        // constant keeps type null so the parse below is skipped.
        Type type = null;
        switch (collection.mType) {
            case issue:
                type = new TypeToken<Collection<Issue>>() {}.getType();
                break;
            case promotion:
                type = new TypeToken<Collection<Promotion>>() {}.getType();
                break;
            default:
                break;
        }

        if (type != null)
            collection.items = new Gson().fromJson(items.toString(), type);

        return collection;
    }

}
